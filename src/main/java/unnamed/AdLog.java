/*
 * Writes info and error messages to Logcat under the tag AdDebug, but only while the dispatcher's
 * log, debug or test flag is on, or while a public external-storage folder named fotoadlog exists.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AdLog {

    public static void info(String msg) {
        if (isLogEnabled()) {
            Log.i("AdDebug", msg);
        }
    }

    public static void error(String msg) {
        if (isLogEnabled()) {
            Log.e("AdDebug", msg);
        }
    }

    private static Boolean logFolderExists = null;

    /**
     * 检测是否需要Log输出
     */
    private static boolean isLogEnabled() {
        AdListenerDispatcher dispatcher = AdListenerDispatcher.getInstance();
        return dispatcher.isLogEnable() || dispatcher.isDebug() || dispatcher.isTestMode() || isLogFolderPresent();
    }

    private static boolean isLogFolderPresent() {
        // The folder check runs once per process and its result is cached, including false after
        // an error, so a folder created later has no effect until the process restarts.
        if (logFolderExists == null) {
            try {
                File folder = Environment.getExternalStoragePublicDirectory("fotoadlog");
                logFolderExists = folder.exists();
            } catch (Throwable e) {
                e.printStackTrace();
                logFolderExists = false;
            }
        }
        return logFolderExists;
    }
}
