package utility;

import android.util.Log;

/**
 * Log output of the game under one tag.
 */
public class CLog {
	private static final String TAG = "lightsout";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
