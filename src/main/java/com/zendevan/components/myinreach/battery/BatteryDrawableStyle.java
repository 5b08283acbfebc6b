/*
 * Holds the stroke width, stroke colour and nub proportions, which BatteryDrawable reads directly
 * through package-private fields. create picks fixed values in edit mode and resource-backed
 * values otherwise. Both paths use nub fractions 0.2 and 0.5.
 */
package com.zendevan.components.myinreach.battery;

import android.content.Context;
import android.graphics.Color;

import com.zendevan.earthmate.R;

public class BatteryDrawableStyle
{
    final float m_strokeWidth;
    /**
     * Nub height as a fraction of the padded outline width, not its height.
     */
    final float m_cathodeHeightFrac;
    final float m_cathodeWidthFrac;
    final int m_strokeColor;

    public BatteryDrawableStyle(float strokeWidth, float cathodeHeightFrac, float cathodeWidthFrac,
                                int strokeColor)
    {
        this.m_strokeWidth = strokeWidth;
        this.m_cathodeHeightFrac = cathodeHeightFrac;
        this.m_cathodeWidthFrac = cathodeWidthFrac;
        this.m_strokeColor = strokeColor;
    }

    public static BatteryDrawableStyle createDefault()
    {
        float strokeWidth = 3;
        int strokeColor = Color.BLACK;
        float cathodeHeightFrac = 0.2F;
        float cathodeWidthFrac = 0.5F;

        return new BatteryDrawableStyle(strokeWidth, cathodeHeightFrac, cathodeWidthFrac, strokeColor);
    }

    public static BatteryDrawableStyle createFromResources(Context context)
    {
        // getDimension returns the dimension already converted to pixels, while createDefault uses
        // a raw 3.
        float strokeWidth = context.getResources().getDimension(R.dimen.battery_widget_stroke_width);
        float cathodeHeightFrac = 0.2F;
        float cathodeWidthFrac = 0.5F;
        int strokeColor = context.getResources().getColor(R.color.dark_grey_900);
        return new BatteryDrawableStyle(strokeWidth, cathodeHeightFrac, cathodeWidthFrac, strokeColor);
    }

    public static BatteryDrawableStyle create(Context context, boolean isInEditMode)
    {
        return isInEditMode ? createDefault() : createFromResources(context);
    }
}
