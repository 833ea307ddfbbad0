/*
 * Page editor host. onCreate reads the page being edited and the design's page list from the
 * intent extras, then builds the drawer and the manager and wires them to each other. After that,
 * the activity only forwards events: the drawer toggle gets the post-create sync, configuration
 * changes and menu items, and the manager gets the back key and activity results.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignPageValue;

import java.util.ArrayList;

/**
 * Page editor. The drawer and the manager do the editing; this activity joins them to its layout,
 * the page from the intent, the back key and activity results.
 */
public class DesignPageEditActivity extends BaseActivity {

    DesignPageValue mValue;
    ArrayList<DesignPageValue> mPageList;

    DesignPageEditDrawer mDrawer;
    DesignPageEditManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_page_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both extras are read using the key constants that DesignPageNewTemplateActivity defines,
        // so any screen that starts this one has to put the values under those keys.
        mValue = (DesignPageValue) getIntent().getSerializableExtra(DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_VALUE);
        mPageList = (ArrayList<DesignPageValue>) getIntent().getSerializableExtra(DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_LIST_VALUE);

        mDrawer = new DesignPageEditDrawer(this);
        // The manager is built with the drawer, and the drawer then reports its actions to the
        // manager, so the two hold references to each other. This order is needed because the
        // listener can only be set once the manager exists.
        mManager = new DesignPageEditManager(this, mDrawer);
        mDrawer.setDrawerActionListener(mManager);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is synced only after onPostCreate, once the drawer's restored open or closed
        // state is known, so that the toggle icon matches it.
        mDrawer.getDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawer.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at every menu item. When it handles the item, for
        // example the home button opening the drawer, the activity's own handling is skipped.
        return mDrawer.getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so the manager alone decides what the back key
        // does, including whether the activity finishes.
        mManager.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mManager.onActivityResult(requestCode, resultCode, data);
    }
}
