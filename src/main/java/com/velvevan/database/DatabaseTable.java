/*
 * Holds a table's name, its UriMatcher code and its URI path; DatabaseUtils also registers
 * path/count under the code plus 10000.
 */
package com.velvevan.database;

public class DatabaseTable {
	final int mCode;
	final String mTableName;
	final String mPath;

	public DatabaseTable(String tableName, int code, String path) {
		this.mTableName = tableName;
		this.mCode = code;
		this.mPath = path;
	}

	public String getTableName() {
		return mTableName;
	}

	
	public int getCode() {
		return mCode;
	}

	public String getPath() {
		return mPath;
	}
}
