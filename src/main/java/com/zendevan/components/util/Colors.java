/*
 * A fixed set of track colors, each pairing a spoken-name string resource with an int color value.
 * AccessibilityUtils.getColorDescriptionRes compares that value with Rgb565Colors.rgb565ToColor
 * output, so a color gets a name only on an exact match.
 */
package com.zendevan.components.util;

import com.zendevan.components.R;

/**
 * Enum of colors with their accessibility descriptions.
 */
public enum Colors
{
    RED(R.string.accessibility_color_red, -524288),
    LIGHT_BLUE(R.string.accessibility_color_light_blue, -16730888),
    DARK_BLUE(R.string.accessibility_color_dark_blue, -16776968),
    GREEN(R.string.accessibility_color_green, -16712704),
    ORANGE(R.string.accessibility_color_orange, -482304),
    PURPLE(R.string.accessibility_color_purple, -524040),
    YELLOW(R.string.accessibility_color_yellow, -459776);

    private final int contentDescriptionRes;
    private final int color;

    Colors(int contentDescriptionRes, int color)
    {
        this.contentDescriptionRes = contentDescriptionRes;
        this.color = color;
    }

    /**
     * Returns a new array on each call, listing the constants in declaration order.
     */
    public static Colors[] getAll()
    {
        return new Colors[]{RED, LIGHT_BLUE, DARK_BLUE, GREEN, ORANGE, PURPLE, YELLOW};
    }

    public int getColor()
    {
        return color;
    }

    public int getContentDescriptionRes()
    {
        return contentDescriptionRes;
    }
}
