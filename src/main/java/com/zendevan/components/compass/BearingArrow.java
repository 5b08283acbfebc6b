/*
 * Holds one compass arrow: a mutable bearing and tag, plus fill and stroke paints fixed at
 * construction.
 */
package com.zendevan.components.compass;

import android.graphics.Paint;

public final class BearingArrow {

    float bearing;

    final Paint fill;

    final Paint stroke;

    int tag;

    public BearingArrow(final float bearing, final Paint fill, final Paint stroke, final int tag) {
        this.bearing = bearing;
        this.fill = fill;
        this.stroke = stroke;
        this.tag = tag;
    }

}
