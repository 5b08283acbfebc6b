/*
 * Immutable pair of fill percent and band colour that BatteryDrawable reads on each draw.
 */
package com.zendevan.components.myinreach.battery;

public final class BatteryDrawableConfig
{
    private final BatteryDrawableColor m_color;
    private final int m_fillPercent;

    public BatteryDrawableConfig(BatteryDrawableColor color, int fillPercent)
    {
        this.m_color = color;
        this.m_fillPercent = fillPercent;
    }

    public BatteryDrawableColor getColor()
    {
        return m_color;
    }

    public int getFillPercent()
    {
        return m_fillPercent;
    }

    /**
     * Derives the colour from the percent, so 30 gives Low at 30 percent; out-of-range percents
     * throw.
     */
    public BatteryDrawableConfig(int percentCharge)
    {
        this(BatteryDrawableColor.fromPercent(percentCharge), percentCharge);
    }
}
