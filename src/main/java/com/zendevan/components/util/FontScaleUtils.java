/*
 * Reads the user's font scale from the resource configuration and classifies it against fixed
 * thresholds, given either a Context or Resources.
 */
package com.zendevan.components.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public abstract class FontScaleUtils
{
    /**
     * Comparisons use >=, so a scale of exactly 1.3 counts as extra large. Any scale from 1.1 up
     * counts as large, extra-large scales included.
     */
    private static final float XML_EXTRA_LARGE_FONT_SCALE = 1.3f;
    private static final float XML_LARGE_FONT_SCALE = 1.1f;
    private static final float XML_XX_LARGE_FONT_SCALE = 1.5f;

    public static float getFontScale(Context context)
    {
        Resources resources = context.getResources();
        return getFontScale(resources);
    }

    public static float getFontScale(Resources resources)
    {
        Configuration configuration = resources.getConfiguration();
        return configuration.fontScale;
    }

    public static boolean isExtraLargeFont(Context context)
    {
        float scale = getFontScale(context);
        return scale >= XML_EXTRA_LARGE_FONT_SCALE;
    }

    public static boolean isExtraLargeFont(Resources resources)
    {
        float scale = getFontScale(resources);
        return scale >= XML_EXTRA_LARGE_FONT_SCALE;
    }

    public static boolean isLargeFont(Context context)
    {
        float scale = getFontScale(context);
        return scale >= XML_LARGE_FONT_SCALE;
    }
}
