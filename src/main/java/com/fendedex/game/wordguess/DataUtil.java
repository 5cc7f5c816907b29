/*
 * Stores small typed settings in one shared BaseCache named "cache_data" and reads and writes
 * whole text files in the app's private storage. Every getter and putter goes through getCache,
 * which builds the cache on first use. Any exception is printed and swallowed, so a getter falls
 * back to its default and a putter drops the value. The first-launch flag and the back-start level
 * are thin wrappers over those calls with fixed keys.
 */
package com.fendedex.game.wordguess;

import android.content.Context;

import com.brinedor.adlib.utils.BaseCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DataUtil {
    /**
     * Shared by every caller and built from the first Context passed in; Contexts passed on later
     * calls are not used.
     */
    private static BaseCache baseCache = null;

    private static BaseCache getCache(Context context) {
        // Locking on the class keeps two concurrent first calls from building two caches.
        synchronized (DataUtil.class) {
            if (baseCache == null) {
                baseCache = new BaseCache(context, "cache_data");
            }
        }
        return baseCache;
    }

    public static void putFloat(Context context, String key, float value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * defaultValue is both handed to the cache and returned when the cache call throws, so callers
     * cannot tell a failure from a missing key.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            return getCache(context).getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void putInt(Context context, String key, int value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return getCache(context).getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            return getCache(context).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void putString(Context context, String key, String value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            return getCache(context).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Writes the long that getLong reads back under the same key.
     */
    public static void putSLong(Context context, String key, long value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            return getCache(context).getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Reads true until setAppLaunched has stored false, because an unwritten flag defaults to
     * true.
     */
    public static boolean isAppFirstLaunch(Context context) {
        return getBoolean(context, "isAppFirstLaunch", true);
    }

    public static void setAppLaunched(Context context) {
        putBoolean(context, "isAppFirstLaunch", false);
    }


    /**
     * Encodes with the platform default charset, and MODE_PRIVATE replaces any earlier file of
     * that name rather than appending. A null context, null or empty name, or null content writes
     * nothing.
     */
    public static void writeToFile(Context context, String filename, String content) {
        if (context != null && filename != null && !filename.isEmpty() && content != null) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                // If write throws, the finally below still closes the stream.
                fos.write(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when an argument is missing, the file cannot be opened or reading throws.
     */
    public static String readFromFile(Context context, String filename) {
        if (context != null && filename != null && !filename.isEmpty()) {
            FileInputStream stream = null;
            try {
                stream = context.openFileInput(filename);                       // reading
                // The buffer is sized from available(), the byte count readable without blocking,
                // and filled by a single read.
                byte[] bytes = new byte[stream.available()];                    // allocating
                stream.read(bytes);                                             // reading
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(bytes);
                
                // Decodes with the platform default charset, the same one getBytes uses in
                // writeToFile. The finally block still closes the stream after this return.
                return os.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Returns 50 until a level is stored. GameApplication's config listener stores one from the
     * remote "app_back_start_game_level" entry.
     */
    static public int getAppBackStartGameLevel(Context context) {
        return getInt(context, "app_back_start_game_level", 50);
    }

    static public void setAppBackStartGameLevel(Context context,int level) {
        putInt(context, "app_back_start_game_level",level);
    }

}
