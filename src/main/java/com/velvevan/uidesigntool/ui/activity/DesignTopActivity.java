/*
 * Shows one design's title, memo and pages, and launches the screens that edit them. The design
 * arrives as an intent extra. Its pages are loaded from the database through a cursor loader and
 * passed, together with the design's stored page ids, to DesignValueUtils.sortDesignPageValues,
 * whose returned list sets the row order. An observer on the list adapter keeps the preview
 * button, the sort button and the empty view in step with the row count. Title, memo, sort and
 * delete changes call setResult(RESULT_OK), so the screen that opened this one can tell the design
 * changed.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.SaveValueDeleteConfirmDialogFragment;
import com.velvevan.uidesigntool.util.DesignValueUtils;
import com.velvevan.uidesigntool.util.PreferenceUtils;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.util.SimpleBackgroundAsyncTaskLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DesignTopActivity extends BaseActivity implements View.OnClickListener,
        DatabaseCursorLoader.DatabaseCursorLoaderListener, AdapterView.OnItemClickListener{


    /**
     * Key for the DesignValue this screen opens with. It must be present, because onCreate reads
     * its title and memo right away.
     */
    public static final String INTENT_SAVE_VALUE = "INTENT_SAVE_VALUE";

    /**
     * Request codes that tell results apart in onActivityResult. Page add, page info edit and
     * design edit all share REQCODE_DESIGN_PAGE_NEW, since each of them only needs a reload.
     */
    public static final int REQCODE_TITLE_MEMO_EDIT = 100;
    public static final int REQCODE_DESIGN_PAGE_NEW = 101;
    public static final int REQCODE_DESIGN_PAGE_SORT = 102;

    TextView mTitle;
    View mTitleBtn;

    TextView mMemo;
    View mMemoBtn;

    ListView mDesignPageListView;
    DesignPageListAdapter mDesignPageListAdapter;

    View mDesignPageNone;

    Button mDesignPageListSortBtn;
    Button mDesignPagePreviewBtn;

    /**
     * The design being shown. It is replaced or updated from the child screens' results and is
     * handed to those screens as an extra.
     */
    DesignValue mSaveValue;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // One view of this screen; Top shows the review appeal from 5 views on.
        PreferenceUtils.setPageViewCount(this, 1);
        setContentView(R.layout.activity_design_top);
        setToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // page item popup
        mDesignSelectPopupStrings[0] = getString(R.string.design_top_design_page_list_item_edit_info);
        // The array order must match positions 0 to 3 as tested in the popup's click handler:
        // info, design, copy, delete.
        mDesignSelectPopupStrings[1] = getString(R.string.design_top_design_page_list_item_edit_design);
        mDesignSelectPopupStrings[2] = getString(R.string.design_top_design_page_list_item_edit_copy);
        mDesignSelectPopupStrings[3] = getString(R.string.design_top_design_page_list_item_edit_delete);
        mDesignSelectPopupWidth = getResources().getDimensionPixelSize(R.dimen.design_select_popup);

        // title
        mTitleBtn = findViewById(R.id.design_top_btn_title);
        mTitleBtn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.edit_top_title);

        // memo
        mMemoBtn = findViewById(R.id.design_top_btn_memo);
        mMemoBtn.setOnClickListener(this);
        mMemo = (TextView) findViewById(R.id.edit_top_memo);

        // page preview btn
        mDesignPagePreviewBtn = (Button)findViewById(R.id.design_top_design_page_list_preview);
        mDesignPagePreviewBtn.setOnClickListener(this);
        // Both list buttons start disabled. DesignPageListObserver enables them once rows arrive.
        mDesignPagePreviewBtn.setEnabled(false);

        // page sort btn
        mDesignPageListSortBtn = (Button)findViewById(R.id.design_top_design_page_list_sort);
        mDesignPageListSortBtn.setOnClickListener(this);
        mDesignPageListSortBtn.setEnabled(false);

        // page list add btn
        View designPageAddBtn = findViewById(R.id.design_top_design_page_list_add);
        designPageAddBtn.setOnClickListener(this);

        // page list
        mDesignPageListAdapter = new DesignPageListAdapter(this, new ArrayList<ListValue>());
        // The observer is registered before any rows are added, so it also sees the first load.
        mDesignPageListAdapter.registerDataSetObserver(new DesignPageListObserver());

        mDesignPageListView = (ListView) findViewById(R.id.design_top_design_page_list);
        mDesignPageListView.setOnItemClickListener(this);
        mDesignPageListView.setAdapter(mDesignPageListAdapter);

        // no page info.
        mDesignPageNone = findViewById(R.id.design_top_design_page_none);
        // Stays hidden until a load or a change leaves no pages.
        mDesignPageNone.setVisibility(View.GONE);

        Intent intent = getIntent();
        mSaveValue = (DesignValue)intent.getSerializableExtra(INTENT_SAVE_VALUE);

        mTitle.setText(mSaveValue.getTitle());
        mMemo.setText(mSaveValue.getMemo());

        // The adapter is still empty here, so the first load does not need a clear.
        loadDesignPageValues(false);
    }

    /**
     * Starts an asynchronous load of this design's pages, and the results arrive in
     * onLoadComplete, which appends them. Reloads pass clear = true, so the new rows replace the
     * old ones instead of following them.
     */
    private void loadDesignPageValues(boolean clear){
        if(clear) {
            mDesignPageListAdapter.clear();
        }

        DesignPageDBAccessor.DesignPageCursorLoader loader =
                DesignPageDBAccessor.createSelectCursorLoader(getApplicationContext(), mSaveValue.getDesignId(), this);
        loader.startLoading();
    }

    // ヘッダアイテム処理
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = true;
        int id = item.getItemId();

        // The up arrow only closes the screen. Any result set earlier through setResult still
        // reaches the caller.
        switch(id){
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // A returned design is accepted only if it has the same id as the one shown, so a result
        // for some other design cannot replace it.
        if(requestCode == REQCODE_TITLE_MEMO_EDIT && resultCode == RESULT_OK && data != null){
            DesignValue updateValue = (DesignValue)data.getSerializableExtra(DesignInfoUpdateActivity.INTENT_UPDATE_VALUE);
            if(updateValue != null && updateValue.getDesignId() == mSaveValue.getDesignId()){
                mSaveValue = updateValue;
                mTitle.setText(mSaveValue.getTitle());
                mMemo.setText(mSaveValue.getMemo());

                // update
                setResult(RESULT_OK);
            }

        } else if(requestCode == REQCODE_DESIGN_PAGE_NEW && resultCode == RESULT_OK){
            // A page add or edit may have changed titles, uses or the set of pages, so the whole
            // list is reloaded from the database.
            loadDesignPageValues(true);

        } else if(requestCode == REQCODE_DESIGN_PAGE_SORT && resultCode == RESULT_OK){
            DesignValue updateValue = (DesignValue)
                    data.getSerializableExtra(DesignPageSortActivity.INTENT_DESIGN_VALUE);

            if(updateValue != null && updateValue.getDesignId() == mSaveValue.getDesignId()){
                // Only the page order is taken from the returned design; the rest of mSaveValue is
                // kept. The reload that follows applies the new order to the rows.
                mSaveValue.setPageIndexs(updateValue.getPageIndexs());

                setResult(RESULT_OK);
                loadDesignPageValues(true);
            }
        }
    }

    @Override
    public void onClick(View v){
        int id = v.getId();

        // The title and the memo share one edit screen.
        if(id == R.id.design_top_btn_title ||
                id == R.id.design_top_btn_memo){
            Intent intent = new Intent(this, DesignInfoUpdateActivity.class);
            intent.putExtra(DesignInfoUpdateActivity.INTENT_UPDATE_VALUE, mSaveValue);
            startActivityForResult(intent, REQCODE_TITLE_MEMO_EDIT);

        } else if(id == R.id.design_top_design_page_list_sort){
            Intent intent = new Intent(this, DesignPageSortActivity.class);
            intent.putExtra(DesignPageSortActivity.INTENT_DESIGN_VALUE, mSaveValue);
            // Passes the page list in its shown order. convertValueList gives null when there are
            // no rows, but the observer keeps this button disabled below two rows.
            intent.putExtra(DesignPageSortActivity.INTENT_DESIGN_PAGE_LIST,
                    mDesignPageListAdapter.convertValueList());
            startActivityForResult(intent, REQCODE_DESIGN_PAGE_SORT);

        } else if(id == R.id.design_top_design_page_list_preview){
            Intent intent = new Intent(this, DesignPagePreviewActivity.class);
            intent.putExtra(DesignPagePreviewActivity.INTENT_PREVIEW_PAGE_VALUES,
                    mDesignPageListAdapter.convertValueList());
            startActivity(intent);

        } else if(id == R.id.design_top_design_page_list_add){
            Intent intent = new Intent(this, DesignPageInfoNewActivity.class);
            // The add screen receives the parent design and the pages that already exist.
            intent.putExtra(DesignPageInfoActivity.INTENT_PARENT_VALUE, mSaveValue);
            intent.putExtra(DesignPageInfoNewActivity.INTENT_DESIGN_PAGE_LIST_VALUE,
                    mDesignPageListAdapter.convertValueList());
            startActivityForResult(intent, REQCODE_DESIGN_PAGE_NEW);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Each row opens a popup of four actions that act on that row's page. value is final so
        // the listener below can use it.
        ListValue item = mDesignPageListAdapter.getItem(position);
        final DesignPageValue value = item.mValue;

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1,
                        mDesignSelectPopupStrings);

        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setWidth(mDesignSelectPopupWidth);
        popup.setAdapter(adapter);
        popup.setAnchorView(view);
        popup.setModal(true);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                // 基本情報編集
                if(position == 0) {
                    Intent intent = new Intent(DesignTopActivity.this, DesignPageInfoUpdateActivity.class);
                    intent.putExtra(DesignPageInfoActivity.INTENT_PARENT_VALUE, mSaveValue);
                    intent.putExtra(DesignPageInfoUpdateActivity.INTENT_UPDATE_VALUE, value);
                    // The info edit reuses REQCODE_DESIGN_PAGE_NEW, so its result triggers the
                    // same full reload.
                    startActivityForResult(intent, REQCODE_DESIGN_PAGE_NEW);

                    // デザイン編集
                } else if(position == 1) {
                    Intent intent = new Intent(DesignTopActivity.this, DesignPageEditActivity.class);
                    intent.putExtra(DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_VALUE, value);
                    intent.putExtra(DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_LIST_VALUE,
                            mDesignPageListAdapter.convertValueList());
                    startActivityForResult(intent, REQCODE_DESIGN_PAGE_NEW);

                } else if(position == 2){
                    // Copying runs in the background and reloads the list itself when it finishes.
                    pageCopy(value);

                    // 画面削除
                } else if(position == 3){
                    // Nothing is deleted yet. The delete happens in onClickDialogFragment, and
                    // only if the user confirms.
                    showDialogFragment(SaveValueDeleteConfirmDialogFragment.newInstance(value),
                            DialogCodes.SAVE_DESIGN_PAGE_DELETE_CONFIRM.getInt());
                }

                // The popup closes after any choice.
                popup.dismiss();
            }
        });

        popup.show();
    }

    @Override
    public void onLoadComplete(Object data){
        if(data != null) {
            ArrayList<DesignPageValue> pageValues = (ArrayList<DesignPageValue>) data;
            if (pageValues != null && !pageValues.isEmpty()) {
                ArrayList<ListValue> values = new ArrayList<>(pageValues.size());
                final int[] pageIds = mSaveValue.getPageIndexs();
                // The design's stored page ids are passed along with the loaded pages, and the
                // returned list decides the row order.
                pageValues = DesignValueUtils.sortDesignPageValues(pageIds, pageValues);

                for(DesignPageValue pageValue: pageValues){
                    values.add(new ListValue(pageValue));
                }

                mDesignPageListAdapter.addAll(values);

                // Returning here skips the empty-state handling below.
                return;
            }
        }

        // A null or empty result leaves no rows: both list buttons are turned off and the empty
        // view is shown.
        mDesignPageListAdapter.clear();
        mDesignPagePreviewBtn.setEnabled(false);
        mDesignPageListSortBtn.setEnabled(false);
        mDesignPageNone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which){
        // Only the positive button of the page delete confirmation acts here. Other dialogs and
        // other buttons are ignored.
        DialogCodes code = DialogCodes.getCode(requestCode);

        if(code == DialogCodes.SAVE_DESIGN_PAGE_DELETE_CONFIRM
                && which == DialogInterface.BUTTON_POSITIVE){

            SaveValueDeleteConfirmDialogFragment saveFragment =
                    (SaveValueDeleteConfirmDialogFragment) dialog;

            DesignPageValue delete = (DesignPageValue)saveFragment.getDeleteValue();

            // The database row is deleted first. The list and the design's page order change only
            // if that delete succeeded.
            SaveDBAccessor.DeleteOperation dbOpe = DesignPageDBAccessor.delete(this, delete);
            if(!dbOpe.isDeleted()){
                Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.toast_deleted, Toast.LENGTH_SHORT).show();

                // delete list
                ListValue deleteTarget = mDesignPageListAdapter.findValue(delete);
                // Rows are matched by page id, because the dialog holds its own DesignPageValue
                // rather than one of the adapter's objects.
                mDesignPageListAdapter.remove(deleteTarget);

                // update
                int[] updatePageIndexs = mDesignPageListAdapter.getIndexs();
                // The stored order is rebuilt from the remaining rows, so the deleted id drops out
                // of it. getIndexs gives null once no rows remain.
                mSaveValue.setPageIndexs(updatePageIndexs);

                // The design is saved with the new order, and the result tells the caller that the
                // design changed.
                DesignDBAccessor.update(this, mSaveValue);
                setResult(RESULT_OK);
            }
        }
    }

    // copy the page in the background, then reload the list
    private void pageCopy(final DesignPageValue value){
        SimpleBackgroundAsyncTaskLoader<Boolean> loader = new SimpleBackgroundAsyncTaskLoader<>(getApplicationContext(),
                new SimpleBackgroundAsyncTaskLoader.IBackgroundTaskCallback<Boolean>(){
                    @Override
                    public Boolean loadInBackground(int id){
                        // Reports whether DesignPageDBAccessor.copy succeeded. A null result
                        // counts as a failure in onFinishTask.
                        return DesignPageDBAccessor.copy(getApplicationContext(), value, true, true);
                    }

                    @Override
                    public boolean isEnableTask(){
                        // The task counts as enabled only while this activity is not finishing.
                        return !isFinishing();
                    }

                    @Override
                    public void onCancelTask(int id){
                    }

                    @Override
                    public void onFinishTask(int id, Boolean result){
                        if(result != null && result){
                            Toast.makeText(getApplicationContext(), R.string.toast_copied,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.toast_error_unknown,
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Reloads after both success and failure, so the list shows whatever the
                        // database now holds.
                        loadDesignPageValues(true);
                    }
                });
        loader.exec();
    }


    /**
     * Adapter over ListValue wrappers. mObjects is the same list that the base ArrayAdapter
     * changes, so rows added or removed through clear, addAll and remove are seen by findValue,
     * convertValueList and getIndexs.
     */
    class DesignPageListAdapter extends ArrayAdapter<ListValue> {

        final LayoutInflater mInflater;
        final List<ListValue> mObjects;

        public DesignPageListAdapter(Context context, List<ListValue> objects){
            super(context, -1, objects);

            mInflater = LayoutInflater.from(context);
            mObjects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View result;

            if(convertView == null) {
                result = mInflater.inflate(R.layout.widget_design_top_design_page_list_item, parent, false);
            } else {
                result = convertView;
            }

            ListValue listValue = getItem(position);
            DesignPageValue pageValue = listValue.mValue;

            TextView index = (TextView)result.findViewById(R.id.design_top_design_page_list_item_index);
            // The one-based position, shown as the page number.
            index.setText(String.valueOf(position + 1));

            TextView title = (TextView)result.findViewById(R.id.design_top_design_page_list_item_title);
            title.setText(pageValue.getTitle());

            TextView use = (TextView)result.findViewById(R.id.design_top_design_page_list_item_use);
            use.setText(pageValue.getUse());

            return result;
        }

        /**
         * Searches the rows one by one for a matching page id, and returns null if no row has it.
         */
        ListValue findValue(DesignPageValue value){
            final int id = value.getPageId();
            for(ListValue lv: mObjects){
                if(lv.mValue.getPageId() == id){
                    return lv;
                }
            }

            return null;
        }

        /**
         * Unwraps the rows into a new list in display order. When there are no rows it returns
         * null, not an empty list.
         */
        ArrayList<DesignPageValue> convertValueList(){
            if(mObjects != null && !mObjects.isEmpty()) {
                ArrayList<DesignPageValue> list = new ArrayList<>(mObjects.size());
                for (ListValue lv : mObjects) {
                    list.add(lv.mValue);
                }
                return list;
            }

            return null;
        }

        /**
         * Returns the page ids in display order; for example, rows for pages 4, 9 and 1 give {4,
         * 9, 1}. Returns null when the list is empty.
         */
        int[] getIndexs(){
            int size = getCount();
            if(size > 0) {
                int[] result = new int[size];
                for (int i = 0; i < size; ++i) {
                    result[i] = mObjects.get(i).mValue.getPageId();
                }

                return result;
            }

            return null;
        }
    }


    /**
     * Serializable holder for one page, used as the adapter's item type.
     */
    private class ListValue implements Serializable{

        private static final long serialVersionUID = 1L;

        final DesignPageValue mValue;

        ListValue(DesignPageValue value){
            mValue = value;
        }
    }

    class DesignPageListObserver extends DataSetObserver{

        @Override
        public void onChanged(){
            int count = mDesignPageListAdapter.getCount();
            if(count == 0){
                mDesignPagePreviewBtn.setEnabled(false);
                mDesignPageListSortBtn.setEnabled(false);
                mDesignPageNone.setVisibility(View.VISIBLE);
            } else {
                mDesignPagePreviewBtn.setEnabled(true);
                mDesignPageListSortBtn.setEnabled(count >= 2);
                mDesignPageNone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filled in onCreate, before any row can be clicked and open the popup.
     */
    String[] mDesignSelectPopupStrings = new String[4];
    int mDesignSelectPopupWidth;
}
