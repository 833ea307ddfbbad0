/*
 * Reads and writes single boolean and int values in a private preference file chosen by name.
 * Every call opens the file again through the context, so any preference name works without setup.
 */
package com.velvevan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named preference file.
 */
public class SharedPreferencesUtils
{
	private static SharedPreferences get(Context context, String prefName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static void setSharedPreferences(Context context, String prefName, String key, boolean value) {
		get(context, prefName).edit().putBoolean(key, value).apply();
	}

	public static void setSharedPreferences(Context context, String prefName, String key, int value) {
		get(context, prefName).edit().putInt(key, value).apply();
	}

	public static boolean getSharedPreferences(Context context, String prefName, String key, boolean defValue) {
		// Returns defValue when the key has never been written.
		return get(context, prefName).getBoolean(key, defValue);
	}

	public static int getSharedPreferences(Context context, String prefName, String key, int defValue) {
		return get(context, prefName).getInt(key, defValue);
	}
}
