/*
 * Reads and writes boolean flags in one private SharedPreferences file; a key never written reads
 * as false, and each write is committed synchronously before putBoolean returns.
 */
package com.torvevan.locapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BMSPrefs {

	private static final String PREFS_NAME = "BMSPrefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
}
