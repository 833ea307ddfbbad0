/*
 * Shows the saved designs in a list and lets the user open, copy, delete, back up and restore
 * them. Designs are loaded through a database cursor loader into SaveListAdapter by
 * onLoadComplete. Opening a row starts DesignTopActivity for a result, and a RESULT_OK return
 * reloads the list. Each row's menu button opens a popup that either copies at once or shows a
 * confirmation dialog. Dialog answers come back through onClickDialogFragment, keyed by
 * DialogCodes, which hands off to the background workers. Restore is a chain: options menu,
 * file-select dialog, readBackup, restore-confirm dialog, restoreBackup.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevan.database.DatabaseCursorLoader;
import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.SaveDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupDesignDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupFileSelectDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupRestoreConfirmDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.ProgressDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ReviewAppealDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.SaveValueDeleteConfirmDialogFragment;
import com.velvevan.uidesigntool.util.DesignBackupUtils;
import com.velvevan.uidesigntool.util.PreferenceUtils;
import com.velvevan.uidesigntool.value.BackupValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.util.SimpleBackgroundAsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for three things: the design loader's results, taps on list rows,
 * and the saved-images button.
 */
public class SaveListActivity extends BaseActivity implements
        DatabaseCursorLoader.DatabaseCursorLoaderListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for opening a design in DesignTopActivity; onActivityResult ignores every other
     * code.
     */
    public static final int REQCODE_EDIT = 1;

    View mNoDataView;
    ListView mSaveListView;
    /**
     * Null until the first non-empty load. An empty load detaches the adapter from the list view
     * but leaves this field unchanged.
     */
    SaveListAdapter mAdapter;

    /**
     * The order matters: the popup handler treats position 0 as copy, 1 as delete and 2 as backup.
     */
    String[] mPopupStrings = new String[3];
    int mPopupWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_list);
        
        setToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPopupStrings[0] = getString(R.string.com_word_copy);
        mPopupStrings[1] = getString(R.string.com_word_delete);
        mPopupStrings[2] = getString(R.string.com_word_backup);
        
        // Pixel width for the row popup; ListPopupWindow.setWidth takes pixels, so the dimension
        // is converted here once.
        mPopupWidth = getResources().getDimensionPixelSize(R.dimen.save_list_menu_popup);
        
        mNoDataView = findViewById(R.id.save_list_no_data);
        // Hidden until onLoadComplete reports an empty or null result, so it does not flash before
        // the first load finishes.
        mNoDataView.setVisibility(View.GONE);
        
        mSaveListView = (ListView)findViewById(R.id.save_list_view);
        mSaveListView.setOnItemClickListener(this);
        
        View btnSaveImages = findViewById(R.id.save_list_btn_saved_images);
        btnSaveImages.setOnClickListener(this);
        
        // There is no adapter yet, so there is nothing to clear and false is passed.
        loadDesignValues(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.savelist, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_list_btn_saved_images) {
            Intent intent = new Intent(this, DesignPageEditImageSelectActivity.class);
            startActivity(intent);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar's up arrow just closes this screen and returns to the caller.
        case android.R.id.home:
            finish();
            return true;
            
        case R.id.menu_savelist_restore:
            // Backups live in the external area, so the file list is only read when that area is
            // usable.
            if (DesignBackupUtils.isExternalArea()) {
                //ファイル一覧を取得してファイル選択Dialogを表示する
                ArrayList<File> bkFileList = DesignBackupUtils.getFileList();
                showDialogFragment(BackupFileSelectDialogFragment.newInstance(bkFileList), DialogCodes.BACKUP_DESIGN_FILE_SELECT.getInt());
            } else {
                //SDの状態がおかしいので警告Dialogを表示する
                showDialogFragment(BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.MediaError, null), DialogCodes.BACKUP_DESIGN_MEDIA_ERROR.getInt());
            }
            // After break, the restore item still reaches super, and super's return value is used
            // instead of true.
            break;
            
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQCODE_EDIT) {
            // The list is reloaded only on RESULT_OK; other results keep the rows already shown.
            if (resultCode == RESULT_OK) {
                loadDesignValues(true);
            }
            
            // This runs on every return from editing, whatever the result code. The flag is set
            // before the dialog is shown, so the appeal appears at most once. For example, a
            // page-view count of 4 does nothing, and a count of 5 sets the flag and shows the
            // dialog.
            if (!PreferenceUtils.isReviewAppealViewed(this)) {
                int pageViewCount = PreferenceUtils.getPageViewCount(this, DesignTopActivity.class);
                if (pageViewCount >= 5) {
                    PreferenceUtils.setReviewAppealViewed(this, true);
                    showDialogFragment(ReviewAppealDialogFragment.newInstance(), DialogCodes.REVIEW_APPEAL.getInt());
                }
            }
        }
    }


    private void loadDesignValues(boolean clear) {
        // Clearing drops the stale rows while the reload runs; onLoadComplete then installs a new
        // adapter rather than refilling this one.
        if (clear && (mAdapter != null)) {
            mAdapter.clear();
        }

        // This activity is passed as the listener, so the loaded list arrives in onLoadComplete.
        DesignDBAccessor.DesignCursorLoader loader = DesignDBAccessor.createSelectCursorLoader(getApplicationContext(), this);
        loader.startLoading();
    }

    @Override
    public void onLoadComplete(Object data) {
        if (data != null) {
            // The unchecked cast assumes the loader delivers an ArrayList of DesignValue.
            ArrayList<DesignValue> saveList = (ArrayList<DesignValue>)data;
            if ((saveList != null) && (!saveList.isEmpty())) {
                mNoDataView.setVisibility(View.GONE);
                
                mAdapter = new SaveListAdapter(this, saveList);
                mSaveListView.setAdapter(mAdapter);
                return;
            }
        }
        
        // Reached for null data and for an empty list alike: the no-data view is shown and the
        // list is emptied.
        mNoDataView.setVisibility(View.VISIBLE);
        mSaveListView.setAdapter(null);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        // Each branch needs both the right dialog code and the right answer. Confirm dialogs need
        // the positive button. The file picker needs which >= 0, because Android button constants
        // are negative and list picks are zero-based indexes.
        DialogCodes code = DialogCodes.getCode(requestCode);
        if ((code == DialogCodes.SAVE_DESIGN_DELETE_CONFIRM) && (which == DialogInterface.BUTTON_POSITIVE)) {
            DesignValue delete = (DesignValue)SaveValueDeleteConfirmDialogFragment.class.cast(dialog).getDeleteValue();
            // On failure the row stays. On success the row is removed from the adapter directly
            // rather than reloading from the database.
            SaveDBAccessor.DeleteOperation dbOpe = DesignDBAccessor.delete(this, delete);
            if (!dbOpe.isDeleted()) {
                Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
            } else {
                // 成功した場合は直接更新
                mAdapter.remove(delete);
                
                // Removing the last row shows the no-data view; for example, deleting the only
                // design leaves the count at 0.
                if (mAdapter.getCount() == 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        } else if ((code == DialogCodes.BACKUP_DESIGN_CONFIRM) && (which == DialogInterface.BUTTON_POSITIVE)) {
            BackupDesignDialogFragment d = BackupDesignDialogFragment.class.cast(dialog);
            //Backupの種類が合っているかを確認
            if (d.getType() == BackupDesignDialogFragment.BackupDialogType.SaveConfirm) {
                createBackup(d.getDesignValue());
            }
        } else if ((code == DialogCodes.BACKUP_DESIGN_FILE_SELECT) && (which >= 0)) {
            BackupFileSelectDialogFragment d = BackupFileSelectDialogFragment.class.cast(dialog);
            ArrayList<File> fileList = d.getFileList();
            // The index is checked against the list the dialog holds; for example, which 3 with
            // three files is ignored.
            if ((fileList != null) && (!fileList.isEmpty()) && (which >= 0) && (which < fileList.size())) {
                File bkFile = fileList.get(which);
                readBackup(bkFile);
            }
        } else if ((code == DialogCodes.BACKUP_DESIGN_RESTORE_CONFIRM) && (which == DialogInterface.BUTTON_POSITIVE)) {
            BackupRestoreConfirmDialogFragment d = BackupRestoreConfirmDialogFragment.class.cast(dialog);
            // The confirm dialog was built from readBackup's successful result, so the value it
            // returns is what gets written back.
            restoreBackup(d.getValue());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            DesignValue value = mAdapter.getItem(position);
            
            Intent intent = new Intent(this, DesignTopActivity.class);
            // The design travels as an intent extra. REQCODE_EDIT makes the edit screen's result
            // come back to onActivityResult.
            intent.putExtra(DesignTopActivity.INTENT_SAVE_VALUE, value);
            startActivityForResult(intent, REQCODE_EDIT);
        }
    }

    /**
     * Binds each row to its DesignValue and also acts as the click listener for every row's menu
     * button.
     */
    class SaveListAdapter extends ArrayAdapter<DesignValue> implements View.OnClickListener {

        LayoutInflater mInflater;
        
        public SaveListAdapter(Context context, List<DesignValue> objects) {
            // The -1 resource is never used, because getView always inflates widget_save_list_item
            // itself.
            super(context, -1, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A recycled row view is reused as is; every field below is rebound, so nothing from
            // the row's previous item survives.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.widget_save_list_item, parent, false);
            } else {
                view = convertView;
            }
            
            DesignValue item = getItem(position);
            
            TextView title = (TextView)view.findViewById(R.id.save_list_item_title);
            title.setText(item.getTitle());
            
            TextView memo = (TextView)view.findViewById(R.id.save_list_item_memo);
            memo.setText(item.getMemo());
            
            View menu = view.findViewById(R.id.save_list_item_menu);
            // The tag carries this row's design to the shared onClick. It is reset on each bind
            // because recycled views change items.
            menu.setTag(item);
            menu.setOnClickListener(this);
            
            View bottomPadding = view.findViewById(R.id.save_list_item_bottom_padding);
            // Only the last row shows the extra bottom padding; with 5 items, only position 4
            // does. Both branches are needed because a recycled view keeps its old visibility.
            if (position == (getCount() - 1)) {
                bottomPadding.setVisibility(View.VISIBLE);
            } else {
                bottomPadding.setVisibility(View.GONE);
            }
            
            return view;
        }
        
        @Override
        public void onClick(View v) {
            final Object obj = v.getTag();
            
            int id = v.getId();
            // Both checks must pass, so a view without a design tag, or any other view, opens no
            // popup.
            if ((obj instanceof DesignValue) && (id == R.id.save_list_item_menu)) {
                final DesignValue value = (DesignValue)obj;
                
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        SaveListActivity.this,
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        mPopupStrings);
                
                // The popup is modal and anchored to the tapped menu button, and uses the same
                // label order as mPopupStrings.
                final ListPopupWindow popup = new ListPopupWindow(SaveListActivity.this);
                popup.setWidth(mPopupWidth);
                popup.setAdapter(adapter);
                popup.setAnchorView(v);
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            designCopy(value);
                        } else if (position == 1) {
                            // Deleting only asks for confirmation here; the actual delete happens
                            // in onClickDialogFragment after the positive button.
                            showDialogFragment(SaveValueDeleteConfirmDialogFragment.newInstance(value), DialogCodes.SAVE_DESIGN_DELETE_CONFIRM.getInt());
                        } else if (position == 2) {
                            // Backup needs the external area. Without it, the media-error dialog
                            // is shown instead and no design is passed to it.
                            if (DesignBackupUtils.isExternalArea()) {
                                //バックアップ確認Dialogを出す
                                showDialogFragment(BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.SaveConfirm, value), DialogCodes.BACKUP_DESIGN_CONFIRM.getInt());
                            } else {
                                //SDの状態がおかしいので警告Dialogを表示する
                                showDialogFragment(BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.MediaError, null), DialogCodes.BACKUP_DESIGN_MEDIA_ERROR.getInt());
                            }
                        }
                        // The popup closes after any choice, including a position that matches no
                        // branch.
                        popup.dismiss();
                    }
                });
                popup.show();
            }
        }
    }

    /**
     * Shows a progress dialog, duplicates the design in the database on the loader, then reports
     * the outcome and reloads the list.
     */
    private void designCopy(final DesignValue value) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_copying));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        
        SimpleBackgroundAsyncTaskLoader<Boolean> loader = new SimpleBackgroundAsyncTaskLoader<Boolean>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<Boolean>() {

            @Override
            public Boolean loadInBackground(int id) {
                // A true result means the copy succeeded. A null result is treated as a failure in
                // onFinishTask.
                return DesignDBAccessor.copy(getApplicationContext(), value);
            }

            @Override
            public boolean isEnableTask() {
                // The task is reported as enabled only while the activity is not finishing.
                return !isFinishing();
            }

            @Override
            public void onCancelTask(int id) {
                // When cancelled, the progress dialog is dismissed through the fragment's post
                // instead of being dismissed directly.
                progress.post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                }, true);
            }

            @Override
            public void onFinishTask(int id, Boolean result) {
                progress.dismiss();
                if ((result != null) && (result)) {
                    Toast.makeText(getApplicationContext(), R.string.toast_copied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
                }
                // The list is reloaded whatever the outcome, so the copy appears as a new row when
                // it succeeded.
                loadDesignValues(true);
            }
        });
        loader.exec();
    }

    /**
     * Writes one design to a backup file. The activity's width and height are passed so the saver
     * can use the current screen size.
     */
    private void createBackup(final DesignValue value) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_backup_create_loading));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        
        SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.SaveResult> loader = new SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.SaveResult>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<DesignBackupUtils.SaveResult>() {

            @Override
            public DesignBackupUtils.SaveResult loadInBackground(int id) {
                return DesignBackupUtils.save(getApplicationContext(), getActivityWidth(), getActivityHeight(), value);
            }

            @Override
            public boolean isEnableTask() {
                return !isFinishing();
            }

            @Override
            public void onCancelTask(int id) {
                progress.post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                }, true);
            }

            @Override
            public void onFinishTask(int id, DesignBackupUtils.SaveResult result) {
                progress.dismiss();
                // Three outcomes: SUCCESS shows the completion dialog with the written file, EMPTY
                // means the design has no pages, and anything else gets a generic error toast.
                if (result.getType() == DesignBackupUtils.SaveResultType.SUCCESS) {
                    //設計データのバックアップに成功
                    showDialogFragment(BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.SaveComplete, result.getFile()), DialogCodes.BACKUP_DESIGN_COMPLETE.getInt());
                } else if (result.getType() == DesignBackupUtils.SaveResultType.EMPTY) {
                    //設計データが一枚も存在しない
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_error_nopage, Toast.LENGTH_SHORT).show();
                } else {
                    //その他のエラーが起きた
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        loader.exec();
    }

    /**
     * Parses a chosen backup file. It does not restore it, but only asks for confirmation with the
     * parsed result.
     */
    private void readBackup(final File bkFile) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_backup_read_loading));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        
        SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.ReadResult> loader = new SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.ReadResult>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<DesignBackupUtils.ReadResult>() {

            @Override
            public DesignBackupUtils.ReadResult loadInBackground(int id) {
                return DesignBackupUtils.read(getApplicationContext(), getActivityWidth(), getActivityHeight(), bkFile);
            }
            
            @Override
            public boolean isEnableTask() {
                return !isFinishing();
            }

            @Override
            public void onCancelTask(int id) {
                progress.post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                }, true);
            }

            @Override
            public void onFinishTask(int id, DesignBackupUtils.ReadResult result) {
                progress.dismiss();
                // Both failure kinds share one toast. A result type not listed here leaves only
                // the dismissed progress dialog.
                switch (result.getType()) {
                case FAILURE:
                case FAILURE_FILENAME:
                    //バックアップデータの読み込みに失敗した
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_read_error, Toast.LENGTH_SHORT).show();
                    break;
                    
                case SUCCESS:
                    //バックアップデータの読み込みに成功
                    showDialogFragment(BackupRestoreConfirmDialogFragment.newInstance(result), DialogCodes.BACKUP_DESIGN_RESTORE_CONFIRM.getInt());
                    break;
                }
            }
        });
        loader.exec();
    }

    /**
     * Writes the parsed backup into storage, using the activity's current width and height, then
     * reloads the list.
     */
    private void restoreBackup(final BackupValue bkValue) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_backup_restore_loading));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        
        SimpleBackgroundAsyncTaskLoader<Boolean> loader = new SimpleBackgroundAsyncTaskLoader<Boolean>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<Boolean>() {

            @Override
            public Boolean loadInBackground(int id) {
                return DesignBackupUtils.restore(getApplicationContext(), getActivityWidth(), getActivityHeight(), bkValue);
            }
            
            @Override
            public boolean isEnableTask() {
                return !isFinishing();
            }

            @Override
            public void onCancelTask(int id) {
                progress.post(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                }, true);
            }

            @Override
            public void onFinishTask(int id, Boolean result) {
                progress.dismiss();
                // A null result counts as a failure, the same as false.
                if ((result != null) && (result)) {
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_restore_complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_error, Toast.LENGTH_SHORT).show();
                }
                // The list is reloaded after either outcome, so rows added by the restore appear
                // without leaving the screen.
                loadDesignValues(true);
            }
        });
        loader.exec();
    }

}
