/*
 * Builds the preview screen's navigation drawer: a list of page titles with a check on the current
 * page, plus a checkbox that shows or hides the preview footer. The activity must create it after
 * setContentView, because the constructor looks up the drawer views in the activity's layout. It
 * calls back into the activity for the current index, page jumps and footer visibility. The
 * activity in turn forwards toolbar, post-create and configuration events to the toggle from
 * getDrawerToggle.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignPageValue;

import java.util.ArrayList;

public class DesignPagePreviewDrawer
implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    final DesignPagePreviewActivity mActivity;
    final DrawerLayout mDrawerLayout;
    /**
     * Serves as both the drawer listener and the toolbar's home indicator.
     */
    final DrawerToggle mDrawerToggle;

    DesignPageEditDrawer.DrawerActionListener mActionListener;

    ListView mList;
    CheckBox mFooterVisibleCheck;

    DesignPagePreviewDrawer(DesignPagePreviewActivity activity) {
        mActivity = activity;

        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new DrawerToggle(activity, mDrawerLayout);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mList = (ListView) mDrawerLayout.findViewById(R.id.design_page_preview_drawer_list);
        mList.setOnItemClickListener(this);

        mFooterVisibleCheck = (CheckBox) mDrawerLayout.findViewById(R.id.design_page_preview_drawer_footer_visible_check);
        // Checked before the listener is attached, so setting the initial state does not call
        // setVisibleFooter.
        mFooterVisibleCheck.setChecked(true);
        mFooterVisibleCheck.setOnCheckedChangeListener(this);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    public void open() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void close() {
        mDrawerLayout.closeDrawers();
    }

    void updatePage() {
        // Rebinds the visible rows without a new adapter, so getView re-reads the current page for
        // the check mark.
        mList.invalidateViews();
    }

    private class ListAdapter extends ArrayAdapter<DesignPageValue> {

        final LayoutInflater mInflater;

        public ListAdapter(Context context, ArrayList<DesignPageValue> objects) {
            // Rows come from getView's own inflate, so no layout resource id is given to
            // ArrayAdapter.
            super(context, -1, objects);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; title and check are set on every call
            // because a reused row still shows the previous page's values.
            View view = convertView;

            if (view == null) {
                view = mInflater.inflate(R.layout.widget_design_page_preview_drawer_list_item, parent, false);
            }

            DesignPageValue page = getItem(position);

            TextView text = (TextView) view.findViewById(R.id.design_page_preview_drawer_list_text);
            text.setText(page.getTitle());

            View check = view.findViewById(R.id.design_page_preview_drawer_list_check);
            // Only the row whose index equals the pager's current item shows the check.
            if (position == mActivity.getCurrentPage()) {
                check.setVisibility(View.VISIBLE);
            }
            else {
                check.setVisibility(View.GONE);
            }

            return view;
        }
    }

    void setPageList(ArrayList<DesignPageValue> pageList) {
        // A null or empty list leaves the drawer without an adapter, so it shows no rows.
        if (pageList != null && !pageList.isEmpty()) {
            mList.setAdapter(new ListAdapter(mActivity, pageList));
        }
        else {
            mList.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Jumps straight to the tapped page without smooth scrolling, then closes the drawer.
        mActivity.setPageIndex(position, false);
        close();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox drives the footer directly; setVisibleFooter ignores a request that matches
        // the current state.
        mActivity.setVisibleFooter(isChecked);
    }

    class DrawerToggle extends ActionBarDrawerToggle {

        public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
            // The two strings are the accessibility descriptions announced when the drawer opens
            // and closes.
            super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
        }
    }
}
