package com.velvevan.uidesigntool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.ui.activity.DesignTopActivity;
import com.velvevan.uidesigntool.ui.activity.SaveListActivity;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupRestoreConfirmDialogFragment;
import com.velvevan.uidesigntool.util.DesignBackupUtils;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 33: the save list screen lists and opens designs, and restores a backup from its options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheDesignsAndOpensOne() throws Exception {
        design("Shop");
        SaveListActivity saveList = start();
        ListView list = saveList.findViewById(R.id.save_list_view);
        assertEquals("Shop", ((TextView) list.getChildAt(0).findViewById(R.id.save_list_item_title)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(saveList).getNextStartedActivityForResult().intent;
        assertEquals(DesignTopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Shop", ((DesignValue) intent.getSerializableExtra(DesignTopActivity.INTENT_SAVE_VALUE)).getTitle());
    }

    @Test
    public void optionsMenuRestoresABackup() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DesignValue design = design("Shop");
        SaveListActivity saveList = start();
        DesignBackupUtils.save(context, saveList.getActivityWidth(), saveList.getActivityHeight(), design);

        shadowOf(saveList).clickMenuItem(R.id.menu_savelist_restore);
        TestUtils.idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TestUtils.waitFor(() -> {
            DialogFragment f = (DialogFragment) saveList.getFragmentManager().findFragmentByTag(BackupRestoreConfirmDialogFragment.TAG);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        ((AlertDialog) ((DialogFragment) saveList.getFragmentManager().findFragmentByTag(BackupRestoreConfirmDialogFragment.TAG))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView list = saveList.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 2);
        DesignValue restored = (DesignValue) list.getAdapter().getItem(0);
        assertEquals("Shop", restored.getTitle());
        assertEquals("P", DesignPageDBAccessor.selectByDesignId(context, restored.getDesignId()).get(0).getTitle());
    }

    private SaveListActivity start() throws InterruptedException {
        SaveListActivity saveList = Robolectric.buildActivity(SaveListActivity.class).setup().get();
        ListView list = saveList.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null);
        TestUtils.idle();
        return saveList;
    }

    private DesignValue design(String title) {
        DesignValue design = new DesignValue();
        design.setTitle(title);
        DesignDBAccessor.insert(context, design);
        DesignPageValue page = new DesignPageValue();
        page.setParentDesignId(design.getDesignId());
        page.setTitle("P");
        DesignPageDBAccessor.insert(context, page);
        return design;
    }
}
