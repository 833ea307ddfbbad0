/*
 * Reads and writes page shape rows through the content resolver, building the shape table URI from
 * SaveProvider's content URI. Queries share one projection and ascending view_index order, and
 * both select and the cursor loader convert rows with DesignPageShapeDBConverter.convert. Shapes
 * link to a page through parent_p_id and to a design through parent_d_id, which the select and
 * delete variants filter on. DesignPageDBAccessor calls selectByPageId, bulkInsert and the
 * delete-by-parent methods when copying or removing pages. Without a content URI, reads return
 * null, counts return -1 and writes return DB_OPE_ERROR_URI.
 */
package com.velvevan.uidesigntool.provider.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.database.DatabaseCursorLoader;
import com.velvevan.database.DatabaseException;
import com.velvevan.database.DatabaseUtils;
import com.velvevan.uidesigntool.provider.SaveDBAccessor;
import com.velvevan.uidesigntool.provider.SaveDBDefine;
import com.velvevan.uidesigntool.provider.SaveProvider;
import com.velvevan.uidesigntool.provider.db.table.DesignPageShapeTable;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;

public class DesignPageShapeDBAccessor extends SaveDBAccessor {

    // 検索結果順
    protected final static String SortOrder = "view_index asc";

    // 取得カラム
    protected final static String[] Projection = DesignPageShapeTable._PROGECTION;


