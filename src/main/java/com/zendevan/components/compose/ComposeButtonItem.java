/*
 * Captures eight values in final fields and, when invoked with a Composer and an Integer, passes
 * all ten values unchanged to CommonComposablesKt.invokeUpdateTopBarWithTextButton and returns its
 * result. The fields never change after construction, so different values need a new instance.
 */
package com.zendevan.components.compose;

import androidx.compose.runtime.Composer;

import r2.a_2;
import r2.p_2;

public final class ComposeButtonItem implements p_2 {
    public final String title;
    public final int style;
    public final String contentDescription;
    public final a_2 icon;
    public final boolean enabled;
    public final String subtitle;
    public final a_2 onClick;
    public final int modifierFlags;

    public ComposeButtonItem(String title, int style, String contentDescription, a_2 icon, boolean enabled, String subtitle, a_2 onClick, int modifierFlags) {
        this.title = title;
        this.style = style;
        this.contentDescription = contentDescription;
        this.icon = icon;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.modifierFlags = modifierFlags;
    }

    /**
     * obj2 is cast to Integer, not Number, so a Long or other Number subtype fails here with
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return CommonComposablesKt.invokeUpdateTopBarWithTextButton(this.title, this.style, this.contentDescription, this.icon, this.enabled, this.subtitle, this.onClick, this.modifierFlags, (Composer) obj, (Integer) obj2);
    }
}
