/*
 * Converts shape rows between ShapeValue objects and the database: buildContentValues flattens one
 * shape into ContentValues for a write, the list and array helpers apply it to many shapes for
 * bulk writes, and convert rebuilds a ShapeValue from a Cursor row. convert reads columns by
 * position, so it only works when the cursor was queried with the columns in the order of
 * DesignPageShapeTable._PROGECTION.
 */
package com.velvevan.uidesigntool.provider.db;

import static com.velvevan.uidesigntool.provider.db.table.DesignPageShapeTable.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.IconType;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public class DesignPageShapeDBConverter {

	/**
	 * Writes one value per column of the shape table. Enum fields become integers: shape type
	 * through getInt(), icon and action types through their ordinal.
	 */
	static ContentValues buildContentValues(ShapeValue shapeValue) {
		ContentValues cValues = new ContentValues();
		// The id is left out when it is NONE_ID, so an insert lets the autoincrement primary key
		// assign one. Any other id is written as given.
		if(shapeValue.getShapeId()!=ShapeValue.NONE_ID) cValues.put(S_ID, shapeValue.getShapeId());
		cValues.put(PARENT_P_ID, shapeValue.getParentPageId());
		cValues.put(PARENT_D_ID, shapeValue.getParentDesignId());
		cValues.put(SHAPE_TYPE, shapeValue.getShapeType().getInt());
		cValues.put(COLOR, shapeValue.getColor());
		cValues.put(BORDER, shapeValue.getBorder());
		cValues.put(LEFT, shapeValue.getLeft());
		cValues.put(TOP, shapeValue.getTop());
		cValues.put(RIGHT, shapeValue.getRight());
		cValues.put(BOTTOM, shapeValue.getBottom());
		cValues.put(TEXT, shapeValue.getText());
		cValues.put(TEXT_COLOR, shapeValue.getTextColor());
		cValues.put(TEXT_SIZE, shapeValue.getTextSize());
		// A null icon type is stored as -1. Because the stored value is an ordinal, reordering
		// IconType constants changes what existing rows mean.
		cValues.put(ICON_TYPE, shapeValue.getIconType()!=null ? shapeValue.getIconType().ordinal() : -1);
		// Same rule as the icon type: a null action type becomes -1, and existing rows depend on
		// ActionType's constant order.
		cValues.put(ACTION_TYPE, shapeValue.getActionType()!=null ? shapeValue.getActionType().ordinal() : -1);
		cValues.put(ACTION, shapeValue.getAction());
		cValues.put(INDEX, shapeValue.getIndex());
		return cValues;
	}
	
	/**
	 * A shape whose conversion throws is not skipped: the exception reaches the caller, so a bulk
	 * insert reports the error. Returns null rather than an empty list for an empty input.
	 */
	static ArrayList<ContentValues> buildContentValuesList(ArrayList<ShapeValue> shapeValueList) {
		ArrayList<ContentValues> ret = new ArrayList<>();
		for(ShapeValue shapeValue: shapeValueList) {
			ret.add(buildContentValues(shapeValue));
		}
		return ret.size()>0 ? ret : null;
	}
	
	/**
	 * Returns null, not an empty array, for an empty input list, because the list helper returns
	 * null in that case.
	 */
	static ContentValues[] buildContentValuesArray(ArrayList<ShapeValue> shapeValueList) {
		ArrayList<ContentValues> cValuesList = buildContentValuesList(shapeValueList);
		return cValuesList!=null ? cValuesList.toArray(new ContentValues[cValuesList.size()]) : null;
	}
	
	/**
	 * Reads columns by index rather than by name, with n advancing once per column. For example,
	 * n=0 is s_id, n=3 is shape_type, n=10 is text and n=16 is view_index. Adding or reordering a
	 * projection column without changing this sequence shifts every field after it.
	 */
	static ShapeValue convert(Cursor cursor) {
		ShapeValue ret = new ShapeValue();
		int n = 0;
		ret.setShapeId(cursor.getInt(n++));
		ret.setParentPageId(cursor.getInt(n++));
		ret.setParentDesignId(cursor.getInt(n++));
		ret.setShapeType(ShapeType.get(cursor.getInt(n++)));
		ret.setColor(cursor.getInt(n++));
		ret.setBorder(cursor.getInt(n++));
		ret.setLeft(cursor.getInt(n++));
		ret.setTop(cursor.getInt(n++));
		ret.setRight(cursor.getInt(n++));
		ret.setBottom(cursor.getInt(n++));
		ret.setText(cursor.getString(n++));
		ret.setTextColor(cursor.getInt(n++));
		ret.setTextSize(cursor.getInt(n++));
		ret.setIconType(IconType.get(cursor.getInt(n++)));
		ret.setActionType(ActionType.get(cursor.getInt(n++)));
		ret.setAction(cursor.getString(n++));
		ret.setIndex(cursor.getInt(n++));
		return ret;
	}
}
