package cn.zenvavan.util;

import android.util.Log;

/** The POS code's error log. */
public class LocalLogger {
	public static void e(String tag, String message) {
		// Goes to logcat at error level under the given tag.
		Log.e(tag, message);
	}
}
