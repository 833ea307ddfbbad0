/*
 * A blank view used as a layout probe. It calls its listener once, from the first onLayout that
 * happens while a listener is set, which is the point where sizes such as BaseActivity's content
 * width and height become readable.
 */
package com.velvevan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view that tells its listener when it is first laid out, that is once the screen has its
 * size.
 */
public class EventListenerView extends View
{
	public interface EventListenerViewListener {
		void onLayout();
	}

	private EventListenerViewListener mListener;
	/**
	 * This is set only when the listener actually fires, so a layout that happens before
	 * setListener does not use up the one call.
	 */
	private boolean mLaidOut;

	public EventListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(EventListenerViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The listener runs after the view's own layout, so its size is already final when the
		// callback reads it.
		super.onLayout(changed, left, top, right, bottom);
		if (!mLaidOut && mListener != null) {
			mLaidOut = true;
			mListener.onLayout();
		}
	}
}
