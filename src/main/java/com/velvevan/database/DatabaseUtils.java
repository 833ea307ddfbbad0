/*
 * Builds the UriMatcher used by DatabaseProvider and the matching URIs for callers. Each table
 * gets its path plus a path/count variant whose code is the table code plus 10000, and lookups map
 * either code back to the table.
 */
package com.velvevan.database;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;

public class DatabaseUtils {

	static final int URI_MATCH_CODE_NONE = -1;
	static final int URI_ADD_CODE_QUERY_COUNT = 10000;
	static final String URI_ADD_PATH_QUERY_COUNT = "count";

	public static final UriMatcher createUriMatcher(final String authority,
			final ArrayList<DatabaseTable> inputTables) {
		UriMatcher uriMatcher = new UriMatcher(URI_MATCH_CODE_NONE);
		for (DatabaseTable table : inputTables) {
			// For example, a table with code 1 and path users registers users as 1 and users/count
			// as 10001.
			uriMatcher.addURI(authority, table.getPath(), table.getCode());

			Uri.Builder urlBuilder = new Uri.Builder();
			urlBuilder.path(table.getPath()).appendPath(URI_ADD_PATH_QUERY_COUNT);
			uriMatcher.addURI(authority, urlBuilder.toString(), table.getCode()
					+ URI_ADD_CODE_QUERY_COUNT);
		}
		return uriMatcher;
	}

	public static final Uri addUri(final Uri contentUri, final DatabaseTable table) {
		return contentUri.buildUpon().appendPath(table.getPath()).build();
	}
	
	public static final Uri addUriForQueryCount(final Uri contentUri, final DatabaseTable table) {
		return contentUri.buildUpon().appendPath(table.getPath()).appendPath(URI_ADD_PATH_QUERY_COUNT).build();
	}
	
	public static final DatabaseTable getTable(final int matchResult, final ArrayList<DatabaseTable> inputTables){
		DatabaseTable result = null;
		for (final DatabaseTable table : inputTables) {
			// The first table in list order wins. An unmatched URI gives -1, so null is returned
			// unless some table code is -1 or -10001.
			if((table.getCode() == matchResult) || ((table.getCode() + URI_ADD_CODE_QUERY_COUNT) == matchResult)) {
				result = table;
				break;
			}
		}
		return result;
	}
	
	public static final DatabaseTable getTable(final UriMatcher uriMatcher, final Uri uri, final ArrayList<DatabaseTable> inputTables){
		final int matchResult = uriMatcher.match(uri);
		return getTable(matchResult, inputTables);
	}
	
	public static final boolean isTableForQueryCount(final UriMatcher uriMatcher, final Uri uri, final DatabaseTable table){
		final int matchResult = uriMatcher.match(uri);
		// True only for the count variant of this table's path.
		return ((table.getCode() + URI_ADD_CODE_QUERY_COUNT) == matchResult);
	}
}
