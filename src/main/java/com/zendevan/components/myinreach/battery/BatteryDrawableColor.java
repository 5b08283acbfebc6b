/*
 * Maps a charge percentage to one of three colour bands and resolves each band's colour resource.
 */
package com.zendevan.components.myinreach.battery;

import android.content.res.Resources;

import com.zendevan.earthmate.R;

public enum BatteryDrawableColor
{
    Normal(R.color.battery_color_normal, 51, 100),
    Low(R.color.battery_color_low, 26, 50),
    Emergency(R.color.battery_color_emergency, 0, 25);

    private final int m_colorRId;
    private final int m_lowPercent;
    private final int m_highPercent;

    BatteryDrawableColor(int colorRId, int lowPercent, int highPercent)
    {
        m_colorRId = colorRId;
        m_lowPercent = lowPercent;
        m_highPercent = highPercent;
    }

    public int getColor(Resources resources)
    {
        return resources.getColor(this.m_colorRId);
    }

    /**
     * Checks bands in declaration order with inclusive bounds 51–100, 26–50 and 0–25, so 40 fails
     * Normal and matches Low. A value below 0 or above 100 matches none and throws.
     */
    public static BatteryDrawableColor fromPercent(int percent)
    {
        for (BatteryDrawableColor batteryDrawableColor : values())
        {
            if (percent >= batteryDrawableColor.m_lowPercent && percent <= batteryDrawableColor.m_highPercent)
            {
                return batteryDrawableColor;
            }
        }

        throw new IllegalArgumentException("0 through 100 are valid percents");
    }

    public static BatteryDrawableColor[] allColors()
    {
        return new BatteryDrawableColor[] { Normal, Low, Emergency };
    }

}
