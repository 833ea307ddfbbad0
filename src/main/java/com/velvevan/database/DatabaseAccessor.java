/*
 * Static helpers that run ContentResolver queries and turn the resulting cursor into objects
 * through a caller-supplied CursorConverter, either the first row only or every row as a list. The
 * convert methods close the cursor in a finally block and wrap any failure in DatabaseException.
 * queryCount builds a count URI with DatabaseUtils and expects the provider to answer it with a
 * single count column. DatabaseOperation carries an error flag, a message and an inserted row id,
 * and add merges another result into it.
 */
package com.velvevan.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class DatabaseAccessor{
	
	/**
	 * Sentinel for an invalid row id, used as the DatabaseOperation default and by the preset URI
	 * error result.
	 */
	protected final static int DB_ACCESS_INVALIDITY = -1;
	protected final static DatabaseOperation DB_OPE_ERROR_URI = new DatabaseOperation(true, "Uri is illegal.", DB_ACCESS_INVALIDITY);
	
	
	/**
	 * Reads only the cursor's current row; the convert helpers move the cursor and close it.
	 */
	public interface CursorConverter<T> {
		T convert(Cursor cur);
	}
	
	protected static <T> T querySingle(CursorConverter<T> converter, Context context, Uri uri, String [] projection, String selection, String [] selectionArgs, String order)
			throws DatabaseException {
		Cursor cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, order);
		return convertCursorSingle(cur, converter);
	}
	
	protected static <T> T convertCursorSingle(Cursor cur, CursorConverter<T> converter)
			throws DatabaseException {
		try {
			// A null cursor, a cursor with no columns or one with no rows all yield null; only the
			// first row is converted.
			if((cur == null) || (cur.getColumnCount() == 0) || !cur.moveToNext()) {
				return null;
			}
			return converter.convert(cur);
		} catch(Exception exec) {
			throw new DatabaseException(exec.toString());
		} finally{
			if((cur != null) && !cur.isClosed()) {
				cur.close();
			}
		}
	}
	
	protected static <T> ArrayList<T> query(CursorConverter<T> converter, Context context, Uri uri, String [] projection, String selection, String [] selectionArgs, String order)
			throws DatabaseException {
		Cursor cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, order);
		return convertCursor(cur, converter);
	}
	
	protected static <T> ArrayList<T> convertCursor(Cursor cur, CursorConverter<T> converter)
			throws DatabaseException {
		try {
			if((cur != null) && (cur.getColumnCount() != 0)) {
				ArrayList<T> datas = new ArrayList<T>();
				while(cur.moveToNext()) {
					datas.add(converter.convert(cur));
				}
				// An empty result comes back as null, not as an empty list, so callers must check
				// for null.
				if(datas.size() == 0) datas = null;
				return datas;
			}
		} catch(Exception exec) {
			throw new DatabaseException(exec.toString());
		} finally{
			if((cur != null) && !cur.isClosed()) {
				cur.close();
			}
		}
		return null;
	}

	
	public static int queryCount(final Context context, final Uri uri,
			final DatabaseTable table) {
		// Stays -1 when the count query returns no row or throws a DatabaseException; only that
		// exception type is caught.
		int result = -1;
		try {
			Integer count = querySingle(new CursorConverter<Integer>() {
				@Override
				public Integer convert(Cursor cur) {
					return cur.getInt(0);
				}
			}, context, DatabaseUtils.addUriForQueryCount(uri, table), null, null, null, null);
			if (count != null) {
				result = count;
			}
		} catch (DatabaseException exec) {
		}
		return result;
	}
	
	public static class DatabaseOperation{
		boolean mIsError;
		String mErrorMessage;
		long mInsertRowId = DB_ACCESS_INVALIDITY;
		
		public DatabaseOperation(boolean isError, String errorMessage, long insertRowId){
			this.mIsError = isError;
			this.mErrorMessage = errorMessage;
			this.mInsertRowId = insertRowId;
		}
		
		public boolean isIsError() {
			return mIsError;
		}
		
		public String getErrorMessage() {
			return mErrorMessage;
		}
		
		public long getInsertRowId() {
			return mInsertRowId;
		}
		
		void add(DatabaseOperation dbOpe){
			// Once true, the error flag stays true. Messages are joined, so "A" then "B" gives "A
			// :: B". The row id is left unchanged.
			mIsError = (mIsError) ? true : dbOpe.mIsError;
			if(dbOpe.mErrorMessage != null){
				if(mErrorMessage == null){
					mErrorMessage = dbOpe.mErrorMessage;
				}else{
					mErrorMessage = mErrorMessage + " :: " + dbOpe.mErrorMessage;
				}
			}
		}
	}
}
