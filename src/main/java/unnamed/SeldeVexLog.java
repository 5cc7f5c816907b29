package unnamed;

import android.util.Log;

/**
 * Writes info messages under the "SeldeVexADs" tag.
 */
public class SeldeVexLog {
	
	public static void logInfo(String txt){
		// All messages share one tag, so a single Logcat filter shows them.
		Log.i("SeldeVexADs", txt);
	}
}
