package com.velvevan.uidesigntool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velvevan.database.DatabaseTable;
import com.velvevan.database.DatabaseUtils;
import com.velvevan.database.SqlStatementBuilder;
import com.velvevan.database.SqlStatementBuilder.ColumnDefinition;
import com.velvevan.uidesigntool.provider.SaveDBDefine;
import com.velvevan.uidesigntool.provider.SaveProvider;
import com.velvevan.uidesigntool.provider.db.table.DesignTable;
import com.velvevan.uidesigntool.util.DesignValueUtils;
import com.velvevan.uidesigntool.value.DesignPageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Job 34, the provider, and the rules the designs rest on: page order and the SQL built for the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachTableTakesInsertBulkInsertQueryUpdateDeleteAndCount() {
        String[] idColumns = {"d_id", "p_id", "s_id"};
        String[] textColumns = {"title", "title", "text"};
        ArrayList<DatabaseTable> tables = SaveDBDefine.getTables();
        for (int t = 0; t < 3; t++) {
            Uri uri = DatabaseUtils.addUri(SaveProvider.getContentUri(), tables.get(t));
            String text = textColumns[t];
            long id = ContentUris.parseId(resolver.insert(uri, values(text, "a")));
            assertTrue(id > 0);
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{values(text, "b"), null, values(text, "c")}));
            assertEquals(3, count(tables.get(t)));

            assertEquals(1, resolver.update(uri, values(text, "z"), idColumns[t] + " = ?", new String[]{String.valueOf(id)}));
            try (Cursor c = resolver.query(uri, new String[]{text}, idColumns[t] + " = ?", new String[]{String.valueOf(id)}, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("z", c.getString(0));
            }
            assertEquals(2, resolver.delete(uri, text + " in (?, ?)", new String[]{"b", "c"}));
            assertEquals(1, count(tables.get(t)));
        }
    }

    @Test
    public void anUnknownTableIsRejected() {
        Uri unknown = SaveProvider.getContentUri().buildUpon().appendPath("unknown_t").build();
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("title", "a")));
        assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(unknown, new ContentValues[]{values("title", "a")}));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("title", "a"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void pagesFollowTheStoredOrderUnlessItIsStale() {
        ArrayList<DesignPageValue> pages = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            DesignPageValue page = new DesignPageValue();
            page.setPageId(id);
            pages.add(page);
        }
        ArrayList<DesignPageValue> sorted = DesignValueUtils.sortDesignPageValues(new int[]{3, 1, 2}, pages);
        assertEquals(3, sorted.get(0).getPageId());
        assertEquals(1, sorted.get(1).getPageId());
        assertEquals(2, sorted.get(2).getPageId());
        // An order naming a page that is gone, one of another length, or none keeps the rows as loaded.
        assertSame(pages, DesignValueUtils.sortDesignPageValues(new int[]{3, 9, 2}, pages));
        assertSame(pages, DesignValueUtils.sortDesignPageValues(new int[]{2, 1}, pages));
        assertSame(pages, DesignValueUtils.sortDesignPageValues(null, pages));
    }

    @Test
    public void statementBuilderWritesTheTablesAndTheCount() {
        assertEquals("create table if not exists design_t (d_id INTEGER primary key autoincrement,title TEXT,"
                + "memo TEXT,page_indexs BLOB);", DesignTable.createTableSql());
        assertEquals("create table t (a INTEGER,b REAL,c TEXT, primary key(a,c));",
                SqlStatementBuilder.getCreateTableSql("t", false, new ColumnDefinition("a", int.class, null, true),
                        new ColumnDefinition("b", Float.class), new ColumnDefinition("c", String.class, null, true)));
        assertEquals("select count(*) from t;", SqlStatementBuilder.getCountSql("t", null));
        assertEquals("select count(a) from t where a=1;", SqlStatementBuilder.getCountSql("t", "a", "where a=1"));
        assertThrows(IllegalArgumentException.class, () -> SqlStatementBuilder.convertColumnType(Object.class));
    }

    private int count(DatabaseTable table) {
        try (Cursor c = resolver.query(DatabaseUtils.addUriForQueryCount(SaveProvider.getContentUri(), table), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }
}
