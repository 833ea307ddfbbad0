/*
 * Converts between DesignPageValue objects and provider data: ContentValues for writes, and
 * positional cursor reads for queries, using column names from DesignPageTable.
 */
package com.velvevan.uidesigntool.provider.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvevan.uidesigntool.provider.db.table.DesignPageTable;
import com.velvevan.uidesigntool.value.DesignPageValue;

import java.util.ArrayList;

public class DesignPageDBConverter {

    /**
     * Insert/Update向け変換
     *
     * @param value
     * @return
     */
    static ContentValues buildContentValues(DesignPageValue value) {
        // A fresh ContentValues is built on each call. Insert and update share it, so an update
        // rewrites every listed column.
        ContentValues values = new ContentValues();

        // IDが設定済みの場合のみ値をセット
        if (value.getPageId() != DesignPageValue.NONE_ID) {
            // For a saved value this also puts p_id, equal to the id that update selects on, so
            // the key is rewritten with the same value.
            values.put(DesignPageTable.P_ID,
                    value.getPageId());
        }

        values.put(DesignPageTable.PARENT_D_ID,
                value.getParentDesignId());
        values.put(DesignPageTable.TITLE,
                value.getTitle());
        values.put(DesignPageTable.USE,
                value.getUse());
        values.put(DesignPageTable.BG_COLOR,
                value.getBgColor());

        return values;
    }


    /**
     * Insert/Update向け変換
     *
     * @param valueList
     * @return
     */
    static ArrayList<ContentValues> buildContentValuesList(ArrayList<DesignPageValue> valueList) {
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (DesignPageValue value : valueList) {
            try {
                // A value whose conversion throws is skipped silently, so the result can be
                // shorter than valueList.
                valuesList.add(buildContentValues(value));
            } catch (Exception e) {
            }
        }

        // An empty result, from an empty input or from every item failing, becomes null instead of
        // an empty list.
        if (valuesList.size() <= 0) {
            valuesList = null;
        }

        return valuesList;
    }


    /**
     * Insert/Update向け変換
     *
     * @param valueList
     * @return
     */
    static ContentValues[] buildContentValuesArray(ArrayList<DesignPageValue> valueList) {
        ArrayList<ContentValues> cValuesList = buildContentValuesList(valueList);

        ContentValues[] cValuesArray = null;
        if (cValuesList != null) {
            // Null passes through from buildContentValuesList, so callers get null rather than a
            // zero-length array.
            cValuesArray = cValuesList.toArray(new ContentValues[cValuesList.size()]);
        }
        return cValuesArray;
    }


    /**
     * Valueオブジェクトへcursorの値をセット
     *
     * @param cursor
     * @return
     */
    static DesignPageValue convert(Cursor cursor) {
        DesignPageValue value = new DesignPageValue();

        // カーソルの順番はフィールドとその下記の作成処理の順番と同期しなくてはならない
        int i = 0;
        // Indexes 0 to 4 read p_id, parent_d_id, title, use and bg_color, in that order.
        value.setPageId(cursor.getInt(i++));
        value.setParentDesignId(cursor.getInt(i++));
        value.setTitle(cursor.getString(i++));
        value.setUse(cursor.getString(i++));
        value.setBgColor(cursor.getInt(i++));

        return value;
    }

}
