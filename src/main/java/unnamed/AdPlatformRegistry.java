package unnamed;

import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores registered platform classes and creates PlatformManager instances.
 */
public class AdPlatformRegistry {
	/**
	 * Static and not synchronized; duplicates are kept.
	 */
	private static List<Class<?>> registeredClasses = new ArrayList<Class<?>>();

	/**
	 * register a class.
	 * 
	 * @param cls
	 *            class to register
	 */
	public static void registerPlatformClass(Class<?> cls) {
		registeredClasses.add(cls);
	}

	/**
	 * reflection create PlatformManager from the platform's manager class.
	 * 
	 * @param platform
	 *            target platform
	 * @return {@link PlatformManager} instance (errored maybe {@code null})
	 */
	public static PlatformManager createManager(AdPlatform platform) {
		PlatformManager result = null;
		try {
			// Needs a public no-argument constructor; any failure is printed and null is returned.
			result = (PlatformManager) platform.getManagerCls().newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

}
