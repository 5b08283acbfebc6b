/*
 * Shows a map scale bar by setting a drawable as the view background. The formatter, map
 * projection and scale mode are passed to that drawable, and the view is invalidated each time so
 * the bar redraws with the new setting.
 */
package com.zendevan.components.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendevan.mapengine.MapProjection;
import com.zendevan.mapengine.ViewAttachable;

public class MapScaleBarView extends View implements ViewAttachable {

    private final ScaleBarDrawable m_drawable;

    @SuppressLint("NewApi")
    public MapScaleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_drawable = new ScaleBarDrawable(context);
        // Because the drawable is the background, it is sized to the view and drawn without an
        // onDraw override.
        setBackgroundDrawable(m_drawable);
    }

    /** Sets the string formatter */
    public void setStringFormatter(MapStringFormatter formatter) {
        m_drawable.setMapStringFormatter(formatter);
        invalidate();
    }

    @Override
    public void setView(MapProjection view) {
        m_drawable.setProjection(view);
        invalidate();
    }

    public void setScaleMode(int modeMetric) {
        m_drawable.setScaleMode(modeMetric);
        invalidate();
    }

}
