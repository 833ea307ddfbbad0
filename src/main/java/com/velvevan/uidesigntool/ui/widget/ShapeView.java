/*
 * Base TextView for one shape that maps between a ShapeValue and the view's own bounds, text and
 * colors, with a fill paint and a border paint. setShapeValue applies a value by laying the view
 * out at its bounds and setting text, text size and text color. getShapeValue rebuilds the value
 * from the current bounds, fill color and text and returns a deep copy. Position and size changes
 * go through layout(), and onLayout writes the resulting size back into the layout params.
 * Subclasses supply getShapeType.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.ShapeValue;

public abstract class ShapeView extends TextView implements ShapeViewImpl {
    ShapeValue mValue = new ShapeValue();
    Paint mPaint = new Paint();
    Paint mBorderPaint = new Paint();
    boolean mIsBorder = true;
    /**
     * One density-independent pixel in pixels, e.g. 2.0 on a display with density 2.
     */
    protected final float mBorderWidth;
    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);

        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(Color.BLACK);
        mBorderWidth = 1 * getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setBorder(boolean isBorder) {
        mIsBorder = isBorder;
    }

    /**
     * Keeps the layout params' width and height equal to the bounds just assigned, creating params
     * when the view has none; e.g. bounds 10, 20, 110, 70 give params of 100 by 50.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();

        int w = right - left;
        int h = bottom - top;
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        setLayoutParams(params);
    }

    @Override
    public int getCenterX() {
        // Integer division rounds down: left 10 and right 21 give 15.
        return (getRight() + getLeft()) / 2;
    }

    @Override
    public int getCenterY() {
        return (getBottom() + getTop()) / 2;
    }

    @Override
    public void setPosition(int cx, int cy) {
        int w = getWidth();
        int h = getHeight();

        int x0 = cx - w / 2;
        int y0 = cy - h / 2;
        int x1 = x0 + w;
        int y1 = y0 + h;

        layout(x0, y0, x1, y1);
    }

    @Override
    public void setSize(int w, int h) {
        int x0 = getLeft();
        int y0 = getTop();
        int x1 = x0 + w;
        int y1 = y0 + h;
        layout(x0, y0, x1, y1);
    }

    @Override
    public ShapeValue getShapeValue() {
        // Only type, fill color, bounds and text are refreshed from the view; index, text size,
        // text color, border flag and other fields stay as last stored by setShapeValue or
        // setIndex.
        mValue.setShapeType(getShapeType());
        mValue.setColor(mPaint.getColor());
        mValue.setLeft(getLeft());
        mValue.setTop(getTop());
        mValue.setRight(getRight());
        mValue.setBottom(getBottom());
        mValue.setText(getText().toString());
        return mValue.deepCopy();
    }

    @Override
    public void setShapeValue(ShapeValue shape) {
        //Save to local value
        mValue.set(shape);

        //Update paint value
        mPaint.setColor(shape.getColor());

        //Update shape value
        int l = shape.getLeft();
        int t = shape.getTop();
        int r = shape.getRight();
        int b = shape.getBottom();
        // Lays the view out at the stored bounds first, then setSize reapplies the value's width
        // and height from that top-left corner.
        layout(l, t, r, b);
        setSize(shape.getWidth(), shape.getHeight());
        setText(shape.getText());
        // getResourceTextSize already returns pixels, so the size is passed in px units to avoid
        // scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResourceTextSize(shape.getTextSize()));
        setTextColor(shape.getTextColor());

        setBorder(shape.isBorder());
    }

    @Override
    public int getIndex() {
        return mValue.getIndex();
    }

    @Override
    public void setIndex(int index) {
        mValue.setIndex(index);
    }

    /**
     * Maps a ShapeValue text size constant to a pixel size from dimension resources, which
     * getDimension returns already scaled for the display.
     */
    float getResourceTextSize(int textType) {
        float result = 0f;//px
        // Any other value falls back to m.
        switch (textType) {
            case ShapeValue.TEXT_SIZE_S:
                result = getContext().getResources().getDimension(R.dimen.shape_text_size_s);
                break;
            case ShapeValue.TEXT_SIZE_M:
                result =  getContext().getResources().getDimension(R.dimen.shape_text_size_m);
                break;
            case ShapeValue.TEXT_SIZE_L:
                result =  getContext().getResources().getDimension(R.dimen.shape_text_size_l);
                break;
            case ShapeValue.TEXT_SIZE_XL:
                result =  getContext().getResources().getDimension(R.dimen.shape_text_size_xl);
                break;
            default:
                result =  getContext().getResources().getDimension(R.dimen.shape_text_size_m);
        }
        return result;
    }
}
