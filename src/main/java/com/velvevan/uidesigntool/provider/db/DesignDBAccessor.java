/*
 * Reads and writes design rows through the content resolver under SaveProvider's URI, converting
 * rows and values with DesignDBConverter. Selects and the async loader share one projection and
 * sort order, newest design id first. Insert writes the new row id back into the value, and copy
 * relies on this to chain a design, its pages and their shapes: it inserts the design copy, then
 * each page with the new design id, then each page's shapes with remapped page ids. Delete removes
 * the design row and then asks DesignPageDBAccessor to delete its pages.
 */
package com.velvevan.uidesigntool.provider.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseIntArray;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.database.DatabaseCursorLoader;
import com.velvevan.database.DatabaseException;
import com.velvevan.database.DatabaseUtils;
import com.velvevan.uidesigntool.provider.SaveDBAccessor;
import com.velvevan.uidesigntool.provider.SaveDBDefine;
import com.velvevan.uidesigntool.provider.SaveProvider;
import com.velvevan.uidesigntool.provider.db.table.DesignTable;
import com.velvevan.uidesigntool.util.DesignValueUtils;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;

/**
 * It manages operations of design_t table.
 */
public class DesignDBAccessor extends SaveDBAccessor
{

	// -------------------------------------------------------------------------
	// Sort
	// -------------------------------------------------------------------------
	protected static final String SortOrder = "d_id desc";

	// -------------------------------------------------------------------------
	// values.
	// -------------------------------------------------------------------------

	protected static final String[] Projection = DesignTable._PROGECTION;

	/**
	 * for select.
	 */
	private static ArrayList<DesignValue> select(Context context, Uri tableUri, String selection, String[] selectionArgs)
			throws DatabaseException
	{
		// Each cursor row is turned into a DesignValue by DesignDBConverter; a query failure
		// reaches the caller as a DatabaseException.
		ArrayList<DesignValue> valueList = query(new CursorConverter<DesignValue>() {
			@Override
			public DesignValue convert(Cursor cursor)
			{
				return DesignDBConverter.convert(cursor);
			}
		}, context, tableUri, Projection,
				selection, selectionArgs, SortOrder);
		return valueList;
	}

	/**
	 * Returns null both when no content URI exists and when the query throws, so callers cannot
	 * tell these cases apart from the result alone.
	 */
	public static ArrayList<DesignValue> selectAll(Context context)
	{
		ArrayList<DesignValue> valueList = null;
		final Uri contentUri = SaveProvider.getContentUri();
		if (contentUri != null) {
			try {
				valueList = select(context, DatabaseUtils.addUri(contentUri, SaveDBDefine.TABLE_DESIGN),
						null,
						null);
			} catch (DatabaseException e) {
				valueList = null;
			}
		}
		return valueList;

	}

	/**
	 * Returns -1 when no content URI exists; otherwise it returns the count from queryCount for
	 * design_t.
	 */
	public static int getCount(Context context)
	{

		final Uri contentUri = SaveProvider.getContentUri();
		if (contentUri == null) {
			return -1;
		}

		return queryCount(context, contentUri, SaveDBDefine.TABLE_DESIGN);

	}

	/**
	 * for select async loader.
	 */
	public static DesignCursorLoader createSelectCursorLoader(Context context,
			DatabaseCursorLoader.DatabaseCursorLoaderListener listener)
	{
		// The loader gets the same projection and sort order as select, so DesignCursorLoader's
		// positional conversion reads the same columns in the same order.
		DesignCursorLoader loader;
		final Uri contentUri = SaveProvider.getContentUri();
		if (contentUri == null) {
			loader = null;
		} else {
			loader = new DesignCursorLoader(context);
			loader.setUri(DatabaseUtils.addUri(contentUri, SaveDBDefine.TABLE_DESIGN));
			loader.setProjection(Projection);
			loader.setSortOrder(SortOrder);
			loader.setDatabaseCursorLoaderListener(listener);
		}
		return loader;
	}

