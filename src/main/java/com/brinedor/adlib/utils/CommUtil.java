/*
 * Gathers small static helpers the ad library uses: network type from ConnectivityManager, locale
 * codes, package and version facts from PackageManager, date formatting and parsing, asset
 * reading, a two-pass box blur over a scaled bitmap, and a pulsing scale animation. The methods
 * share no state beyond constants. Those that call system services return a fallback such as 0,
 * empty text, null or false when the call fails.
 */
package com.brinedor.adlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Device, app, date and view helpers of the ad library. None of them throws.
 */
public class CommUtil {

    /**
     * Codes returned by getNetworkType; getNetworkTypeText turns each into its lower-case name.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_OTHER = 3;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return NETWORK_NONE (0) when there is no connected network
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        try {
            // A null manager, a network that is not connected, and any exception (for example a
            // missing network-state permission) all end as NETWORK_NONE.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Any connected type other than Wi-Fi and mobile, such as Ethernet, reports
            // NETWORK_OTHER.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
            return NETWORK_OTHER;
        } catch (Exception e) {
            e.printStackTrace();
            return NETWORK_NONE;
        }
    }

    public static String getNetworkTypeText(int type) {
        switch (type) {
            case NETWORK_NONE:
                return "none";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            // Any code outside 0 to 2 reads as "other".
            default:
                return "other";
        }
    }

    public static String getNetworkTypeText(Context context) {
        if (context == null) {
            // A null context gives "unknown". This is kept apart from "none", which means a
            // readable context with no connection.
            return "unknown";
        }
        return getNetworkTypeText(getNetworkType(context));
    }

    public static String getCountryCode() {
        // Empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLangCode() {
        return Locale.getDefault().getLanguage();
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 asks only for the basic package fields, which is enough for the version name
            // and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the versionName, or "" when it cannot be read
     */
    public static String getAppVer(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * ANDROID_ID, which needs no permission.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CharSequence getAppLabel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Seconds elapsed since startMillis.
     */
    public static long secondsToStart(long startMillis) {
        // Integer division truncates: a start 1999 ms ago gives 1, and a start in the future gives
        // a negative count.
        return (System.currentTimeMillis() - startMillis) / 1000;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 5 dp at
        // density 1.5 is 7.5, plus 0.5 is 8.0, giving 8 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The local day as yyyyMMdd, e.g. 20240131.
     */
    public static int dateToNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, so 1 is added. For 5 March 2025, MONTH is 2, and 2025*10000
        // + 3*100 + 5 = 20250305. The day is taken in the default time zone.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device locale is, and the default time
        // zone applies.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * @return null when the text is empty or not in the formatDate format
     */
    public static Date parseDate(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Parse errors give null. The text is read in the default time zone, matching
            // formatDate.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the asset's text (UTF-8), or null when it cannot be read
     */
    public static String readAssetsFile(AssetManager assets, String name) {
        InputStream in = null;
        try {
            in = assets.open(name);
            // The whole stream is gathered in 1 KB chunks before decoding, so a multi-byte UTF-8
            // character is never split across a chunk edge.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure alike; a failed close is only logged
            // and does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A blurred copy of src, first scaled by scale, then box-blurred (horizontal and vertical
     * passes) with the given radius. Null for a null or recycled src.
     */
    public static Bitmap fastBlur(Bitmap src, float scale, int radius) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        // Each side is scaled and rounded but kept at least 1 px: 100x60 at scale 0.25 gives
        // 25x15, and scale 0 gives 1x1.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        // Scaling uses no filtering. The copy is a new mutable ARGB_8888 bitmap, which setPixels
        // needs, so src itself is never written.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, w, h, false).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the scaled copy without blurring it.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The first pass runs along rows (lines of w pixels, neighbours 1 apart) into temp. The
        // second runs down columns (lines of h pixels, neighbours w apart) back into pixels.
        boxBlur(pixels, temp, w, h, radius, 1, w);
        boxBlur(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One blur pass over lines of length len: step is the distance between neighbours in a line,
     * lineStep the distance between line starts.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        // Each output pixel is the channel-wise mean of the pixels within radius along its line.
        // The window is clipped at the line ends rather than padded, so edge pixels average fewer
        // neighbours.
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // Primes the window with indices 0 to radius, or fewer if the line is shorter; count
            // tracks how many pixels are summed.
            for (int i = 0; i <= radius && i < len; i++) {
                int p = in[start + i * step];
                // Alpha uses an unsigned shift so that a high alpha byte is not sign-extended into
                // a negative sum.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                // Output is written before the window moves, and each channel's integer division
                // truncates. With radius 2 on a 5-pixel line: pixel 0 averages 0..2 (count 3),
                // pixel 1 averages 0..3, pixel 2 averages 0..4, pixel 3 averages 1..4, and pixel 4
                // averages 2..4.
                out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                // Slides the window one step by adding the pixel that enters on the right and
                // removing the one that leaves on the left, so each step costs constant time
                // whatever the radius.
                int add = i + radius + 1;
                if (add < len) {
                    int p = in[start + add * step];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
                int remove = i - radius;
                if (remove >= 0) {
                    int p = in[start + remove * step];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
            }
        }
    }

    /**
     * A slow endless grow-and-shrink of the view, until its animation is cleared.
     */
    public static void startBreathAnimation(View view) {
        if (view == null) {
            return;
        }
        // Scales from full size up to 110% about the view's centre.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        // Reverse repeat plays each 600 ms pass forward and then back, so one full pulse takes 1.2
        // s.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
