/*
 * Shows a shape of image type as an ImageView whose bitmap is fetched through ImageFileUtils for
 * the given value. setShapeValue stores the value, loads the bitmap or a fallback, and lays the
 * view out at the value's bounds. setPosition moves the view by its centre, setSize resizes it
 * from its top-left corner, and getShapeValue reports the live bounds.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.util.ImageFileUtils;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

public class ImageShapeView extends ImageView implements ShapeViewImpl {
    ShapeValue mValue;

    public ImageShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mValue = new ShapeValue();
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
        int l = getLeft();
        int t = getTop();
        layout(l, t, l + width, t + height);
    }

    @Override
    public ShapeValue getShapeValue() {
        // Unlike IconView, right and bottom are the live bounds, so a resize made through setSize
        // is reported.
        mValue.setShapeType(getShapeType());
        mValue.setLeft(getLeft());
        mValue.setTop(getTop());
        mValue.setRight(getRight());
        mValue.setBottom(getBottom());
        return mValue.deepCopy();
    }

    @Override
    public ShapeType getShapeType() {
        return ShapeType.Image;
    }

    @Override
    public void setShapeValue(ShapeValue value) {
        // Stored into mValue first, so getIndex and getShapeValue reflect the new value.
        mValue.set(value);

        // When no bitmap can be loaded, the error drawable is shown unscaled and centred on a gray
        // background; a loaded bitmap fills the view on no background.
        Bitmap bitmap = ImageFileUtils.get(getContext(), value);
        if (bitmap != null) {
            setScaleType(ScaleType.FIT_XY);
            setBackground(null);
            setImageBitmap(bitmap);
        } else {
            setScaleType(ScaleType.CENTER);
            setBackgroundColor(Color.GRAY);
            setImageResource(R.drawable.error);
        }

        layout(value.getLeft(), value.getTop(), value.getRight(), value.getBottom());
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
