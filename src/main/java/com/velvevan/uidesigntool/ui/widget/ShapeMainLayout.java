/*
 * Turns touches on a layout of shape views into listener callbacks. A GestureDetector receives
 * each touch event, and single taps and long presses are resolved by findShape to the topmost
 * child under the finger. A tapped shape whose action type is MOVE_PAGE, TOAST or MESSAGE is
 * passed with its action string to the registered ShapeLayoutListener, and a long-pressed shape is
 * passed whole. With no listener set, taps and long presses are ignored, and scrolls and flings
 * are never consumed.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.ShapeValue;

public class ShapeMainLayout extends ShapeLayout implements GestureDetector.OnGestureListener {
    /**
     * Created in the constructor with this layout as its listener, so the gesture callbacks below
     * run from onTouchEvent.
     */
    private final GestureDetector mGestureDetector;

    ShapeLayoutListener mListener;
    public ShapeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return event == null ? false : mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false when the layout has no children makes the view decline the down event,
        // so it gets no further events of that gesture and no tap is reported.
        return getChildCount() != 0;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean result = false;

        if (mListener != null) {
            ShapeValue value = findShape(e);
            if (value != null) {
                ActionType action =  value.getActionType();
                // Only these three action types reach the listener; any other type leaves result
                // false, so the tap is not consumed.
                if (action != null && action != ActionType.NONE) {
                    switch (action) {
                        case MOVE_PAGE:
                        case TOAST:
                        case MESSAGE:
                            mListener.onShapeAction(action, value.getAction());
                            result = true;
                            break;

                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mListener != null) {
            ShapeValue shape = findShape(e);
            if (shape != null) {
                mListener.onShapeLongTap(shape);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setShapeLayoutListener(ShapeLayoutListener listener) {
        mListener = listener;
    }

    public interface ShapeLayoutListener {
        public void onShapeAction(ActionType actionType, String action);
        public void onShapeLongTap(ShapeValue shape);
    }

    /**
     * Hit-tests the touch point against each child's bounds, edges included, from the last child
     * to the first, so the child drawn on top wins; e.g. with children spanning x 0 to 100 and 50
     * to 150, x 75 returns the second. Returns null when no child contains the point.
     */
    ShapeValue findShape(MotionEvent e) {
        ShapeValue result = null;

        int x = (int) e.getX();
        int y = (int) e.getY();

        // Search from the topmost child down
        int cnt = getChildCount();
        for (int i = cnt - 1; i >= 0; i--) {
            View view = getChildAt(i);

            // Every child is cast to ShapeViewImpl, and each child visited gets its child position
            // stored as its index before its value is read, so the returned shape carries its
            // current position.
            ShapeViewImpl impl = (ShapeViewImpl) view;
            impl.setIndex(i);

            ShapeValue shape = impl.getShapeValue();
            if (x >= view.getLeft() && x <= view.getRight()
                    && y >= view.getTop() && y <= view.getBottom()) {
                result = shape;
                break;
            }
        }
        return result;
    }
}
