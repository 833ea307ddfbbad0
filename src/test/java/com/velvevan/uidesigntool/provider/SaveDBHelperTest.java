package com.velvevan.uidesigntool.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.value.DesignValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The save database that SaveDBHelper creates: a design's page order, stored as a blob, reads
 * back as written.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveDBHelperTest {

    @Test
    public void pageOrderBlobReadsBackAsWritten() {
        Context context = RuntimeEnvironment.getApplication();
        DesignValue value = new DesignValue();
        value.setTitle("Order");
        value.setMemo("memo");
        value.setPageIndexs(new int[] { 7, 300, -1, 65536 });
        DesignDBAccessor.insert(context, value);

        ArrayList<DesignValue> all = DesignDBAccessor.selectAll(context);
        assertEquals(1, all.size());
        assertEquals("Order", all.get(0).getTitle());
        assertArrayEquals(new int[] { 7, 300, -1, 65536 }, all.get(0).getPageIndexs());
    }
}
