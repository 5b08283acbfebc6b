/*
 * Builds a teardrop outline inside a box of the given width and height, writing it into the given
 * Path after resetting it.
 */
package com.zendevan.libcore;

import android.graphics.Path;
import android.graphics.RectF;

abstract public class TeardropPathBuilder {

    public static void buildTeardropPath(Path path, float width, float height, float radius) {
        path.reset();
        // With no radius the shape is a plain triangle: bottom left, bottom right, top middle,
        // then back to the start.
        if (radius == 0f) {
            float midpoint = width / 2f;

            path.setLastPoint(0f, height);
            path.lineTo(width, height);

            path.setLastPoint(width, height);
            path.lineTo(midpoint, 0f);

            path.setLastPoint(midpoint, 0f);
            path.lineTo(0f, height);
        } else {
            float size = 2f * radius;
            float midpoint = (width / 2f);

            RectF bottomLeftCircleArea = new RectF(0f, height - size, size, height);
            RectF bottomRightCircleArea = new RectF(width - size, height - size, width, height);
            RectF topCircleArea = new RectF(midpoint - radius, 0f, midpoint + radius, size);

            // Water drop starting at bottom left
            path.arcTo(bottomLeftCircleArea, 210, -120);
            path.arcTo(bottomRightCircleArea, 90, -120);
            path.arcTo(topCircleArea, -30, -120);
        }
    }

}
