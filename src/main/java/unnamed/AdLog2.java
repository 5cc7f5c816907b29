package unnamed;

import android.util.Log;

/**
 * Writes info messages under the "SeldeVexADs" tag.
 */
public class AdLog2 {
	
	public static void logInfo(String txt){
		Log.i("SeldeVexADs", txt);
	}
}
