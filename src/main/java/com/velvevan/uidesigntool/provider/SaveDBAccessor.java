/*
 * Deletes rows from the save database through the content resolver, using the URI that
 * SaveProvider publishes. delete handles one table with an optional selection, and deleteAll runs
 * it over every table listed by SaveDBDefine. DeleteOperation carries a delete result message and
 * row count back to callers such as DesignDBAccessor.
 */
package com.velvevan.uidesigntool.provider;

import android.content.Context;
import android.net.Uri;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.database.DatabaseTable;
import com.velvevan.database.DatabaseUtils;

import java.util.ArrayList;

/**
 * It manages operations of SaveDatabase.
 */
public class SaveDBAccessor extends DatabaseAccessor
{

	/**
	 * for delete.
	 */
	protected static int delete(Context context, DatabaseTable tbl, String selection, String[] selectionArgs) {
		// Starts at -1 so that a missing content URI and a thrown exception both report failure as
		// -1, never as a row count.
		int affectRowCount = -1;
		final Uri contentUri = SaveProvider.getContentUri();
		if (contentUri != null) {
			try {
				final int rowCount = context.getContentResolver().delete(
						DatabaseUtils.addUri(contentUri, tbl), selection, selectionArgs);
				affectRowCount = rowCount;
			} catch (Exception e) {
				affectRowCount = -1;
			}
		}
		return affectRowCount;

	}

	/**
	 * Passing null selection and arguments removes every row of each table, in the order getTables
	 * lists them.
	 */
	protected static int deleteAll(Context context) {
		int affectRowCount = 0;
		ArrayList<DatabaseTable> tblList = SaveDBDefine.getTables();
		for (DatabaseTable dt : tblList) {
			final int rowCount = delete(context, dt, null, null);
			// Only positive counts are added, so a table that failed (-1) cannot pull the total
			// down; the result is 0 when nothing was deleted or every table failed.
			if (rowCount > 0) {
				affectRowCount += rowCount;
			}
		}

		return affectRowCount;
	}


	// -------------------------------------------------------------------------
	// Inner Class.
	// -------------------------------------------------------------------------

	public static class DeleteOperation
	{

		final String mMessage;

		final int mDeleteCount;

		public DeleteOperation(String msg, int deleteCount) {
			mMessage = msg;
			mDeleteCount = deleteCount;

		}

		public String getMessage() {
			return mMessage;

		}

		public int getDeleteCount() {
			return mDeleteCount;
		}

		/**
		 * A failure count of -1 and a count of 0 both read as not deleted.
		 */
		public boolean isDeleted() {
			return mDeleteCount > 0;
		}
	}
}
