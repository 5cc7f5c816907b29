package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.brinedor.adlib.utils.CommUtil;

/**
 * Screen and package facts for the SeldeVex ad requests.
 */
public class DeviceUtil {

	/**
	 * Screen width and height in pixels.
	 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Size in the current orientation, so width and height swap on rotation.
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The versionCode of this app, or 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		return CommUtil.getAppVerCode(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// False for a null context, an empty name or a package that is not found.
		return CommUtil.isAppInstalled(context, packageName);
	}
}
