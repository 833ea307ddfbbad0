/*
 * Lets the user reorder the pages of one design and then saves that order. The design and its page
 * list arrive as intent extras. The inner adapter shows each page with up and down buttons and
 * swaps entries inside the list it was given, so that list always holds the current order. When
 * the update button is tapped, the adapter's page ids are read in row order and written into the
 * design, and the design is saved through DesignDBAccessor. The updated design goes back to the
 * caller only if the save reported no error.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DesignPageSortActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key used both for the design passed in and for the updated design handed back in the
     * result intent.
     */
    public static final String INTENT_DESIGN_VALUE = "INTENT_DESIGN_VALUE";
    /**
     * Extra key for the serializable ArrayList of pages, expected in the order they are currently
     * shown.
     */
    public static final String INTENT_DESIGN_PAGE_LIST = "INTENT_DESIGN_PAGE_LIST";

    DesignValue mSaveValue;
    DesignPageSortAdapter mDesignPageSortAdapter;
    ListView mDesignPageListView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_page_sort);
        setToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        mSaveValue = (DesignValue) intent.getSerializableExtra(INTENT_DESIGN_VALUE);
        ArrayList<DesignPageValue> pageList = (ArrayList<DesignPageValue>)
                intent.getSerializableExtra(INTENT_DESIGN_PAGE_LIST);
        // The adapter works on pageList itself, so every swap made in the adapter changes this
        // list.
        mDesignPageSortAdapter = new DesignPageSortAdapter(this, pageList);
        mDesignPageListView = (ListView) findViewById(R.id.design_page_sort_list);
        mDesignPageListView.setAdapter(mDesignPageSortAdapter);

        View updateBtn = findViewById(R.id.design_page_sort_btn_update);
        updateBtn.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = true;
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen without saving, and other items are passed to
        // the base class.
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
    public void onClick(View v){
        // Once finish() has been called, a second tap is ignored, so the design cannot be saved
        // twice.
        if(isFinishing()){
            return;
        }

        int id = v.getId();
        if(id == R.id.design_page_sort_btn_update){
            // These are the page ids in the order now shown. For example, pages with ids 7 then 3
            // give {3, 7} after the second row is moved up.
            int[] updateIndexs = mDesignPageSortAdapter.getIndexs();
            mSaveValue.setPageIndexs(updateIndexs);

            DatabaseAccessor.DatabaseOperation dbOpe = DesignDBAccessor.update(this, mSaveValue);
            LogUtils.d("design update: " + dbOpe.getErrorMessage());

            // If the save fails, no result is set, so the caller receives RESULT_CANCELED and
            // keeps its old order. The screen closes in either case.
            if(!dbOpe.isIsError()){
                Intent intent = new Intent();
                intent.putExtra(DesignPageSortActivity.INTENT_DESIGN_VALUE, mSaveValue);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }


    /**
     * Holds the page list by reference and reorders it in place. mSize is read only once, which
     * holds because rows are only ever swapped, never added or removed.
     */
    class DesignPageSortAdapter extends ArrayAdapter<DesignPageValue> implements View.OnClickListener{

        final LayoutInflater mInflater;
        final List<DesignPageValue> mObjects;
        final int mSize;

        public DesignPageSortAdapter(Context context, List<DesignPageValue> objects){
            super(context, -1, objects);

            mInflater = LayoutInflater.from(context);
            mObjects = objects;
            mSize = mObjects.size();
        }

        @Override
        public boolean isEnabled(int position){
            // Rows cannot be selected as a whole; only their up and down buttons respond.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View result;

            if(convertView == null) {
                result = mInflater.inflate(R.layout.widget_design_page_sort_list_item, parent, false);
            } else {
                result = convertView;
            }

            DesignPageValue pageValue = getItem(position);

            TextView index = (TextView)result.findViewById(R.id.design_page_sort_list_item_index);
            // One-based number of the row's current slot. It is rewritten on each rebind after a
            // swap.
            index.setText(String.valueOf(position + 1));

            TextView title = (TextView)result.findViewById(R.id.design_page_sort_list_item_title);
            title.setText(pageValue.getTitle());

            TextView use = (TextView)result.findViewById(R.id.design_page_sort_list_item_use);
            use.setText(pageValue.getUse());

            View upBtn = result.findViewById(R.id.design_page_sort_list_item_btn_up);
            // The tag carries the row position to onClick. It is set again on every bind, so a
            // recycled view never keeps a stale position.
            upBtn.setOnClickListener(this);
            upBtn.setTag(position);

            View downBtn = result.findViewById(R.id.design_page_sort_list_item_btn_down);
            downBtn.setOnClickListener(this);
            downBtn.setTag(position);

            // The first row cannot move up and the last row cannot move down. Keeping those
            // buttons disabled keeps position - 1 and position + 1 in range in onClick. A sole row
            // is both first and last.
            if(position == 0){
                upBtn.setEnabled(false);
                downBtn.setEnabled(mSize > 1);
            } else if(position == (mSize - 1)){
                upBtn.setEnabled(true);
                downBtn.setEnabled(false);
            } else {
                upBtn.setEnabled(true);
                downBtn.setEnabled(true);
            }

            return result;
        }

        @Override
        public void onClick(View v){
            int id = v.getId();
            // The position comes from the Integer tag set in getView.
            int position = (int)v.getTag();

            DesignPageValue cur = mObjects.get(position);

            // move to up.
            if(id == R.id.design_page_sort_list_item_btn_up){
                // Swaps this row with the one above it. For example, moving position 2 up puts the
                // old row 1 at position 2 and the old row 2 at position 1.
                DesignPageValue up = mObjects.get(position - 1);
                mObjects.set(position - 1, cur);
                mObjects.set(position, up);

                // move to down.
            } else if(id == R.id.design_page_sort_list_item_btn_down){
                // Swaps this row with the one below it. The disabled down button on the last row
                // keeps position + 1 inside the list.
                DesignPageValue down = mObjects.get(position + 1);
                mObjects.set(position + 1, cur);
                mObjects.set(position, down);
            }

            // Rebinding refreshes the numbers, the tags and which buttons are enabled, all to
            // match the new order.
            notifyDataSetChanged();
        }

        /**
         * Returns one page id per row, in the current order. This array is what the design stores
         * as its page order.
         */
        int[] getIndexs(){
            int[] result = new int[mSize];
            for(int i = 0; i < mSize; ++i){
                result[i] = mObjects.get(i).getPageId();
            }

            return result;
        }
    }
}
