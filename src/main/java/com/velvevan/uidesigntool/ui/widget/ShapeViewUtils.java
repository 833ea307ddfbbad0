/*
 * Builds shape views by inflating the layout resource that matches a shape type, then optionally
 * applying a full ShapeValue.
 */
package com.velvevan.uidesigntool.ui.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

public class ShapeViewUtils {
    public static ShapeViewImpl createView(LayoutInflater inflater, ShapeValue shapeValue) {
        ShapeViewImpl result = createView(inflater, shapeValue.getShapeType());
        // The view is inflated first and only then given the value's bounds, text and colors
        // through setShapeValue.
        result.setShapeValue(shapeValue);

        return result;
    }

    public static ShapeViewImpl createView(LayoutInflater inflater, ShapeType type) {
        View result = null;

        switch (type) {
            case Rect:
                // Inflating with a null root returns the layout's root view without parent layout
                // params; the cast at the end requires that root to implement ShapeViewImpl.
                result = inflater.inflate(R.layout.widget_shape_rect_view, null);
                break;

            case Circle:
                result = inflater.inflate(R.layout.widget_shape_circle_view, null);
                break;

            case Image:
                result = inflater.inflate(R.layout.widget_shape_image_view, null);
                break;

            case Icon:
                result = inflater.inflate(R.layout.widget_shape_icon_view, null);
                break;

            default:
                // A type without a layout throws here; a null type throws a NullPointerException
                // at the switch instead.
                throw new IllegalArgumentException("Shape'Type is Illegal.");
        }
        return (ShapeViewImpl) result;
    }
}