	/**
	 * for insert.
	 */
	public static DatabaseOperation insert(Context context, DesignValue value)
	{
		DatabaseOperation dbOpe;
		final Uri contentUri = SaveProvider.getContentUri();
		if (contentUri == null) {
			dbOpe = DB_OPE_ERROR_URI;
		} else {
			// Stays -1 if anything throws before the id is parsed, and the error flag of the
			// result is derived from it.
			long rowId = -1;
			StringBuilder sBuilder = new StringBuilder();
			try {
				final ContentValues cValue = DesignDBConverter.buildContentValues(value);

				final Uri uri = context.getContentResolver().insert(
						DatabaseUtils.addUri(contentUri, SaveDBDefine.TABLE_DESIGN),
						cValue);
				// A null URI from the resolver means no row was inserted, so this is treated like
				// a failure.
				if (uri == null) {
					rowId = -1;
				} else {
					rowId = ContentUris.parseId(uri);
				}
				// The caller reads the new id from the value itself; if the insert returned null
				// the value gets -1, and if an exception was thrown earlier the value is left
				// unchanged.
				value.setDesignId((int)rowId );
				sBuilder.append("[insert rowId:" + rowId + "]");
			} catch (Exception e) {
				sBuilder.append("[insert error:" + e.toString() + "]");
			}

			// Example: a returned URI ending in /5 gives rowId 5, no error and the message
			// "[insert rowId:5]".
			dbOpe = new DatabaseOperation(rowId == -1, sBuilder.toString(), rowId);

		}
		return dbOpe;

	}

	/**
	 * for update.
	 */
	public static DatabaseOperation update(Context context, DesignValue value) {
		DatabaseOperation dbOpe;
		final Uri contentUri = SaveProvider.getContentUri();
		if (contentUri == null) {
			dbOpe = DB_OPE_ERROR_URI;
		} else {

			StringBuilder sBuilder = new StringBuilder();
			boolean isError;
			try {
				// Matches by d_id, so the value must already hold the id of a stored design.
				final String designIdStr = String.valueOf(value.getDesignId());
				final String selection = "d_id = ?";
				final String[] selectionArgs = { designIdStr };

				final ContentValues cValue = DesignDBConverter.buildContentValues(value);

				final int affectRowCount = context.getContentResolver().update(
						DatabaseUtils.addUri(contentUri, SaveDBDefine.TABLE_DESIGN),
						cValue,
						selection,
						selectionArgs);
				// Zero affected rows counts as an error, for example when no row has this id.
				if (affectRowCount <= 0) {
					isError = true;
				} else {
					isError = false;
				}
				sBuilder.append("[update affectRowCount:" + affectRowCount + "]");
			} catch (Exception e) {
				isError = true;
				sBuilder.append("[update error:" + e.toString() + "]");
			}

			// An update has no new row id to report, so DB_ACCESS_INVALIDITY is passed in its
			// place.
			dbOpe = new DatabaseOperation(isError, sBuilder.toString(), DB_ACCESS_INVALIDITY);

		}
		return dbOpe;

	}

	/**
	 * Deletes the design row first and then its pages by design id; the page delete runs even when
	 * the design delete found nothing or failed. The returned count covers only design rows and is
	 * -1 on failure.
	 */
	public static DeleteOperation delete(Context context, DesignValue value) {

		final String designIdStr = String.valueOf(value.getDesignId());
		final String selection = "d_id = ?";
		final String[] selectionArgs = { designIdStr };
		final int rowCount = delete(context, SaveDBDefine.TABLE_DESIGN, selection, selectionArgs);

		// page deleted.
		final DeleteOperation pageDO = DesignPageDBAccessor.deleteByDesignId(context, value.getDesignId());

		final String msg = "delele: design=" + rowCount
				+ " (" + pageDO.getMessage()
				+ ")";
		LogUtils.d(msg);
		return new DeleteOperation(msg, rowCount);
	}

