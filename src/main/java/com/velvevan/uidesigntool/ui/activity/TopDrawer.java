/*
 * Wraps the activity's DrawerLayout: it adds a shadow, creates an ActionBarDrawerToggle as the
 * drawer listener, and handles clicks on three drawer buttons. The host must call getDrawerToggle
 * in onPostCreate, onConfigurationChanged and onOptionsItemSelected so the toolbar indicator and
 * up button stay in step with the drawer. The home button closes the drawer; the message and other
 * buttons start their own activities.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;

/**
 * Drawer<br>
 */
public class TopDrawer implements View.OnClickListener {

    /**
     * Used as the Context for the intents started from drawer clicks.
     */
    final BaseActivity mActivity;

    final DrawerLayout mDrawerLayout;

    final DrawerToggle mDrawerToggle;

    final View mHome;

    final View mMessageBtn;

    final View mOtherBtn;

    TopDrawer(BaseActivity activity) {
        mActivity = activity;
        // Looks the view up in the activity, so the activity's content view must already be set.
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerToggle = new DrawerToggle(activity, mDrawerLayout);
        // The toggle is both the drawer listener and the object the activity forwards its
        // callbacks to, so the indicator follows the drawer's movement.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // home
        mHome = mDrawerLayout.findViewById(R.id.top_drawer_home);
        mHome.setOnClickListener(this);
        // message
        mMessageBtn = mDrawerLayout.findViewById(R.id.top_drawer_message);
        mMessageBtn.setOnClickListener(this);

        mOtherBtn = mDrawerLayout.findViewById(R.id.top_drawer_other);
        mOtherBtn.setOnClickListener(this);

    }

    // ------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------
    /**
     * ドロワーアクション
     */
    interface DrawerActionListener {

        void onDrawerAction(DesignPageEditDrawer.DrawerAction action);

    }

    // ------------------------------------------------------------------------
    // ActionBarDrawerToggle
    // ------------------------------------------------------------------------
    class DrawerToggle extends ActionBarDrawerToggle {

        public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
            // The two strings are the accessibility descriptions the toggle uses for open and
            // close.
            super(activity, drawerLayout,
                    R.string.drawer_open, // "open drawer" description for accessibility
                    R.string.drawer_close // "close drawer" description for accessibility
            );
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

    // ------------------------------------------------------------------------
    // Getter
    // ------------------------------------------------------------------------
    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    public void open() {
        // Opens the drawer on the start edge, the same edge that gets the shadow.
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void close() {
        mDrawerLayout.closeDrawers();
    }

    public void lockClose() {
        // Keeps the drawer closed and blocks opening it by swipe until unlock is called.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    // ------------------------------------------------------------------------
    // View Handler
    // ------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_drawer_home) {
            // ドロワーを閉める
            close();
        } else if (id == R.id.top_drawer_message) {
            // メッセージ処理
            Intent intent = new Intent(mActivity, OpinionActivity.class);
            // The drawer stays as it is when this activity starts, since close is not called here.
            mActivity.startActivity(intent);
        } else if (id == R.id.top_drawer_other) {
            // その他
            Intent intent = new Intent(mActivity, AppInfoActivity.class);
            mActivity.startActivity(intent);
        }
    }

}
