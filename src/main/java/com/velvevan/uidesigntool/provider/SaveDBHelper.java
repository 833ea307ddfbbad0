/*
 * Opens the app's SQLite save database under the name and version from SaveDBDefine. On first
 * creation it builds the design, page and shape tables, in that order, from each table class's
 * CREATE statement.
 */
package com.velvevan.uidesigntool.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvevan.uidesigntool.provider.db.table.DesignPageShapeTable;
import com.velvevan.uidesigntool.provider.db.table.DesignPageTable;
import com.velvevan.uidesigntool.provider.db.table.DesignTable;

/**
 * Opens the save database and creates its three tables.
 */
public class SaveDBHelper extends SQLiteOpenHelper
{
	public SaveDBHelper(Context context) {
		super(context, SaveDBDefine.DATABASE_NAME, null, SaveDBDefine.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three statements run inside the one onCreate call, which the SQLiteOpenHelper
		// framework runs only when the database file does not exist yet.
		db.execSQL(DesignTable.createTableSql());
		db.execSQL(DesignPageTable.createTableSql());
		db.execSQL(DesignPageShapeTable.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