	/**
	 * Duplicates a design with its pages and shapes under new ids and returns false at the first
	 * failed insert, leaving any rows already inserted in place. The source rows are read but
	 * never written.
	 */
	public static boolean copy(Context context, DesignValue designValue)
	{
		// save design copy.
		DesignValue copyDesign = designValue.deepCopy();
		// Clearing the id makes buildContentValues leave d_id out, so the insert creates a new row
		// instead of reusing the source design's id.
		copyDesign.clearDesignId();
		StringBuilder sBuilder = new StringBuilder();
		// A null title becomes "_copy"; a title of "Home" becomes "Home_copy".
		if (copyDesign.getTitle() != null) {
			sBuilder.append(copyDesign.getTitle());
		}
		sBuilder.append("_copy");
		copyDesign.setTitle(sBuilder.toString());

		{
			final DatabaseOperation dbOpe = insert(context, copyDesign);
			LogUtils.d("design: copy save: err=" + dbOpe.getErrorMessage());
			if (dbOpe.isIsError()) {
				return false;
			}
			// Set by insert on copyDesign, as no error was reported.
			int newDesignId = copyDesign.getDesignId();

			// save page copy.
			ArrayList<DesignPageValue> srcPageList = DesignPageDBAccessor.selectByDesignId(context,
					designValue.getDesignId());
			// A design without pages is fully copied once its own row is saved.
			if (srcPageList == null || srcPageList.isEmpty()) {
				return true;
			}
			// Pages are copied in the design's page order, so the copies' ids, and the copy's list, follow it.
			srcPageList = DesignValueUtils.sortDesignPageValues(designValue.getPageIndexs(), srcPageList);

			// Maps each source page id to its copy's id; the shape loop uses it for both the
			// shapes' parent page and MOVE_PAGE targets.
			SparseIntArray matchPageIdMap = new SparseIntArray();

			for (DesignPageValue srcPage : srcPageList) {

				DesignPageValue copyPage = srcPage.deepCopy();
				// The source id must be read before clearPageId, because the copy's page insert
				// replaces it.
				final int prePageId = copyPage.getPageId();
				copyPage.clearPageId();
				copyPage.setParentDesignId(newDesignId);

				{
					final DatabaseOperation dbOpe_page = DesignPageDBAccessor.insert(context, copyPage);
					LogUtils.d("page: copy save: err=" + dbOpe_page.getErrorMessage());
					if (dbOpe_page.isIsError()) {
						return false;
					}

					final int newPageId = copyPage.getPageId();
					matchPageIdMap.put(prePageId, newPageId);
					LogUtils.d("    pageId changed: " + prePageId + " -> " + newPageId);

				}
			}

			// save shape copy.
			for (DesignPageValue srcPage : srcPageList) {
				// Shapes are still looked up by the source page id; the new id comes from the map
				// filled by the loop above, which holds every source page once all inserts
				// succeeded.
				final int prePageId = srcPage.getPageId();
				final int newPageId = matchPageIdMap.get(prePageId);

				ArrayList<ShapeValue> srcShapeList = DesignPageShapeDBAccessor.selectByPageId(context,
						prePageId);

				if (srcShapeList == null || srcShapeList.isEmpty()) {
					continue;
				}

				for (ShapeValue srcShape : srcShapeList) {

					// These shapes were loaded fresh for this copy, so they are changed in place
					// and inserted as new rows rather than copied again.
					srcShape.clearShapeId();
					srcShape.setParentPageId(newPageId);
					srcShape.setParentDesignId(newDesignId);
					// For MOVE_PAGE the action holds the target page id as a decimal string.
					// Example: if page 7 was copied as page 13, "7" becomes "13". A non-numeric
					// action throws and is left unchanged. A target outside this design is missing
					// from the map, and SparseIntArray.get then returns 0, so the action becomes
					// "0".
					if (srcShape.getActionType() == ActionType.MOVE_PAGE) {
						try {
							final int preMovePageId = Integer.valueOf(srcShape.getAction());
							final int newMovePageId = matchPageIdMap.get(preMovePageId);
							srcShape.setAction(String.valueOf(newMovePageId));
						} catch (Exception e) {
							// nop.
						}

					}
				}

				// save shapes
				{
					// Each page's shapes are written with one bulk insert, after all their ids
					// have been remapped.
					final DatabaseOperation dbOpe_shape = DesignPageShapeDBAccessor.bulkInsert(context, srcShapeList);
					LogUtils.d("shape: copy save: err=" + dbOpe_shape.getErrorMessage());
					if (dbOpe_shape.isIsError()) {
						return false;
					}
				}

			}

		}

		return true;

	}

	// -------------------------------------------------------------------------
	// Inner Class.
	// -------------------------------------------------------------------------

	/**
	 * it returns the cursor loader of select.
	 */
	public static class DesignCursorLoader extends DatabaseCursorLoader
	{
		DesignCursorLoader(Context context)
		{
			super(context);
		}

		/**
		 * Converts the loaded cursor with the same converter as select, so the loader delivers an
		 * ArrayList of DesignValue.
		 */
		@Override
		protected Object convertData(Cursor cursor)
		{
			ArrayList<DesignValue> list = convertCursor(cursor, new CursorConverter<DesignValue>() {
				@Override
				public DesignValue convert(Cursor cursor)
				{
					return DesignDBConverter.convert(cursor);
				}
			});
			return list;
		}
	}
}
