/*
 * Draws a filled oval across the view, optionally ringed by a border band, using the paints and
 * border settings inherited from ShapeView.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velvevan.uidesigntool.value.ShapeType;

public class CircleView extends ShapeView {

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setColor(Color.RED);
    }

    RectF mRect = new RectF();
    RectF mBorderRect = new RectF();
    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        float borderWidth = 0;
        // The border counts only when it is turned on and its width is positive. For example, in a
        // 100 by 60 view with border 4, the border oval covers the full bounds and the fill oval
        // is drawn over it from 4,4 to 96,56.
        if (mIsBorder && mBorderWidth > 0) {
            borderWidth = mBorderWidth;
        }

        if (borderWidth > 0) {
            mBorderRect.set(0, 0, w, h);
            canvas.drawOval(mBorderRect, mBorderPaint);
        }
        mRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
        canvas.drawOval(mRect, mPaint);

        super.onDraw(canvas);
    }

    @Override
    public ShapeType getShapeType() {
        return ShapeType.Circle;
    }

}
