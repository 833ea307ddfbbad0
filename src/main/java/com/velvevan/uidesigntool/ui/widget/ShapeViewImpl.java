/*
 * Contract for shape views: center-based positioning, resizing, conversion to and from a
 * ShapeValue, and an index that ShapeMainLayout sets to the child position.
 */
package com.velvevan.uidesigntool.ui.widget;

import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

public interface ShapeViewImpl {
    ShapeType getShapeType();

    int getCenterX();
    int getCenterY();

    void setPosition(int cx, int cy);
    void setSize(int width, int height);

    void setShapeValue(ShapeValue shape);
    ShapeValue getShapeValue();

    int getIndex();
    void setIndex(int index);
}
