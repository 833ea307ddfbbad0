/*
 * Converts between DesignValue and design_t rows. The build methods turn values into ContentValues
 * for inserts and updates, and convert turns a cursor row back into a value. Its columns are read
 * by position, so the cursor must list id, title, memo and page indexes in that order.
 */
package com.velvevan.uidesigntool.provider.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvevan.uidesigntool.provider.db.table.DesignTable;
import com.velvevan.uidesigntool.value.DesignValue;

import java.util.ArrayList;

/**
 * design_t table converter.
 */
public class DesignDBConverter 
{

	// ===============================
	// ContentValue build.
	// ===============================
	static ContentValues buildContentValues(DesignValue value) {
		ContentValues cValues = new ContentValues();
		// Leaves d_id out for a value without an id, so an insert does not set the id itself.
		if (value.getDesignId() != DesignValue.NONE_ID) {
			cValues.put(DesignTable.D_ID, value.getDesignId());
		}
		cValues.put(DesignTable.TITLE, value.getTitle());
		cValues.put(DesignTable.MEMO, value.getMemo());
		cValues.put(DesignTable.PAGE_INDEXS, value.getPageIndexsByteArray());
		return cValues;
	}

	/**
	 * A value whose conversion throws is skipped, and the rest are still converted.
	 */
	static ArrayList<ContentValues> buildContentValuesList(ArrayList<DesignValue> valueList) {
		ArrayList<ContentValues> cValuesList = new ArrayList<ContentValues>();
		for (DesignValue value : valueList) {
			try {
				cValuesList.add(buildContentValues(value));
			} catch (Exception e) {
				// nop.
			}
		}
		// Returns null instead of an empty list, for both empty input and input where every value
		// failed.
		if (cValuesList.size() <= 0) {
			cValuesList = null;
		}
		return cValuesList;
	}

	static ContentValues[] buildContentValuesArray(ArrayList<DesignValue> valueList) {
		ArrayList<ContentValues> cValuesList = buildContentValuesList(valueList);

		// A null list gives a null array, so callers must check for null, not length zero.
		return cValuesList != null ? cValuesList.toArray(new ContentValues[cValuesList.size()]) : null;
	}

	// ===============================
	// ContentValue convert.
	// ===============================

	static DesignValue convert(Cursor cursor) {
		DesignValue value = new DesignValue();
		// The index advances after each read, so the order of these calls must follow the
		// projection order.
		int idx = 0;
		value.setDesignId(cursor.getInt(idx++));
		value.setTitle(cursor.getString(idx++));
		value.setMemo(cursor.getString(idx++));
		value.setPageIndexs(cursor.getBlob(idx++));
		return value;
	}
}
