/*
 * Static logging helpers sharing one tag. Debug and warn output is written only after
 * setDebuggable(true); by default nothing is logged.
 */
package com.velvevan.util;

import android.util.Log;

/**
 * Log output with one tag for the whole app; nothing is written unless debuggable is set.
 */
public class LogUtils
{
	private static String sTag = "LogUtils";
	/**
	 * Output stays off until the app turns it on.
	 */
	private static boolean sDebuggable = false;

	public static void setTag(String tag) {
		sTag = tag;
	}

	public static void setDebuggable(boolean debuggable) {
		sDebuggable = debuggable;
	}

	public static void d(String message) {
		if (sDebuggable) Log.d(sTag, message);
	}

	public static void w(String message) {
		if (sDebuggable) Log.w(sTag, message);
	}
}
