/*
 * Reads and writes design page rows through the content resolver. Select, insert and update use a
 * table URI built from SaveProvider's content URI and the design page table name. Queries share
 * one projection and ascending p_id order, and both select and the cursor loader turn rows into
 * DesignPageValue through DesignPageDBConverter.convert, so cursor columns must stay in projection
 * order. Page deletes also remove shape rows through DesignPageShapeDBAccessor, and copy chains a
 * page insert with a shape select and bulk insert. Without a content URI, reads return null,
 * counts return -1 and writes return DB_OPE_ERROR_URI.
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
import com.velvevan.uidesigntool.provider.db.table.DesignPageTable;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;

public class DesignPageDBAccessor extends SaveDBAccessor {

    // 検索結果順
    protected final static String SortOrder = "p_id asc";

    // 取得カラム
    protected final static String[] Projection = DesignPageTable._PROGECTION;


    /**
     * Loader生成
     *
     * @param context
     * @param parentDesignId
     * @param listener
     * @return
     */
    public static DesignPageCursorLoader createSelectCursorLoader(Context context, int parentDesignId,
                                                                  DatabaseCursorLoader.DatabaseCursorLoaderListener listener) {
        // Stays null when SaveProvider has no content URI, so callers must handle a null loader.
        DesignPageCursorLoader loader = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            // Limits the loader to pages of one design; for example, a parentDesignId of 3 becomes
            // the single argument "3".
            String selection = "parent_d_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(parentDesignId)};

            loader = new DesignPageCursorLoader(context);
            loader.setUri(DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE));
            loader.setProjection(Projection);
            loader.setSelection(selection);
            loader.setSelectionArgs(selectionArgs);
            loader.setSortOrder(SortOrder);
            // Every setter runs before the return, so any non-null loader comes back fully
            // configured.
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
    private static ArrayList<DesignPageValue> select(Context context,
                                                     Uri uri,
                                                     String selection,
                                                     String[] selectionArgs
    ) throws DatabaseException {
        // The inherited query applies the shared projection and sort order and maps each row with
        // the converter. A DatabaseException is not caught here; it passes to the public wrappers.
        ArrayList<DesignPageValue> pageList = query(new DatabaseAccessor.CursorConverter<DesignPageValue>() {
                                                        @Override
                                                        public DesignPageValue convert(Cursor cursor) {
                                                            return DesignPageDBConverter.convert(cursor);
                                                        }
                                                    },
                context,
                uri,
                Projection,
                selection,
                selectionArgs,
                SortOrder);

        return pageList;
    }


    /**
     * 全件取得
     *
     * @param context
     * @return
     */
    public static ArrayList<DesignPageValue> selectAll(Context context) {
        ArrayList<DesignPageValue> list = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            try {
                // A null selection and null args mean no filter. The DatabaseException is
                // swallowed and list stays null, so null covers both a missing URI and a failed
                // query, while an empty list means no rows.
                list = select(context, DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE), null, null);
            } catch (DatabaseException e) {
            }
        }

        return list;
    }


    /**
     * 指定デザインのページを全取得
     *
     * @param context
     * @param parentDesignId
     * @return
     */
    public static ArrayList<DesignPageValue> selectByDesignId(Context context, int parentDesignId) {
        ArrayList<DesignPageValue> list = null;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            String selection = "parent_d_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(parentDesignId)};
            try {
                // Same null-on-failure contract as selectAll, narrowed to pages whose parent_d_id
                // matches.
                list = select(context, DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE), selection, selectionArgs);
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
        // -1 marks an unavailable content URI, so it can be told apart from a real count of 0.
        int ret = -1;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri != null) {
            // Unlike select, this passes the base URI and the table name to queryCount separately.
            ret = queryCount(context, baseUri, SaveDBDefine.TABLE_DESIGN_PAGE);
        }

        return ret;
    }


    /**
     * 登録
     *
     * @param context
     * @param value
     * @return
     */
    public static DatabaseAccessor.DatabaseOperation insert(Context context, DesignPageValue value) {
        DatabaseAccessor.DatabaseOperation operation;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri == null) {
            operation = DatabaseAccessor.DB_OPE_ERROR_URI;
        } else {
            // Starts at -1, so a thrown exception or a null insert URI both leave it unchanged and
            // yield an error operation.
            long rowId = -1L;
            StringBuilder errorMessage = new StringBuilder();

            try {
                // contentUriの作成とセット
                Uri uri = DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE);

                ContentValues insertValue = DesignPageDBConverter.buildContentValues(value);
                Uri insertUri = context.getContentResolver().insert(uri, insertValue);
                // ContentUris.parseId reads the trailing id segment of the returned URI; for
                // example, a URI ending in /12 gives 12.
                rowId = (insertUri == null) ? -1L : ContentUris.parseId(insertUri);
                // Writes the new id back into the caller's value, which copy relies on to reparent
                // shapes. When the insert URI is null, the value receives -1.
                value.setPageId((int) rowId);

                errorMessage.append("[insert rowId:" + rowId + "]");
            } catch (Exception e) {
                errorMessage.append("[insert error:" + e.toString() + "]");
            }

            // The error flag is true exactly when rowId stayed -1. The message records either the
            // row id or the exception text.
            operation = new DatabaseAccessor.DatabaseOperation((rowId == -1L), errorMessage.toString(), rowId);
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
    public static DatabaseAccessor.DatabaseOperation update(Context context, DesignPageValue value) {
        DatabaseAccessor.DatabaseOperation operation;

        Uri baseUri = SaveProvider.getContentUri();
        if (baseUri == null) {
            operation = DatabaseAccessor.DB_OPE_ERROR_URI;
        } else {
            boolean error = false;
            StringBuilder errorMessage = new StringBuilder();

            try {
                String selection = "p_id = ?";
                // Matches the row by the value's current page id, so the value must already hold a
                // stored id.
                String[] selectionArgs = new String[]{String.valueOf(value.getPageId())};
                ContentValues updateValue = DesignPageDBConverter.buildContentValues(value);

                // contentUriの作成とセット
                Uri uri = DatabaseUtils.addUri(baseUri, SaveDBDefine.TABLE_DESIGN_PAGE);

                int affectRowCount = context.getContentResolver().update(uri, updateValue, selection, selectionArgs);
                // Zero affected rows, for example an id with no stored row, counts as an error
                // even when no exception is thrown.
                error = !(affectRowCount > 0);

                errorMessage.append("[update affectRowCount:" + affectRowCount + "]");
            } catch (Exception e) {
                error = true;
                errorMessage.append("[update error:" + e.toString() + "]");
            }

            // An update has no row id to report, so DB_ACCESS_INVALIDITY fills that slot.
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
    public static DeleteOperation delete(Context context, DesignPageValue value) {
        // There is no content URI check here, because the inherited delete takes the table name
        // directly.
        String selection = "p_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(value.getPageId())};

        int delPageCnt = delete(context, SaveDBDefine.TABLE_DESIGN_PAGE, selection, selectionArgs);
        // Shapes whose parent_p_id equals this page id are deleted together with the page row.
        int delPageShapeCnt = DesignPageShapeDBAccessor.deleteByPageId(context, value.getPageId());

        String message = "delele: page=" + delPageCnt + " shape=" + delPageShapeCnt;
        LogUtils.d(message);
        // The returned count covers page rows only; the shape count appears only in the logged
        // message.
        return new DeleteOperation(message, delPageCnt);
    }


    /**
     * 削除：デザイン指定
     *
     * @param context
     * @param parentDesignId
     * @return
     */
    public static DeleteOperation deleteByDesignId(Context context, int parentDesignId) {
        String selection = "parent_d_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(parentDesignId)};

        int delPageCnt = delete(context, SaveDBDefine.TABLE_DESIGN_PAGE, selection, selectionArgs);
        // Removes the design's shapes by their own parent_d_id column, independently of which page
        // rows matched.
        int delPageShapeCnt = DesignPageShapeDBAccessor.deleteByDesignId(context, parentDesignId);

        String message = "delele: page=" + delPageCnt + " shape=" + delPageShapeCnt;
        LogUtils.d(message);
        return new DeleteOperation(message, delPageCnt);
    }


    /**
     * ページ情報をコピーして保持
     *
     * @param context
     * @param pageValue
     * @param changeName
     * @param shapeCopy
     * @return
     */
    public static boolean copy(Context context, DesignPageValue pageValue, boolean changeName, boolean shapeCopy) {
        boolean ret = false;

        // Works on a deep copy, so the caller's pageValue keeps its id and title for the shape
        // lookup below.
        DesignPageValue copyPageValue = pageValue.deepCopy();
        // IDの初期化
        copyPageValue.setPageId(DesignPageValue.NONE_ID);

        // タイトル変更
        if (changeName) {
            // Appends a suffix; for example, "Top" becomes "Top_copy" and a null title becomes
            // "_copy".
            StringBuilder titleBuilder = new StringBuilder();
            if (copyPageValue.getTitle() != null) {
                titleBuilder.append(copyPageValue.getTitle());
            }
            titleBuilder.append("_copy");
            copyPageValue.setTitle(titleBuilder.toString());
        }

        // ページコピー
        DatabaseAccessor.DatabaseOperation dbOpe = DesignPageDBAccessor.insert(context, copyPageValue);
        LogUtils.d("copy save page: err=" + dbOpe.getErrorMessage());
        // Shapes are copied only after the page insert succeeds, because they need the page id
        // that insert assigned.
        if (!dbOpe.isIsError()) {
            if (shapeCopy) {
                // 情報を紐付け直す
                ArrayList<ShapeValue> shapeList = DesignPageShapeDBAccessor.selectByPageId(context, pageValue.getPageId());
                if (shapeList != null && !shapeList.isEmpty()) {
                    for (ShapeValue shape : shapeList) {
                        // Clears each shape id and points the shape at the copied page and its
                        // design, so the inserted rows belong to the new page rather than the
                        // source page.
                        shape.setShapeId(ShapeValue.NONE_ID);
                        shape.setParentPageId(copyPageValue.getPageId());
                        shape.setParentDesignId(copyPageValue.getParentDesignId());
                    }
                    dbOpe = DesignPageShapeDBAccessor.bulkInsert(context, shapeList);

                    LogUtils.d("copy save shape: err=" + dbOpe.getErrorMessage());
                    // Returns false on failure, but the page copy inserted above stays in the
                    // table.
                    if (dbOpe.isIsError()) {
                        // エラーなのでそのまま終了
                        return ret;
                    }
                }
            }
            // Also reached with no shapes copied, when shapeCopy is false or the source shape
            // query returns null or an empty list.
            ret = true;
        }

        return ret;
    }


    /**
     * ローダー
     */
    public static class DesignPageCursorLoader extends DatabaseCursorLoader {

        /**
         * Package-private, so instances come only from createSelectCursorLoader, which sets the
         * URI, the query and the listener.
         */
        DesignPageCursorLoader(Context context) {
            super(context);
        }

        @Override
        protected Object convertData(Cursor cursor) {
            // The inherited convertCursor maps rows with the same converter as select. The list is
            // returned as Object to match the DatabaseCursorLoader override.
            ArrayList<DesignPageValue> saveList = DesignPageDBAccessor.convertCursor(cursor, new DatabaseAccessor.CursorConverter<DesignPageValue>() {
                        @Override
                        public DesignPageValue convert(Cursor cursor) {
                            return DesignPageDBConverter.convert(cursor);
                        }
                    }
            );
            return saveList;
        }
    }
}
