/*
 * Shows the saved designs as a list and is the starting point for creating, opening, copying,
 * deleting, backing up and restoring them. The list loads asynchronously: loadDesignValues starts
 * a database cursor loader, and onLoadComplete builds a new adapter from the result. Copy, backup,
 * restore and delete first go through a popup or dialog fragment. Dialog answers come back to
 * onClickDialogFragment, keyed by DialogCodes, which deletes the row directly or starts one of the
 * background tasks. Each task shows a progress dialog while it runs and reports through a toast or
 * a follow-up dialog. Restore runs as a chain: the file select dialog, then readBackup, then a
 * restore confirm dialog, then restoreBackup, which reloads the list.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.velvevan.ui.widget.EventListenerView;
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
import com.velvevan.uidesigntool.util.DesignSampleUtils;
import com.velvevan.uidesigntool.util.PreferenceUtils;
import com.velvevan.uidesigntool.value.BackupValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.util.SimpleBackgroundAsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * TOP<br>
 *
 */
public class TopActivity extends BaseActivity implements DatabaseCursorLoader.DatabaseCursorLoaderListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for opening an existing design in DesignTopActivity; onActivityResult treats it
     * the same as REQCODE_NEW.
     */
    public static final int REQCODE_EDIT = 1;

    /**
     * Request code for DesignInfoNewActivity; on RESULT_OK the list is reloaded so the new design
     * appears.
     */
    public static final int REQCODE_NEW = 2;

    ListView mSaveListView;

    View mNoDataView;

    /**
     * Null until the first load that returns rows; onLoadComplete replaces it with a new instance
     * on every such load, so no reference to an older adapter stays valid.
     */
    SaveListAdapter mAdapter;

    /**
     * The indexes match the popup positions handled in SaveListAdapter.onClick: 0 copy, 1 delete,
     * 2 backup. Changing the order here changes which action each row runs.
     */
    String[] mPopupStrings = new String[3];

    /**
     * Pixel width for the per-row ListPopupWindow, read once from a dimension resource.
     */
    int mPopupWidth;

    /**
     * Built only after setContentView, because TopDrawer looks up its views in the activity's
     * layout.
     */
    TopDrawer mDrawer;

    View mNewDesign;

    View mRestoreDesign;

    // ------------------------------------------------------------------------
    // Override Activity
    // ------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One view of this screen; the sample is made only while this count is at most 1.
        PreferenceUtils.setPageViewCount(this, 1);
        // Must run before setToolbar and the findViewById calls below, which all need this layout
        // inflated.
        setContentView(R.layout.activity_top_save);
        setToolbar();
        // Shows the up indicator in the toolbar, which the drawer toggle uses as its open and
        // close button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawer's views live in the same layout, so this line must come after setContentView.
        mDrawer = new TopDrawer(this);

        mPopupStrings[0] = getString(R.string.com_word_copy);
        mPopupStrings[1] = getString(R.string.com_word_delete);
        mPopupStrings[2] = getString(R.string.com_word_backup);
        mPopupWidth = getResources().getDimensionPixelSize(R.dimen.save_list_menu_popup);

        mNewDesign = findViewById(R.id.top_btn_new);
        mNewDesign.setOnClickListener(this);
        mRestoreDesign = findViewById(R.id.top_btn_restore);
        mRestoreDesign.setOnClickListener(this);

        mNoDataView = findViewById(R.id.save_list_no_data);
        // Hidden until the first load finishes, so an empty state does not flash before the query
        // returns.
        mNoDataView.setVisibility(View.GONE);

        mSaveListView = (ListView) findViewById(R.id.save_list_view);
        mSaveListView.setOnItemClickListener(this);
        View savedImageBtn = findViewById(R.id.save_list_btn_saved_images);
        savedImageBtn.setOnClickListener(this);

        EventListenerView eventListenerView = (EventListenerView) findViewById(R.id.event_listener_view);
        // The first list load is deferred to the first layout callback instead of running directly
        // in onCreate.
        eventListenerView.setListener(new EventListenerView.EventListenerViewListener() {
            @Override
            public void onLayout() {
                // サンプルデータ生成
                if (!PreferenceUtils.isSampleCreated(TopActivity.this)) {
                    // ViewCountが1回の状態でだめならサンプルは生成しない
                    if (PreferenceUtils.getPageViewCount(TopActivity.this, TopActivity.class) > 1) {
                    }
                    // データがある場合はサンプルは生成しない
                    else if (DesignDBAccessor.getCount(TopActivity.this) != 0) {
                    }
                    // サンプルを作成
                    else {
                        // Runs on the calling thread before the list query below, so the sample
                        // rows are stored before the list loads.
                        DesignSampleUtils.createSample(TopActivity.this);
                        PreferenceUtils.setSampleCreated(TopActivity.this, true);
                    }
                }
                // Always runs, whether or not a sample was created. With false, nothing is
                // cleared, since no adapter exists yet on the first load.
                loadDesignValues(false);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's restored open or closed state once the
        // activity's state is restored.
        mDrawer.getDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can update its indicator for the new configuration.
        mDrawer.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_btn_new) {
            Intent in = new Intent(this, DesignInfoNewActivity.class);
            startActivityForResult(in, REQCODE_NEW);
        } else if (id == R.id.top_btn_restore) {
            // バックアップを復元
            if (DesignBackupUtils.isExternalArea()) {
                // When no backup files exist, the select dialog still opens, with an empty list.
                ArrayList<File> bkFileList = DesignBackupUtils.getFileList();
                showDialogFragment(BackupFileSelectDialogFragment.newInstance(bkFileList), DialogCodes.BACKUP_DESIGN_FILE_SELECT.getInt());
            }
            // SDカードメモリが検出できない場合
            else {
                // No file list is passed here; the dialog only shows the media error.
                showDialogFragment(BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.MediaError, null), DialogCodes.BACKUP_DESIGN_MEDIA_ERROR.getInt());
            }
        } else if (id == R.id.save_list_btn_saved_images) {
            // 画像一覧
            Intent intent = new Intent(this, DesignPageEditImageSelectActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home/up button to open or close the drawer; other items
        // fall back to the default handling.
        return mDrawer.getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The review check below runs for both request codes whatever the result, so cancelling an
        // edit still counts toward it.
        if (requestCode == REQCODE_EDIT || requestCode == REQCODE_NEW) {
            if (resultCode == RESULT_OK) {
                // 一覧を更新する
                loadDesignValues(true);
            }
            // レビューを依頼するダイアログを表示(5回以上閲覧時に一度だけ)
            if (!PreferenceUtils.isReviewAppealViewed(this)
                    && PreferenceUtils.getPageViewCount(this, DesignTopActivity.class) >= 5) {
                PreferenceUtils.setReviewAppealViewed(this, true);
                showDialogFragment(ReviewAppealDialogFragment.newInstance(), DialogCodes.REVIEW_APPEAL.getInt());
            }
        }
    }

    // ------------------------------------------------------------------------
    // Design Value読み込み
    // ------------------------------------------------------------------------
    private void loadDesignValues(boolean clear) {
        // リストを一旦削除
        if (clear && mAdapter != null) mAdapter.clear();
        // clear only decides whether the current rows are cleared before the query. The
        // database is queried either way, and results arrive in onLoadComplete.
        DesignDBAccessor.DesignCursorLoader loader = DesignDBAccessor.createSelectCursorLoader(getApplicationContext(), this);
        // Each call builds a new loader with this activity as listener. Results arrive later in
        // onLoadComplete, which replaces the adapter whatever clear was.
        loader.startLoading();
    }

    @Override
    public void onLoadComplete(Object result) {
        // A null result and an empty list both fall through to the no-data state below.
        if (result != null) {
            @SuppressWarnings("unchecked")
            ArrayList<DesignValue> saveList = (ArrayList<DesignValue>) result;
            if (saveList != null && !saveList.isEmpty()) {
                mNoDataView.setVisibility(View.GONE);
                mAdapter = new SaveListAdapter(this, saveList);
                mSaveListView.setAdapter(mAdapter);
                return;
            }
        }
        // データがない場合
        mNoDataView.setVisibility(View.VISIBLE);
        // Detaches the old adapter so no stale rows remain. mAdapter keeps its old reference.
        mSaveListView.setAdapter(null);
    }

    // ------------------------------------------------------------------------
    // ダイアログ処理
    // ------------------------------------------------------------------------
    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        // Each branch below also checks `which`, so answers from the other dialog codes and
        // negative buttons fall through with no action.
        DialogCodes code = DialogCodes.getCode(requestCode);

        // 削除処理
        if (code == DialogCodes.SAVE_DESIGN_DELETE_CONFIRM && which == DialogInterface.BUTTON_POSITIVE) {
            SaveValueDeleteConfirmDialogFragment d = SaveValueDeleteConfirmDialogFragment.class.cast(dialog);
            DesignValue delete = (DesignValue) d.getDeleteValue();
            // The row is removed from the list only after the database reports a successful
            // delete, so the list and the stored data stay in step.
            SaveDBAccessor.DeleteOperation dbOpe = DesignDBAccessor.delete(this, delete);
            if (!dbOpe.isDeleted()) {
                // 削除失敗
                Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
            } else {
                // リストから対応するデータを削除
                mAdapter.remove(delete);
                if (mAdapter.getCount() == 0) mNoDataView.setVisibility(View.VISIBLE);
            }
        }
        // バックアップ確認
        else if (code == DialogCodes.BACKUP_DESIGN_CONFIRM && which == DialogInterface.BUTTON_POSITIVE) {
            BackupDesignDialogFragment d = BackupDesignDialogFragment.class.cast(dialog);
            // Only the SaveConfirm type triggers a backup; other dialog types with this code do
            // nothing here.
            if (d.getType() == BackupDesignDialogFragment.BackupDialogType.SaveConfirm) createBackup(d.getDesignValue());
        }
        // Restore選択確認
        else if (code == DialogCodes.BACKUP_DESIGN_FILE_SELECT && which >= 0) {
            BackupFileSelectDialogFragment d = BackupFileSelectDialogFragment.class.cast(dialog);
            ArrayList<File> fileList = d.getFileList();
            // Guards against a null or empty list and an out-of-range index before get is called.
            if (fileList != null && !fileList.isEmpty() && which >= 0 && which < fileList.size()) {
                File bkFile = fileList.get(which);
                readBackup(bkFile);
            }
        }
        // Restore確認
        else if (code == DialogCodes.BACKUP_DESIGN_RESTORE_CONFIRM && which == DialogInterface.BUTTON_POSITIVE) {
            BackupRestoreConfirmDialogFragment d = BackupRestoreConfirmDialogFragment.class.cast(dialog);
            // d.getValue() is the parsed backup result that readBackup passed to the confirm
            // dialog.
            restoreBackup(d.getValue());
        }
    }

    // ------------------------------------------------------------------------
    // ListView Click
    // ------------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the first successful load are ignored.
        if (mAdapter != null) {
            DesignValue value = mAdapter.getItem(position);
            Intent in = new Intent(TopActivity.this, DesignTopActivity.class);
            // The design goes in the intent extra; the result comes back to onActivityResult with
            // REQCODE_EDIT.
            in.putExtra(DesignTopActivity.INTENT_SAVE_VALUE, value);
            startActivityForResult(in, REQCODE_EDIT);
        }
    }

    // ------------------------------------------------------------------------
    // コピー処理
    // ------------------------------------------------------------------------
    private void designCopy(final DesignValue value) {
        // Shared pattern for the four background tasks: show a progress dialog, run the work off
        // the UI thread, then dismiss it and report in onFinishTask.
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_copying));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        SimpleBackgroundAsyncTaskLoader<Boolean> loader;
        loader = new SimpleBackgroundAsyncTaskLoader<Boolean>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<Boolean>() {
            @Override
            public Boolean loadInBackground(int id) {
                // Runs in the background with the application context, so the task does not hold
                // the activity.
                return DesignDBAccessor.copy(getApplicationContext(), value);
            }

            @Override
            public boolean isEnableTask() {
                // The task stops being enabled once the activity is finishing.
                return !isFinishing();
            }

            @Override
            public void onCancelTask(int id) {
                // On cancel, the dismissal goes through progress.post with the flag true instead
                // of calling dismiss directly.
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
                // A null result counts as failure, the same as false.
                if (result != null && result) {
                    Toast.makeText(getApplicationContext(), R.string.toast_copied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
                }
                // 一覧更新
                loadDesignValues(true);
            }
        });
        // 実行
        loader.exec();
    }

    // ------------------------------------------------------------------------
    // バックアップ作成
    // ------------------------------------------------------------------------
    private void createBackup(final DesignValue value) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_backup_create_loading));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.SaveResult> loader;
        loader = new SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.SaveResult>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<DesignBackupUtils.SaveResult>() {
            @Override
            public DesignBackupUtils.SaveResult loadInBackground(int id) {
                // The activity size is passed to the save along with the design; only its result
                // type is used below.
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
                // SUCCESS leads to a completion dialog carrying the saved file; EMPTY means the
                // design had no pages. Any other type shows a generic error toast.
                if (result.getType() == DesignBackupUtils.SaveResultType.SUCCESS) {
                    // バックアップ完了
                    showDialogFragment(BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.SaveComplete, result.getFile()),
                            DialogCodes.BACKUP_DESIGN_COMPLETE.getInt());
                } else if (result.getType() == DesignBackupUtils.SaveResultType.EMPTY) {
                    // ページなし
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_error_nopage, Toast.LENGTH_SHORT).show();
                } else {
                    // エラー
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 実行
        loader.exec();
    }

    // ------------------------------------------------------------------------
    // バックアップ読み込み
    // ------------------------------------------------------------------------
    private void readBackup(final File bkFile) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_backup_read_loading));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.ReadResult> loader;
        loader = new SimpleBackgroundAsyncTaskLoader<DesignBackupUtils.ReadResult>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<DesignBackupUtils.ReadResult>() {
            @Override
            public DesignBackupUtils.ReadResult loadInBackground(int id) {
                // Reads and parses the chosen file in the background. Nothing is restored until
                // the user confirms in the dialog opened on SUCCESS.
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
                // A bad file name and a general failure share one error toast. Any other result
                // type shows nothing apart from dismissing the progress dialog.
                switch (result.getType()) {
                    case FAILURE_FILENAME:
                    case FAILURE:
                        Toast.makeText(getApplicationContext(), R.string.toast_backup_read_error, Toast.LENGTH_SHORT).show();
                        break;
                    case SUCCESS:
                        // The whole read result goes to the confirm dialog, which
                        // onClickDialogFragment hands back to restoreBackup when confirmed.
                        showDialogFragment(BackupRestoreConfirmDialogFragment.newInstance(result), DialogCodes.BACKUP_DESIGN_RESTORE_CONFIRM.getInt());
                        break;
                    default:
                        break;
                }
            }
        });
        // 実行
        loader.exec();
    }

    // ------------------------------------------------------------------------
    // バックアップ復元
    // ------------------------------------------------------------------------
    private void restoreBackup(final BackupValue bkValue) {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.dialog_backup_restore_loading));
        showDialogFragment(progress, DialogCodes.PROGRESS.getInt());
        SimpleBackgroundAsyncTaskLoader<Boolean> loader;
        loader = new SimpleBackgroundAsyncTaskLoader<Boolean>(getApplicationContext(), new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<Boolean>() {
            @Override
            public Boolean loadInBackground(int id) {
                // Restores the previously read backup in the background, passing the activity
                // size.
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
                if (result != null && result) {
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_restore_complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_backup_error, Toast.LENGTH_SHORT).show();
                }
                // 一覧更新
                loadDesignValues(true);
            }
        });
        // 実行
        loader.exec();
    }

    // ------------------------------------------------------------------------
    // ListAdapter
    // ------------------------------------------------------------------------
    class SaveListAdapter extends ArrayAdapter<DesignValue> implements View.OnClickListener {

        /**
         * Created once per adapter from the given context and reused for every row.
         */
        LayoutInflater mInflater;

        public SaveListAdapter(Context context, List<DesignValue> objects) {
            // The resource id -1 is never used, because getView below inflates its own row layout.
            super(context, -1, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views when the list supplies one, so each view setting below
            // must be set fully for every position.
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.widget_save_list_item, parent, false);
            }
            DesignValue item = getItem(position);
            // title
            TextView title = (TextView) v.findViewById(R.id.save_list_item_title);
            title.setText(item.getTitle());
            // memo
            TextView memo = (TextView) v.findViewById(R.id.save_list_item_memo);
            memo.setText(item.getMemo());
            // menu
            View menu = v.findViewById(R.id.save_list_item_menu);
            // The row's design is stored on the menu view, so the one adapter-wide click listener
            // can tell which row was tapped.
            menu.setTag(item);
            menu.setOnClickListener(this);
            // 最終行のみ下部に余白を表示
            View bottomPadding = v.findViewById(R.id.save_list_item_bottom_padding);
            // Both branches are needed because rows are recycled: a view that was the last row
            // would keep its padding if only VISIBLE were set. With 5 rows, only position 4 shows
            // it.
            if (position == getCount() - 1) {
                bottomPadding.setVisibility(View.VISIBLE);
            } else {
                bottomPadding.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            int id = v.getId();
            // Acts only on menu views that were tagged in getView.
            if (obj instanceof DesignValue && id == R.id.save_list_item_menu) {
                final DesignValue value = (DesignValue) obj;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TopActivity.this,
                        android.R.layout.simple_list_item_1, android.R.id.text1, mPopupStrings);
                // A new popup is built for each tap, anchored to the tapped menu view and sized by
                // mPopupWidth.
                final ListPopupWindow popup = new ListPopupWindow(TopActivity.this);
                popup.setWidth(mPopupWidth);
                popup.setAdapter(adapter);
                popup.setAnchorView(v);
                // Modal, so the popup takes touch input until it is dismissed.
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        if (position == 0) {
                            // コピー
                            designCopy(value);
                        } else if (position == 1) {
                            // 削除
                            showDialogFragment(
                                    SaveValueDeleteConfirmDialogFragment.newInstance(value),
                                    DialogCodes.SAVE_DESIGN_DELETE_CONFIRM.getInt());
                        } else if (position == 2) {
                            // バックアップ
                            // SDカードメモリが検出できる場合
                            if (DesignBackupUtils.isExternalArea()) {
                                showDialogFragment(
                                        BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.SaveConfirm, value),
                                        DialogCodes.BACKUP_DESIGN_CONFIRM.getInt());
                            }
                            // SDカードメモリが検出できない場合
                            else {
                                // With no usable external storage, the media error dialog opens
                                // instead of the confirm dialog.
                                showDialogFragment(
                                        BackupDesignDialogFragment.newInstance(BackupDesignDialogFragment.BackupDialogType.MediaError, null),
                                        DialogCodes.BACKUP_DESIGN_MEDIA_ERROR.getInt());
                            }
                        }
                        // Runs after any choice, so the popup closes before or while the chosen
                        // dialog or task opens.
                        popup.dismiss();
                    }
                });
                popup.show();
            }
        }

    }

}
