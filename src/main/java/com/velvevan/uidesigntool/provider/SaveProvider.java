/*
 * Content provider for the save database under a fixed authority, registering the tables from
 * SaveDBDefine. Its database helper is created lazily on first use with the provider's context and
 * then reused.
 */
package com.velvevan.uidesigntool.provider;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velvevan.database.DatabaseProvider;
import com.velvevan.util.LogUtils;

public class SaveProvider extends DatabaseProvider
{
	public static final String AUTHORITY = "com.velvevan.uidesigntool.provider.save";

	public SaveProvider()
	{
		super(AUTHORITY, SaveDBDefine.getTables());
	}

	@Override
	protected SQLiteOpenHelper getSQLiteOpenHelper()
	{
		// The helper is built only once, so every query goes through one SaveDBHelper instance.
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new SaveDBHelper(getContext());
		}
		return mDatabaseHelper;
	}

	SaveDBHelper mDatabaseHelper;

	public static Uri getContentUri()
	{
		if (AUTHORITY == null) {
			LogUtils.w("The content provider doesn't exist. (SaveProvider)");
			return null;
		}
		// The result is the plain authority URI; callers add the table part through
		// DatabaseUtils.addUri.
		return Uri.parse("content://" + AUTHORITY);
	}

}
