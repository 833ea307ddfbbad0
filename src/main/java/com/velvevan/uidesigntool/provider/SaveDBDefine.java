/*
 * Defines the save database's name, schema version and its three tables: designs, their pages and
 * the pages' shapes. getTables gives the same three table objects in that fixed order, and both
 * the provider constructor and SaveDBAccessor.deleteAll take their table set from it.
 */
package com.velvevan.uidesigntool.provider;

import com.velvevan.database.DatabaseTable;

import java.util.ArrayList;

/**
 * The table definitions of SaveDatabase.
 */
public class SaveDBDefine
{

	// -------------------------------------------------------------------------
	// Database Parameters.
	// -------------------------------------------------------------------------
	static final String DATABASE_NAME = "save.db";
	static final int DATABASE_VERSION = 1;

	// -------------------------------------------------------------------------
	// Tables.
	// -------------------------------------------------------------------------
	public static final DatabaseTable TABLE_DESIGN = new DatabaseTable("design_t",
			0,
			"design_t");
	/**
	 * Each table gets its own index (0, 1, 2) alongside its name.
	 */
	public static final DatabaseTable TABLE_DESIGN_PAGE = new DatabaseTable("design_page_t",
			1,
			"design_page_t");
	public static final DatabaseTable TABLE_DESIGN_PAGE_SHAPE = new DatabaseTable("design_page_shape_t",
			2,
			"design_page_shape_t");

	/**
	 * Builds a new list on every call, so a caller may change it without affecting other callers.
	 */
	public static ArrayList<DatabaseTable> getTables()
	{
		ArrayList<DatabaseTable> list = new ArrayList<DatabaseTable>();
		list.add(TABLE_DESIGN);
		list.add(TABLE_DESIGN_PAGE);
		list.add(TABLE_DESIGN_PAGE_SHAPE);
		return list;
	}
}
