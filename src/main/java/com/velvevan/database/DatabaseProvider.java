/*
 * A ContentProvider backed by a subclass-supplied SQLiteOpenHelper. It maps URIs to tables through
 * a UriMatcher built once from the authority and table list passed to the constructor. Each
 * operation resolves its URI with DatabaseUtils.getTable and throws IllegalArgumentException when
 * no table matches or the table name is empty. Writes run inside a transaction and turn
 * SQLException into a null or -1 result. query answers the count URIs registered by DatabaseUtils
 * with a count of all rows. Only insert sends a change notification.
 */
package com.velvevan.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class DatabaseProvider extends ContentProvider{

	private final UriMatcher mUriMatcher;
	private final String mAuthority;
	private final ArrayList<DatabaseTable> mTableDataArray;
	
	/**
	 * getUriMatcher runs here, during construction, so an override must not depend on subclass
	 * fields, which are not yet assigned.
	 */
	public DatabaseProvider(String authority, ArrayList<DatabaseTable> inputTableDataArray){
		this.mAuthority = authority;
		this.mTableDataArray = inputTableDataArray;
		this.mUriMatcher = getUriMatcher(this.mAuthority, this.mTableDataArray);
	}

	/**
	 * Fetched again on every operation; apart from onCreate, the provider does not close the
	 * helper or the databases it returns.
	 */
	protected abstract SQLiteOpenHelper getSQLiteOpenHelper();

	@Override
	public boolean onCreate() {
		
		final SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
		// Opening the writable database makes the helper create or upgrade the schema when the
		// provider starts; the handle is then closed at once.
		sqLiteOpenHelper.getWritableDatabase().close();
		
		return true;
	}

	protected UriMatcher getUriMatcher(String authority,
			ArrayList<DatabaseTable> inputTableDataArray) {
		return DatabaseUtils.createUriMatcher(authority, inputTableDataArray);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		
		DatabaseTable tableData = DatabaseUtils.getTable(mUriMatcher, uri, mTableDataArray);
		if ((tableData != null) && !TextUtils.isEmpty(tableData.getTableName())) {
			SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
			final SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
			try {
				// Count URIs run a count over the whole table; projection, selection, arguments
				// and sort order are not used.
				if(DatabaseUtils.isTableForQueryCount(mUriMatcher, uri, tableData)){
					cursor = db.rawQuery(SqlStatementBuilder.getCountSql(tableData.getTableName(), null), null);
				}else{
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(tableData.getTableName());
					// No group-by or having clause is applied. The open cursor goes to the caller
					// to close, and it stays null if an SQLException is thrown.
					cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
				}
			} catch (SQLException exec) {
			}
		} else {
			throw new IllegalArgumentException("Table name is illegal.");
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertedUri = null;
		
		final DatabaseTable tableData = DatabaseUtils.getTable(
				mUriMatcher, uri, mTableDataArray);
		if ((tableData != null)
				&& !TextUtils.isEmpty(tableData.getTableName())) {

			final SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
			final SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					final long rowId = db.insert(tableData.getTableName(), null, values);
					db.setTransactionSuccessful();
					
					// The new row id is appended to the request URI, so a URI ending in users with
					// row 5 becomes one ending in users/5, and observers of that URI are notified.
					insertedUri = ContentUris.withAppendedId(uri, rowId);
					getContext().getContentResolver()
							.notifyChange(insertedUri, null);
				} finally {
					db.endTransaction();
				}
			} catch (SQLException exec) {
				// An SQLException from the transaction yields null instead of a URI.
				insertedUri = null;
			}
		} else {
			throw new IllegalArgumentException("Table name is illegal.");
		}
		return insertedUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int insertCount = 0;

		final DatabaseTable tableData = DatabaseUtils.getTable(
				mUriMatcher, uri, mTableDataArray);
		if ((tableData != null)
				&& !TextUtils.isEmpty(tableData.getTableName())) {

			final SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
			final SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					long rowId = 0;
					// Null entries are skipped and a failing insert is caught per row, so the loop
					// goes on; only rows with an id above 0 are counted.
					for (ContentValues value : values) {
						if (value != null) {
							try {
								rowId = db.insert(tableData.getTableName(),
										null, value);
								if (rowId > 0) {
									insertCount++;
								}
							} catch (SQLException exec) {
							}
						}
					}
					// Commits only if at least one row was counted. For example, three values with
					// one null entry and one failing insert return 1 and commit the remaining row.
					if (insertCount > 0) {
						db.setTransactionSuccessful();
					}
				} finally {
					db.endTransaction();
				}
			} catch (SQLException exec) {
			}
		} else {
			throw new IllegalArgumentException("Table name is illegal.");
		}
		return insertCount;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Stays -1 when an SQLException aborts the update; otherwise it holds the number of rows
		// changed.
		int affectRowCount = -1;
		DatabaseTable tableData = DatabaseUtils.getTable(mUriMatcher, uri, mTableDataArray);
		if ((tableData != null)
				&& !TextUtils.isEmpty(tableData.getTableName())) {
			SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
			SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					affectRowCount = db.update(tableData.getTableName(), values, selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (SQLException exec) {
				affectRowCount = -1;
			}
		} else {
			throw new IllegalArgumentException("Table name is illegal.");
		}
		return affectRowCount;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int affectRowCount = -1;
		final DatabaseTable tableData = DatabaseUtils.getTable(
				mUriMatcher, uri, mTableDataArray);
		if ((tableData != null)
				&& !TextUtils.isEmpty(tableData.getTableName())) {
			final SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
			final SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				try {
					// Returns the number of rows removed, or -1 after an SQLException; no change
					// notification is sent.
					affectRowCount = db.delete(tableData.getTableName(),
							selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (SQLException exec) {
				affectRowCount = -1;
			}
		} else {
			throw new IllegalArgumentException("Table name is illegal.");
		}
		return affectRowCount;
	}
}
