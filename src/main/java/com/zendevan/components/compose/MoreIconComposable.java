/*
 * invoke unpacks a Composer and an int from its two Object arguments and calls drawMoreIcon, which
 * either makes the IconKt.b call with "More" or calls composer.A() on the skip path.
 */
package com.zendevan.components.compose;

import androidx.compose.material.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;

import o.a_2;

import r2.p_2;

public final class MoreIconComposable implements p_2 {
    public static final MoreIconComposable INSTANCE = new MoreIconComposable();

    /**
     * With i = 2, i & 3 is 2 and the outcome depends on composer.s(); with i = 0 or 3 the icon
     * branch always runs. Both inner branches return, so composer.A() is reached only on the skip
     * path.
     */
    public final void drawMoreIcon(Composer composer, int i) {
        // Only skip drawing when nothing changed and the composer allows skipping
        if ((i & 3) != 2 || !composer.s()) {
            if (ComposerKt.M()) {
                // Uses the same key 302187909 that CommonComposableSingletons passes when it
                // creates lambda1.
                ComposerKt.X(302187909, i, -1, "com.zendevan.components.compose.ComposableSingletons$CommonComposablesKt.lambda-1.<anonymous> (CommonComposables.kt:495)");
            }
            IconKt.b(p.a_2.a(a_2.INSTANCE.a()), "More", null, Color.Companion.i(), composer, 3120, 4);
            if (ComposerKt.M()) {
                ComposerKt.W();
                return;
            }
            return;
        }
        composer.A();
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        drawMoreIcon((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
