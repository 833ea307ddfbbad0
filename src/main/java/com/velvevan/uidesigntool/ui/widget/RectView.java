/*
 * Draws a filled rectangle over the view. When a border is set, the border band is drawn first at
 * full size and the fill is inset inside it by the border width; for example, a 50 by 30 view with
 * border 2 is filled from 2,2 to 48,28.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.velvevan.uidesigntool.value.ShapeType;

public class RectView extends ShapeView {
    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        float border = 0;
        if (mIsBorder && mBorderWidth > 0) {
            border = mBorderWidth;
        }

        if (border > 0) {
            canvas.drawRect(0, 0, w, h, mBorderPaint);
        }
        canvas.drawRect(0 + border, 0 + border, w - border, h - border, mPaint);

        super.onDraw(canvas);
    }

    @Override
    public ShapeType getShapeType() {
        return ShapeType.Rect;
    }
}
