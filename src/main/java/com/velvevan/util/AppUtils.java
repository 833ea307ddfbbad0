/*
 * Reads the app's own versionName from the package manager, falling back to an empty string when
 * the package lookup fails.
 */
package com.velvevan.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils
{
	/**
	 * The manifest's versionName, or an empty string when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
