/*
 * Places shape views at absolute positions taken from their ShapeValues and turns them back into
 * values. addShape builds a view for a value and places it at its bounds, and replaceShape swaps
 * the view at a value's index. getShapeValues and getShapeValuesDesc give each child its position
 * as its index before reading it back.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public abstract class ShapeLayout extends ViewGroup {

    public ShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty so that children keep the bounds given to them by direct layout() calls.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addShape(ShapeValue value) {
        // Index -1 appends the view, so it is drawn over earlier shapes.
        addShape(value, -1);
    }

    public void addShape(ShapeValue value, int index) {
        ShapeViewImpl view = ShapeViewUtils.createView(LayoutInflater.from(getContext()), value);
        addShapeView(view, index, value.getLeft(), value.getTop(), value.getRight(), value.getBottom());
    }

    public void addShapeList(ArrayList<ShapeValue> valueList) {
        for (ShapeValue value : valueList) {
            addShape(value);
        }
    }

    void addShapeView(ShapeViewImpl shape, int index, int l, int t, int r, int b) {
        View view = (View) shape;
        view.layout(l, t, r, b);
        addView(view, index, new LayoutParams(r - l, b - t));
    }

    public void replaceShape(ShapeValue value) {
        int index = value.getIndex();
        // The index is the one stamped by getShapeValues or getShapeValuesDesc; any index outside
        // the current children throws.
        if (index < 0 || index >= getChildCount()) {
            throw new RuntimeException("Index is invalid.");
        }
        View replaceView = getChildAt(index);

        // Inserting at index pushes the old view to index+1, and removing it leaves the new one at
        // index; for example, A,B,C with index 1 becomes A,N,B,C and then A,N,C.
        addShape(value, index);

        removeView(replaceView);
    }

    public ArrayList<ShapeValue> getShapeValues() {
        // Stays null when there are no children, so callers get null rather than an empty list.
        ArrayList<ShapeValue> shapeValues = null;

        final int count = getChildCount();
        for(int i = 0; i < count; i++) {
            if (shapeValues == null) {
                shapeValues = new ArrayList<ShapeValue>(count);
            }
            ShapeViewImpl shape = (ShapeViewImpl) getChildAt(i);
            shape.setIndex(i);

            ShapeValue value = shape.getShapeValue();
            shapeValues.add(value);
        }
        return shapeValues;
    }

    public ArrayList<ShapeValue> getShapeValuesDesc() {
        ArrayList<ShapeValue> shapeValues = null;

        final int count = getChildCount();
        for(int i = count - 1; i >= 0; i--) {
            if (shapeValues == null) {
                shapeValues = new ArrayList<ShapeValue>(count);
            }
            ShapeViewImpl shape = (ShapeViewImpl) getChildAt(i);
            // Each child still gets its own position as its index, even though the list runs from
            // the last child to the first.
            shape.setIndex(i);

            ShapeValue value = shape.getShapeValue();
            shapeValues.add(value);
        }
        return shapeValues;
    }
}
