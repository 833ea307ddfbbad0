/*
 * Gives every activity three things: a toolbar set as the action bar, the size of its laid-out
 * content, and a hub for dialog events. A dialog is shown with a request code, and each dialog
 * event the activity receives as a DialogFragmentCallback is passed to every registered callback
 * in the order they were registered. Subclasses call setToolbar after their layout is set, because
 * it looks the toolbar up by id.
 */
package com.velvevan.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentCallback;
import com.velvevan.uidesigntool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every activity: the toolbar, dialogs shown with a request code, and dialog events
 * handed on to the registered callbacks.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogFragmentCallback
{
	/**
	 * Callbacks are only ever added here. A callback registered twice gets each event twice.
	 */
	private final List<DialogFragmentCallback> mDialogFragmentCallbacks = new ArrayList<DialogFragmentCallback>();

	/**
	 * Makes the layout's toolbar the action bar.
	 */
	protected void setToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
	}

	/**
	 * Keeps the dialog's target fragment; its events come back with requestCode.
	 */
	public boolean showDialogFragment(BaseDialogFragment dialog, int requestCode) {
		// The code is set before show, so it is already in place for any event the dialog reports
		// back.
		dialog.setRequestCode(requestCode);
		return dialog.show(this);
	}

	public void registerDialogFragmentCallback(DialogFragmentCallback callback) {
		mDialogFragmentCallbacks.add(callback);
	}

	/**
	 * Width of the laid-out content.
	 */
	public int getActivityWidth() {
		// This reads 0 until the content view has been laid out, so callers need to wait for
		// layout, for example by using EventListenerView.
		return findViewById(android.R.id.content).getWidth();
	}

	/**
	 * Height of the laid-out content below the toolbar, if the layout has one.
	 */
	public int getActivityHeight() {
		View toolbar = findViewById(R.id.toolbar);
		// With no toolbar in the layout, the whole content height is returned. With a toolbar that
		// is 56 high in a 1000 high content view, the result is 944.
		return findViewById(android.R.id.content).getHeight() - (toolbar != null ? toolbar.getHeight() : 0);
	}

	@Override
	public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {
		// The same fan-out pattern, in registration order, is used for the cancel, dismiss and
		// click events below.
		for (DialogFragmentCallback c : mDialogFragmentCallbacks) c.onShowDialogFragment(dialog, requestCode);
	}

	@Override
	public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
		for (DialogFragmentCallback c : mDialogFragmentCallbacks) c.onCancelDialogFragment(dialog, requestCode);
	}

	@Override
	public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
		for (DialogFragmentCallback c : mDialogFragmentCallbacks) c.onDismissDialogFragment(dialog, requestCode);
	}

	@Override
	public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
		for (DialogFragmentCallback c : mDialogFragmentCallbacks) c.onClickDialogFragment(dialog, requestCode, which);
	}
}
