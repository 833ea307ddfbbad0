/*
 * Shows a shape of icon type as an ImageView whose square size is fixed by a dimension resource.
 * setShapeValue stores the value, picks the drawable from its icon type and lays the view out from
 * its top-left corner. setPosition then moves the view by its centre, and getShapeValue reports
 * the current top-left with the fixed size.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

public class IconView extends ImageView implements ShapeViewImpl {
    ShapeValue mValue;

    final int mSize;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mValue = new ShapeValue();
        mSize = context.getResources().getDimensionPixelSize(R.dimen.shape_icon_size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = right - left;
        int height = bottom - top;
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    @Override
    public int getCenterX() {
        return (getRight() + getLeft()) / 2;
    }

    @Override
    public int getCenterY() {
        return (getBottom() + getTop()) / 2;
    }

    @Override
    public void setPosition(int cx, int cy) {
        int width = getWidth();
        int height = getHeight();
        int l = cx - width / 2;
        int t = cy - height / 2;
        int r = l + width;
        int b = t + height;
        layout(l, t, r, b);
    }

    @Override
    public void setSize(int width, int height) {

    }

    @Override
    public ShapeValue getShapeValue() {
        mValue.setShapeType(getShapeType());
        mValue.setLeft(getLeft());
        mValue.setTop(getTop());
        // Right and bottom come from the fixed size, not from the current bounds.
        mValue.setRight(getLeft() + mSize);
        mValue.setBottom(getTop() + mSize);
        return mValue.deepCopy();
    }

    @Override
    public ShapeType getShapeType() {
        return ShapeType.Icon;
    }

    @Override
    public void setShapeValue(ShapeValue value) {
        mValue.set(value);

        setImageResource(mValue.getIconType().mResId);
        // Only the value's top-left is used; the size always comes from mSize, whatever right and
        // bottom the value holds.
        layout(value.getLeft(), value.getTop(), value.getLeft() + mSize, value.getTop() + mSize);
    }

    @Override
    public int getIndex() {
        return mValue.getIndex();
    }

    @Override
    public void setIndex(int index) {
        mValue.setIndex(index);
    }
}
