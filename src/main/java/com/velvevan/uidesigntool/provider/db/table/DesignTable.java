/*
 * Defines the design table: name, column names, a projection, and a CREATE TABLE statement with an
 * autoincrement id, title, memo and a page index column.
 */
package com.velvevan.uidesigntool.provider.db.table;

import com.velvevan.database.SqlStatementBuilder;
import com.velvevan.database.SqlStatementBuilder.ColumnDefinition;

public class DesignTable {
	
	public static final String TABLE_NAME = "design_t";
	
	public static final String D_ID = "d_id";
	public static final String TITLE = "title";
	public static final String MEMO = "memo";
	/**
	 * This column is declared with byte[].class, so the page order is kept as binary data rather
	 * than as a number or text.
	 */
	public static final String PAGE_INDEXS = "page_indexs";
	
	/**
	 * Lists the columns in the same order as createTableSql.
	 */
	public static final String[] _PROGECTION = {
		D_ID
		, TITLE
		, MEMO
		, PAGE_INDEXS
	};
	
	public static String createTableSql() {
		return SqlStatementBuilder.getCreateTableSql(TABLE_NAME
				, true
			    , new ColumnDefinition(D_ID, Integer.class, "primary key autoincrement")
			    , new ColumnDefinition(TITLE, String.class)
			    , new ColumnDefinition(MEMO, String.class)
			    , new ColumnDefinition(PAGE_INDEXS, byte[].class)
				);
	}
}
