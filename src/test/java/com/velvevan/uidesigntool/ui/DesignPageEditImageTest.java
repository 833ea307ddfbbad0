/*
 * Drives the image picker and the saved-image grid under Robolectric with native graphics, acting
 * as the gallery by registering content URIs whose streams the shadow content resolver serves. The
 * first test sends the picker a non-image stream and then a 1280 x 640 PNG, checking the preview,
 * whether select is enabled, and the stored file. The second saves three files, opens the grid
 * from the top screen and walks through long-press selection, cancel, a confirmed delete and the
 * empty state. A third test pins the sample-size rule, and the helpers build the content URI, seed
 * saved files and fake a long press with real touch events.
 */
package com.velvevan.uidesigntool.ui;

import static com.velvevan.uidesigntool.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.velvevan.uidesigntool.TestUtils;
import com.velvevan.uidesigntool.ui.activity.*;
import com.velvevan.uidesigntool.util.ImageFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.time.Duration;

/**
 * Picking an image (job 27) and the saved images (job 28). The test plays the gallery app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignPageEditImageTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The folder the saved-image test counts files in; the wait after the delete relies on
     * ImageFileUtils.save having written the seeded files here.
     */
    private final File dir = new File(ctx.getFilesDir(), "designimage");

    @Test
    public void galleryPickShowsImageAndSelectSavesItScaledButNoImageLeavesSelectOff() throws Exception {
        Activity picker = Robolectric.setupActivity(DesignPageEditImageActivity.class);
        picker.findViewById(design_page_edit_image_btn_search_gallary).performClick();
        // The gallery button must start an activity for a result; the test reads that intent and
        // later answers it with receiveResult, standing in for the gallery.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri text = Uri.parse("content://gallery.test/text/1");
        // A readable stream that is not an image: the picker must show its no-image view and keep
        // select disabled rather than fail.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("no image".getBytes()));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(text));
        assertEquals(View.VISIBLE, picker.findViewById(design_page_edit_image_none).getVisibility());
        assertFalse(picker.findViewById(design_page_edit_image_btn_select).isEnabled());

        // A 1280 x 640 picture is shown 320 wide, a quarter of its width; the rule test below has
        // getSampleSize(4f) return 4.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery(1280, 640)));
        assertEquals(View.GONE, picker.findViewById(design_page_edit_image_none).getVisibility());
        ImageView image = picker.findViewById(design_page_edit_image);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Select finishes with RESULT_OK and the stored file's name in the RESULT_IMAGE extra;
        // reading that file back gives 320 x 160, the same 2:1 ratio as the source.
        picker.findViewById(design_page_edit_image_btn_select).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String name = shadowOf(picker).getResultIntent().getStringExtra(DesignPageEditImageActivity.RESULT_IMAGE);
        Bitmap stored = ImageFileUtils.get(ctx, name, 1);
        assertEquals(320, stored.getWidth());
        assertEquals(160, stored.getHeight());
    }

    @Test
    public void savedImagesFromTopLongPressSelectsThenDeleteOrCancel() throws Exception {
        // Three 40 x 30 files give the grid three cells; the third thumbnail is awaited because
        // thumbnails load asynchronously and the cells must be filled before any touch.
        saved("a.png", "b.png", "c.png");
        Activity top = Robolectric.setupActivity(TopActivity.class);
        top.findViewById(save_list_btn_saved_images).performClick();
        Intent intent = shadowOf(top).getNextStartedActivity();
        // The top screen only starts the grid, so the test builds it from that intent, which is
        // reused at the end to open the grid again.
        Activity images = Robolectric.buildActivity(DesignPageEditImageSelectActivity.class, intent).setup().get();
        GridView grid = images.findViewById(design_page_edit_image_select_gridview);
        ImageView thumb = grid.getChildAt(2).findViewById(design_page_edit_image_select_grid_image);
        TestUtils.waitFor(() -> thumb.getDrawable() != null);
        View bar = images.findViewById(design_page_edit_image_select_delete_container);

        // A long press on cell 0 marks it and shows the delete bar; cancel must clear both the
        // mark and the bar.
        longPress(grid, 0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(design_page_edit_image_select_grid_selected).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        images.findViewById(design_page_edit_image_select_btn_delete_cancel).performClick();
        TestUtils.idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(design_page_edit_image_select_grid_selected).getVisibility());

        // With two cells selected and the alert's positive button pressed, the adapter drops to
        // one item at once while the files leave the disk later, hence the wait on dir.
        longPress(grid, 0);
        longPress(grid, 2);
        images.findViewById(design_page_edit_image_select_btn_delete).performClick();
        TestUtils.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtils.idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, bar.getVisibility());
        TestUtils.waitFor(() -> dir.list().length == 1);

        // Removing the last file by hand and building a fresh grid must show the empty-state view.
        new File(dir, dir.list()[0]).delete();
        images = Robolectric.buildActivity(DesignPageEditImageSelectActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, images.findViewById(design_page_edit_image_select_no_image).getVisibility());
    }

    // ---- rules

    @Test
    public void sampleSizeIsSmallestPowerOfTwoNotBelowScale() {
        // Each scale rounds up to a power of two with 1 as the floor: 3.2 gives 4, 4 stays 4, 4.1
        // gives 8, and anything up to 1 gives 1.
        assertEquals(1, ImageFileUtils.getSampleSize(0.5f));
        assertEquals(1, ImageFileUtils.getSampleSize(1f));
        assertEquals(4, ImageFileUtils.getSampleSize(3.2f));
        assertEquals(4, ImageFileUtils.getSampleSize(4f));
        assertEquals(8, ImageFileUtils.getSampleSize(4.1f));
    }

    // ---- helpers

    /** The gallery's side: a PNG of this size behind a content URI. */
    private Uri gallery(int w, int h) {
        // The PNG is encoded once; the supplier hands out a new stream over the same bytes each
        // time the URI is opened, so repeated reads work.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery.test/images/1");
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private void saved(String... names) {
        for (String name : names) {
            // The test needs the names unchanged, so each save must return exactly the name it was
            // given.
            assertEquals(name, ImageFileUtils.save(ctx, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), name));
        }
    }

    /**
     * The touch lands on the cell's centre in grid coordinates, and down and up share one down
     * time so they form a single gesture.
     */
    private static void longPress(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper a second between down and up lets the long-press timeout fire
        // before the up arrives; without it the gesture is a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestUtils.idle();
    }
}
