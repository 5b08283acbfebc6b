/*
 * Image view that shows a BatteryDrawable as its background and forwards battery status updates to
 * it.
 */
package com.zendevan.components.myinreach.battery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public final class BatteryImageView extends AppCompatImageView
{

    private final BatteryDrawable m_batteryDrawable;

    public BatteryImageView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // With a software layer, draw's path clip runs on a software canvas, which supports
        // clipPath with arbitrary paths on all Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_batteryDrawable = new BatteryDrawable(context.getResources(), BatteryDrawableStyle.create(context, isInEditMode()));
        setBackground(m_batteryDrawable);
    }

    public void setBatteryStatus(BatteryDrawableConfig batteryDrawableConfig)
    {
        m_batteryDrawable.setConfig(batteryDrawableConfig);
    }

}
