/*
 * Holds the single shape being edited and turns touch gestures on it into moves and callbacks.
 * Every touch goes to a GestureDetector, and onDown records whether the press landed inside the
 * shape and where the finger and the shape's centre were. onScroll drags the shape's centre by the
 * finger's offset and keeps it inside the layout. Taps and long presses that start inside the
 * shape are reported through EditLayoutListener.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvevan.uidesigntool.value.ShapeValue;

public class ShapeEditLayout extends ShapeLayout implements GestureDetector.OnGestureListener {

    public ShapeEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGestureDetector = new GestureDetector(context, this);
    }

    private final GestureDetector mGestureDetector;
    EditLayoutListener mEditLayoutListener = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only what the detector consumes counts as handled; returning false for a down event
        // stops the rest of that gesture from reaching this view.
        boolean handled = false;
        if (ev != null) {
            handled = mGestureDetector.onTouchEvent(ev);
        }

        return handled;
    }

    private int mTouchDownX;
    private int mTouchDownY;

    private int mTouchDownShapeX;
    private int mTouchDownShapeY;

    @Override
    public boolean onDown(MotionEvent e) {
        boolean result = false;
        if (getChildCount() == 0) {
            return false;
        }
        int x = (int) e.getX();
        int y = (int) e.getY();

        ShapeViewImpl shape = getEditShapeView();
        View view = (View) shape;

        if (view.getLeft() < x && view.getRight() > x
                && view.getTop() < y && view.getBottom() > y) {
            // 編集中のShapeViewの中をタッチ
            result = true;
        } else {
            result = false;
        }

        // A press outside the shape stores -1 in all four fields, which isDowned reads as no
        // active press.
        if (result) {
            mTouchDownX = x;
            mTouchDownY = y;

            mTouchDownShapeX = shape.getCenterX();
            mTouchDownShapeY = shape.getCenterY();
        } else {
            mTouchDownX = -1;
            mTouchDownY = -1;
            mTouchDownShapeX = -1;
            mTouchDownShapeY = -1;
        }
        return result;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!isDowned()) {
            return false;
        }
        if (mEditLayoutListener != null) {
            mEditLayoutListener.onShapeViewSelected(getEditShapeView());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getChildCount() == 0) {
            return false;
        }

        ShapeViewImpl shape = getEditShapeView();
        ShapeValue shapeValue = shape.getShapeValue();

        int shapeWidth = shapeValue.getWidth();
        int shapeHeight = shapeValue.getHeight();

        int x = (int) e2.getX();
        int y = (int) e2.getY();

        // The new centre is the press-time centre shifted by how far the finger moved: pressed at
        // x 100 with centre 80, then moved to 130, gives 110. It is then clamped so the shape
        // stays inside; a width of 40 in a 300-wide layout keeps the centre between 20 and 280.
        int changeX = mTouchDownShapeX - (mTouchDownX - x);
        if (changeX < shapeWidth / 2) {
            changeX = shapeWidth / 2;
        } else if (changeX > getWidth() - shapeWidth / 2) {
            changeX = getWidth() - shapeWidth / 2;
        }

        int changeY = mTouchDownShapeY - (mTouchDownY - y);
        if (changeY < shapeHeight / 2) {
            changeY = shapeHeight / 2;
        } else if (changeY > getHeight() - shapeHeight / 2) {
            changeY = getHeight() - shapeHeight / 2;
        }

        shape.setPosition(changeX, changeY);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!isDowned()) {
            return ;
        }
        if (mEditLayoutListener != null) {
            mEditLayoutListener.onShapeViewLongPressed(getEditShapeView());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * True when the last press landed inside the shape, as marked by onDown.
     */
    private boolean isDowned() {
        if (getChildCount() == 0) {
            return false;
        }
        if (mTouchDownX != -1 || mTouchDownY != -1
                || mTouchDownShapeX != -1 || mTouchDownShapeY != -1) {
            return true;
        } else {
            return false;
        }
    }

    public void setEditLayoutListener(EditLayoutListener listener) {
        mEditLayoutListener = listener;
    }

    @Override
    public void addShape(ShapeValue value) {
        // Clearing any existing child keeps just one shape, so the shape under edit is child 0.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        super.addShape(value);
    }

    /**
     * Returns child 0 when it is a shape view, or null when there is no child.
     */
    public ShapeViewImpl getEditShapeView() {
        View view = getChildAt(0);
        if (view != null && view instanceof ShapeViewImpl) {
            return (ShapeViewImpl) view;
        } else {
            return null;
        }
    }

    /**
     * Receives taps and long presses that begin inside the edited shape.
     */
    public interface EditLayoutListener {
        void onShapeViewSelected(ShapeViewImpl view);
        void onShapeViewLongPressed(ShapeViewImpl view);
    }
}