    /**
     * Loader生成
     *
     * @param context
     * @param parentPageId
     * @param listener
     * @return
     */
    public static DesignPageShapeCursorLoader createSelectCursorLoader(Context context, int parentPageId,
                                                                       DatabaseCursorLoader.DatabaseCursorLoaderListener listener) {
        // Null when no content URI is available, so callers must check it before use.
        DesignPageShapeCursorLoader loader = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            // Filters to one page's shapes; for example, a page id of 7 becomes the single
            // argument "7".
            String selection = "parent_p_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(parentPageId)};

            loader = new DesignPageShapeCursorLoader(context);
            loader.setUri(DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE));
            loader.setProjection(Projection);
            loader.setSelection(selection);
            loader.setSelectionArgs(selectionArgs);
            loader.setSortOrder(SortOrder);
            loader.setDatabaseCursorLoaderListener(listener);
        }

        return loader;
    }


    /**
     * 検索
     *
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     * @throws DatabaseException
     */
    private static ArrayList<ShapeValue> select(Context context,
                                                Uri uri,
                                                String selection,
                                                String[] selectionArgs
    ) throws DatabaseException {
        // The inherited query applies the shared projection and view_index order and converts each
        // row. A DatabaseException passes to the public wrappers, which turn it into null.
        ArrayList<ShapeValue> shapeList = query(new DatabaseAccessor.CursorConverter<ShapeValue>() {
                                                   @Override
                                                   public ShapeValue convert(Cursor cursor) {
                                                       return DesignPageShapeDBConverter.convert(cursor);
                                                   }
                                               },
                context,
                uri,
                Projection,
                selection,
                selectionArgs,
                SortOrder);

        return shapeList;
    }


    /**
     * 全件取得
     *
     * @param context
     * @return
     */
    public static ArrayList<ShapeValue> selectAll(Context context) {
        ArrayList<ShapeValue> list = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            try {
                // With no filter, every shape of every page is read. Null means a missing URI or a
                // failed query, which is distinct from an empty list.
                list = select(context, DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE), null, null);
            } catch (DatabaseException e) {
            }
        }

        return list;
    }


    /**
     * ページIDを指定して取得
     *
     * @param context
     * @param parentPageId
     * @return
     */
    public static ArrayList<ShapeValue> selectByPageId(Context context, int parentPageId) {
        ArrayList<ShapeValue> list = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            String selection = "parent_p_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(parentPageId)};
            try {
                // DesignPageDBAccessor.copy reads a source page's shapes here and treats a null
                // result the same as an empty one.
                list = select(context, DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE), selection, selectionArgs);
            } catch (DatabaseException e) {
            }
        }

        return list;
    }


    /**
     * デザインIDで指定して取得
     *
     * @param context
     * @param parentDesignId
     * @return
     */
    public static ArrayList<ShapeValue> selectByDesignId(Context context, int parentDesignId) {
        ArrayList<ShapeValue> list = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            String selection = "parent_d_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(parentDesignId)};
            try {
                // Matches shapes by their own parent_d_id column rather than going through the
                // page rows.
                list = select(context, DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE), selection, selectionArgs);
            } catch (DatabaseException e) {
            }
        }

        return list;
    }

    /**
     * 全件数
     *
     * @param context
     * @return
     */
    public static int getCount(Context context) {
        // -1 signals that there is no content URI, separate from a genuine count of 0.
        int ret = -1;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            ret = queryCount(context, baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE);
        }

        return ret;
    }


    /**
     * 登録
     *
     * @param context
     * @param value
     */
    public static DatabaseAccessor.DatabaseOperation insert(Context context, ShapeValue value) {
        DatabaseAccessor.DatabaseOperation operation;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri == null) {
            operation = DatabaseAccessor.DB_OPE_ERROR_URI;
        } else {
            // Stays -1 after an exception or a null insert URI, and both cases produce an error
            // operation.
            long rowId = -1L;
            StringBuilder errorMessage = new StringBuilder();

            try {
                // contentUriの作成とセット
                Uri uri = DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE);

                ContentValues insertValue = DesignPageShapeDBConverter.buildContentValues(value);
                Uri insertUri = context.getContentResolver().insert(uri, insertValue);
                // parseId takes the trailing id segment of the returned URI; for example, a URI
                // ending in /40 gives 40. That id, or -1 for a null URI, is then written into
                // value.
                rowId = (insertUri == null) ? -1L : ContentUris.parseId(insertUri);
                // ID設定
                value.setShapeId((int) rowId);

                errorMessage.append("[insert rowId:" + rowId + "]");
            } catch (Exception e) {
                errorMessage.append("[insert error:" + e.toString() + "]");
            }

            // The error flag is true exactly when rowId stayed -1. The message holds either the
            // row id or the exception text.
            operation = new DatabaseAccessor.DatabaseOperation((rowId == -1L), errorMessage.toString(), rowId);
        }

        return operation;
    }


    /**
     * 一括登録
     *
     * @param context
     * @param valueList
     * @return
     */
    public static DatabaseAccessor.DatabaseOperation bulkInsert(Context context, ArrayList<ShapeValue> valueList) {
        DatabaseAccessor.DatabaseOperation operation;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri == null) {
            operation = DatabaseAccessor.DB_OPE_ERROR_URI;
        } else {
            boolean error = false;
            StringBuilder errorMessage = new StringBuilder();

            try {
                // ContentValuesの配列に変換
                ContentValues[] insertValues = DesignPageShapeDBConverter.buildContentValuesArray(valueList);

                // contentUriの作成とセット
                Uri uri = DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE);

                // The resolver returns the number of rows added. A count of 0 is reported as an
                // error, just like a thrown exception.
                int affectRowCount = context.getContentResolver().bulkInsert(uri, insertValues);
                error = !(affectRowCount > 0);

                errorMessage.append("[bulk insert affectRowCount:" + affectRowCount + "]");
            } catch (Exception e) {
                error = true;
                errorMessage.append("[bulk insert error:" + e.toString() + "]");
            }

            // A bulk insert has no single row id, so DB_ACCESS_INVALIDITY fills that slot.
            operation = new DatabaseAccessor.DatabaseOperation(error, errorMessage.toString(), DB_ACCESS_INVALIDITY);
        }

        return operation;
    }


    /**
     * 更新
     *
     * @param context
     * @param value
     * @return
     */
    public static DatabaseAccessor.DatabaseOperation update(Context context, ShapeValue value) {
        DatabaseAccessor.DatabaseOperation operation;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri == null) {
            operation = DatabaseAccessor.DB_OPE_ERROR_URI;
        } else {
            boolean error = false;
            StringBuilder errorMessage = new StringBuilder();

            try {
                String selection = "s_id = ?";
                // The row is matched by s_id, so the value must already hold a stored shape id.
                String[] selectionArgs = new String[]{String.valueOf(value.getShapeId())};
                ContentValues updateValue = DesignPageShapeDBConverter.buildContentValues(value);

                // contentUriの作成とセット
                Uri uri = DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE);

                int affectRowCount = context.getContentResolver().update(uri, updateValue, selection, selectionArgs);
                // Zero affected rows, such as an unknown shape id, counts as an error even without
                // an exception.
                error = !(affectRowCount > 0);

                errorMessage.append("[update affectRowCount:" + affectRowCount + "]");
            } catch (Exception e) {
                error = true;
                errorMessage.append("[update error:" + e.toString() + "]");
            }

            // An update returns no row id, so DB_ACCESS_INVALIDITY fills that slot.
            operation = new DatabaseAccessor.DatabaseOperation(error, errorMessage.toString(), DB_ACCESS_INVALIDITY);
        }

        return operation;
    }


    /**
     * 削除
     *
     * @param context
     * @param value
     * @return
     */
    public static int delete(Context context, ShapeValue value) {
        // Removes only the shape row with this s_id and returns the inherited delete's count,
        // without logging.
        String selection = "s_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(value.getShapeId())};
        return delete(context, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE, selection, selectionArgs);
    }


    /**
     * 削除：ページ指定
     *
     * @param context
     * @param parentPageId
     * @return
     */
    public static int deleteByPageId(Context context, int parentPageId) {
        // DesignPageDBAccessor.delete calls this after removing the page row, so the page's shapes
        // are deleted with it.
        String selection = "parent_p_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(parentPageId)};

        int delCnt = delete(context, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE, selection, selectionArgs);
        LogUtils.d("delete By PageId: shape=" + delCnt);
        return delCnt;
    }


    /**
     * 削除：デザイン指定
     *
     * @param context
     * @param parentDesignId
     * @return
     */
    public static int deleteByDesignId(Context context, int parentDesignId) {
        // DesignPageDBAccessor.deleteByDesignId calls this; it matches every shape in the design
        // through parent_d_id.
        String selection = "parent_d_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(parentDesignId)};

        int delCnt = delete(context, SaveDBDefine.TABLE_DESIGN_PAGE_SHAPE, selection, selectionArgs);
        LogUtils.d("delete By DesignId: shape=" + delCnt);
        return delCnt;
    }


    /**
     * ローダー
     */
    public static class DesignPageShapeCursorLoader extends DatabaseCursorLoader {

        /**
         * Package-private, so loaders come only from createSelectCursorLoader, which configures
         * them.
         */
        DesignPageShapeCursorLoader(Context context) {
            super(context);
        }

        @Override
        protected Object convertData(Cursor cursor) {
            // Converts each row with the same converter as select and returns the list as Object,
            // as the DatabaseCursorLoader override requires.
            ArrayList<ShapeValue> saveList = DesignPageShapeDBAccessor.convertCursor(cursor, new DatabaseAccessor.CursorConverter<ShapeValue>() {
                        @Override
                        public ShapeValue convert(Cursor cursor) {
                            return DesignPageShapeDBConverter.convert(cursor);
                        }
                    }
            );
            return saveList;
        }
    }
}
