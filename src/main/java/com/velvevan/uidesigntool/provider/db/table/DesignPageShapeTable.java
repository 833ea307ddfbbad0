/*
 * Defines the shape table: its name, column names, the projection used to read every column, and
 * the CREATE TABLE statement built through SqlStatementBuilder. Each row stores one shape's
 * geometry, colours, text, icon, action and index, plus the ids of the page and design it belongs
 * to.
 */
package com.velvevan.uidesigntool.provider.db.table;

import com.velvevan.database.SqlStatementBuilder;
import com.velvevan.database.SqlStatementBuilder.ColumnDefinition;

public class DesignPageShapeTable {

	public static final String TABLE_NAME = "design_page_shape_t";
	
	/**
	 * The row id, declared as an autoincrement primary key in createTableSql.
	 */
	public static final String S_ID = "s_id";
	/**
	 * Holds ShapeValue's parent page id, as written by DesignPageShapeDBConverter.
	 */
	public static final String PARENT_P_ID = "parent_p_id";
	/**
	 * Holds ShapeValue's parent design id.
	 */
	public static final String PARENT_D_ID = "parent_d_id";
	
	public static final String SHAPE_TYPE = "shape_type";
	public static final String COLOR = "color";
	public static final String BORDER = "border";
	public static final String LEFT = "left";
	public static final String TOP = "top";
	public static final String RIGHT = "right";
	public static final String BOTTOM = "bottom";
	public static final String TEXT = "text";
	public static final String TEXT_COLOR = "text_color";
	public static final String TEXT_SIZE = "text_size";
	public static final String ICON_TYPE = "icon_type";
	public static final String ACTION_TYPE = "action_type";
	public static final String ACTION = "action";
	/**
	 * Code refers to this column as INDEX, but its SQL name is view_index.
	 */
	public static final String INDEX = "view_index";
	
	/**
	 * The order here is a contract: DesignPageShapeDBConverter.convert reads cursor columns by
	 * position in exactly this order. A new column must be added at the matching position in both
	 * places.
	 */
	public static final String[] _PROGECTION = {
		S_ID,
		PARENT_P_ID,
		PARENT_D_ID,
		SHAPE_TYPE,
		COLOR,
		BORDER,
		LEFT,
		TOP,
		RIGHT,
		BOTTOM,
		TEXT,
		TEXT_COLOR,
		TEXT_SIZE,
		ICON_TYPE,
		ACTION_TYPE,
		ACTION,
		INDEX
	};
	
	/**
	 * Declares the columns in the same order as the projection. Text and action are text columns
	 * and everything else is integer.
	 */
	public static String createTableSql() {
		return SqlStatementBuilder.getCreateTableSql(TABLE_NAME
				, true
			    , new ColumnDefinition(S_ID, Integer.class, "primary key autoincrement")
			    , new ColumnDefinition(PARENT_P_ID, Integer.class)
			    , new ColumnDefinition(PARENT_D_ID, Integer.class)
			    , new ColumnDefinition(SHAPE_TYPE, Integer.class)
			    , new ColumnDefinition(COLOR, Integer.class)
			    , new ColumnDefinition(BORDER, Integer.class)
			    , new ColumnDefinition(LEFT, Integer.class)
			    , new ColumnDefinition(TOP, Integer.class)
			    , new ColumnDefinition(RIGHT, Integer.class)
			    , new ColumnDefinition(BOTTOM, Integer.class)
			    , new ColumnDefinition(TEXT, String.class)
			    , new ColumnDefinition(TEXT_COLOR, Integer.class)
			    , new ColumnDefinition(TEXT_SIZE, Integer.class)
				, new ColumnDefinition(ICON_TYPE, Integer.class)
				, new ColumnDefinition(ACTION_TYPE, Integer.class)
				, new ColumnDefinition(ACTION, String.class)
				, new ColumnDefinition(INDEX, Integer.class)
				);
	}
}
