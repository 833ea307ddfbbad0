/*
 * Reuses ShapeMainLayout's tap and long-press handling unchanged, adding only the inflation
 * constructor.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ShapePreviewLayout extends ShapeMainLayout {
    public ShapePreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
