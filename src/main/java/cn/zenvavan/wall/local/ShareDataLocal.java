/*
 * Keeps small values in a private preferences file named ShareDataLocal behind one shared
 * instance. Ints and strings are read and written by key, and each write is committed before the
 * setter returns.
 */
package cn.zenvavan.wall.local;

import android.content.Context;
import android.content.SharedPreferences;

/** The POS code's small values (counters, numbers), kept in the app's shared preferences. */
public class ShareDataLocal {
	private static ShareDataLocal instance;
	private final Context context;
	private final SharedPreferences prefs;

	private ShareDataLocal(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("ShareDataLocal", Context.MODE_PRIVATE);
	}

	public static synchronized ShareDataLocal getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The instance is rebuilt only when the application context differs from the one it holds,
		// so callers that pass any activity share one instance.
		if (instance == null || instance.context != app) {
			instance = new ShareDataLocal(app);
		}
		return instance;
	}

	public Integer getIntValue(String key, Integer defValue) {
		// The contains check makes defValue apply only to an absent key, so a stored 0 comes back
		// as 0.
		return prefs.contains(key) ? Integer.valueOf(prefs.getInt(key, 0)) : defValue;
	}

	public void setIntValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/** A null value removes the key. */
	public void setStringValue(String key, String value) {
		if (value == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, value).commit();
		}
	}
}
