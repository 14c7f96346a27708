/*
 * Persists string key-value pairs in one private SharedPreferences file that the install and
 * launch analytics code share through prefixed keys, and reads them back with the empty string as
 * the fallback.
 */
package com.norvolio.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsCache {
	private static String TAG = AnalyticsCache.class.getName();
	private static final String PREFERENCES_FILE = "AEAnalyticsCache";
	
	public static void saveToCache(Context context, String key, String value) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored before saveToCache returns.
		editor.commit();
	}

	public static String getFromCache(Context context, String key) {
		String str_ret = "";
		try {
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE); 
			str_ret = sharedPref.getString(key, "");
		} catch (Exception e) {

		}
		return str_ret;
	}

}
