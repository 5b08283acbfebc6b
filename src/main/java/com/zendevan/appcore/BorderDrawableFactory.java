/*
 * Creates a BorderedBackgroundDrawable for a context from four border-choice flags.
 */
package com.zendevan.appcore;

import android.content.Context;

public interface BorderDrawableFactory
{
    BorderedBackgroundDrawable create(Context context, boolean leftBottomDarkBorder, boolean rightTopDarkBorder, boolean dontBondDarkBorder, boolean dontBondLightBorder) ;
}
