/*
 * Defines the page table: name, column names, a projection of all columns, and its CREATE TABLE
 * statement. Each page row carries its own autoincrement id, a parent design id, a title, a use
 * string and a background colour.
 */
package com.velvevan.uidesigntool.provider.db.table;

import com.velvevan.database.SqlStatementBuilder;
import com.velvevan.database.SqlStatementBuilder.ColumnDefinition;

public class DesignPageTable {
	
	public static final String TABLE_NAME = "design_page_t";
	
	public static final String P_ID = "p_id";
	/**
	 * Shares its column name with the shape table's parent design id column.
	 */
	public static final String PARENT_D_ID = "parent_d_id";
	public static final String TITLE = "title";
	public static final String USE = "use";
	public static final String BG_COLOR = "bg_color";
	
	/**
	 * Lists the columns in the same order that createTableSql declares them.
	 */
	public static final String[] _PROGECTION = {
		P_ID
		, PARENT_D_ID
		, TITLE
		, USE
		, BG_COLOR
	};
	
	public static String createTableSql() {
		return SqlStatementBuilder.getCreateTableSql(TABLE_NAME
				, true
			    , new ColumnDefinition(P_ID, Integer.class, "primary key autoincrement")
			    , new ColumnDefinition(PARENT_D_ID, Integer.class)
			    , new ColumnDefinition(TITLE, String.class)
			    , new ColumnDefinition(USE, String.class)
			    , new ColumnDefinition(BG_COLOR, Integer.class)
				);
	}
}
