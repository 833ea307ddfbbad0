/*
 * Wraps the page editor's navigation drawer. It finds the drawer and its buttons in the activity
 * layout and turns each button click into a DrawerAction passed to a single registered listener. A
 * tutorial overlay is hidden when it is tapped or when the drawer opens. The overlay is also
 * hidden at construction once TutorialParam.SHAPE_EDIT_MENU_VIEWED is set, and every construction
 * sets that flag, so only the first drawer built after the flag is cleared shows it. The activity
 * must expose the drawer toggle through getDrawerToggle so it can forward its own events to it.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.TutorialParam;

public class DesignPageEditDrawer implements View.OnClickListener {

	final BaseActivity mActivity;
	
	final DrawerLayout mDrawerLayout;
	final DrawerToggle mDrawerToggle;
	
	final View mEditBgColorBtn;
	final View mEditShapeBtn;
	final View mEditIconBtn;
	final View mEditImageBtn;
	final View mReEditBtn;
	final View mCopyBtn;
	final View mEditLayerBtn;
	final View mSaveBtn;
	final View mFinishBtn;
	final View mTutorial;
	
	/**
	 * Stays null until setDrawerActionListener is called. Until then, drawer button clicks are
	 * ignored.
	 */
	DrawerActionListener mActionListener;
	
	/**
	 * The activity's layout must contain drawer_layout with all nine button ids inside it, plus
	 * the tutorial view. A missing view makes the matching setOnClickListener call throw.
	 */
	DesignPageEditDrawer(DesignPageEditActivity activity) {
		mActivity = activity;
		
		mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerToggle = new DrawerToggle(activity, mDrawerLayout);
		// The toggle is registered as the drawer listener so onDrawerOpened can hide the tutorial.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		mEditBgColorBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_set_bgcolor);
		mEditBgColorBtn.setOnClickListener(this);
		mEditShapeBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_add_shape);
		mEditShapeBtn.setOnClickListener(this);
		mEditIconBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_add_icon);
		mEditIconBtn.setOnClickListener(this);
		mEditImageBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_add_image);
		mEditImageBtn.setOnClickListener(this);
		mReEditBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_re_editing);
		mReEditBtn.setOnClickListener(this);
		mCopyBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_copy);
		mCopyBtn.setOnClickListener(this);
		mEditLayerBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_edit_layer);
		mEditLayerBtn.setOnClickListener(this);
		mSaveBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_save);
		mSaveBtn.setOnClickListener(this);
		mFinishBtn = mDrawerLayout.findViewById(R.id.design_page_edit_drawer_finish);
		mFinishBtn.setOnClickListener(this);
		// The tutorial view is looked up in the whole activity rather than inside the drawer.
		mTutorial = activity.findViewById(R.id.design_page_menu_tutorial);
		mTutorial.setOnClickListener(this);
		// The flag is read before it is set, so a construction that finds it false leaves the
		// tutorial visible. Every later construction hides it.
		if(TutorialParam.SHAPE_EDIT_MENU_VIEWED) {
			mTutorial.setVisibility(View.GONE);
		}
		TutorialParam.SHAPE_EDIT_MENU_VIEWED = true;
	}
	
	public DrawerLayout getDrawerLayout() { return mDrawerLayout; }
	public ActionBarDrawerToggle getDrawerToggle() { return mDrawerToggle; }
	
	/**
	 * The two string resources are the accessibility descriptions for the open and close actions.
	 */
	class DrawerToggle extends ActionBarDrawerToggle {

		public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
			super(
				activity
				, drawerLayout
				, R.string.drawer_open
				, R.string.drawer_close
			);
		}
		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
		}
		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
			// Opening the drawer counts as seeing the menu, so the tutorial is hidden.
			mTutorial.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	void setDrawerActionListener(DrawerActionListener listener) {
		mActionListener = listener;
	}
	
	interface DrawerActionListener {
		void onDrawerAction(DrawerAction action);
	}
	
	/**
	 * Opens from the START edge, the same side the shadow is set for.
	 */
	public void open() {
		mDrawerLayout.openDrawer(GravityCompat.START);
	}
	
	public void close() {
		mDrawerLayout.closeDrawers();
	}
	
	/**
	 * Closes the drawer and stops the user from opening it by swiping; open() can still open it.
	 */
	public void lockClose() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	public void unlock() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * Each drawer button maps to exactly one DrawerAction. A tap on the tutorial only hides it
	 * without notifying the listener, and unknown ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.design_page_edit_drawer_set_bgcolor) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.SET_BG_COLOR);
		} else if(id==R.id.design_page_edit_drawer_add_shape) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.ADD_SHAPE);
		} else if(id==R.id.design_page_edit_drawer_add_icon) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.ADD_ICON);
		} else if(id==R.id.design_page_edit_drawer_add_image) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.ADD_IMAGE);
		} else if(id==R.id.design_page_edit_drawer_re_editing) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.RE_EDITING);
		} else if(id==R.id.design_page_edit_drawer_copy) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.COPY);
		} else if(id==R.id.design_page_edit_drawer_edit_layer) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.EDIT_LAYER);
		} else if(id==R.id.design_page_edit_drawer_save) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.SAVE);
		} else if(id==R.id.design_page_edit_drawer_finish) {
			if(mActionListener!=null) mActionListener.onDrawerAction(DrawerAction.FINISH);
		} else if(id==R.id.design_page_menu_tutorial) {
			mTutorial.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * One constant per drawer button, in the order the buttons are wired in the constructor.
	 */
	enum DrawerAction {
		SET_BG_COLOR, ADD_SHAPE, ADD_ICON, ADD_IMAGE
		, RE_EDITING, COPY, EDIT_LAYER, SAVE, FINISH
	}
}
