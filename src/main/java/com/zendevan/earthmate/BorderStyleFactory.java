package com.zendevan.earthmate;

import android.content.Context;

import com.zendevan.appcore.BorderDrawableFactory;
import com.zendevan.appcore.BorderedBackgroundDrawable;
import com.zendevan.appcore.LabeledValueView;

/**
 * The app's border style: each side gets the dark or the light border colour of LabeledValueView.
 * A border is 1 px wide when its colour's "dont bond" flag is set, else 2 px.
 */
public class BorderStyleFactory implements BorderDrawableFactory {
    @Override
    public BorderedBackgroundDrawable create(Context context, boolean leftBottomDarkBorder, boolean rightTopDarkBorder, boolean dontBondDarkBorder, boolean dontBondLightBorder) {
        BorderedBackgroundDrawable.Border dark = new BorderedBackgroundDrawable.Border(LabeledValueView.DARK_BORDER_COLOR, dontBondDarkBorder ? 1 : 2);
        BorderedBackgroundDrawable.Border light = new BorderedBackgroundDrawable.Border(LabeledValueView.LIGHT_BORDER_COLOR, dontBondLightBorder ? 1 : 2);
        BorderedBackgroundDrawable.Border leftBottom = leftBottomDarkBorder ? dark : light;
        BorderedBackgroundDrawable.Border rightTop = rightTopDarkBorder ? dark : light;
        BorderedBackgroundDrawable drawable = new BorderedBackgroundDrawable();
        drawable.setBorders(leftBottom, rightTop, rightTop, leftBottom);
        return drawable;
    }
}
