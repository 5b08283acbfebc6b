/*
 * Composable body that emits no UI; besides the early-return check and the two
 * ComposerKt.M()-guarded calls it does nothing, and invoke casts its arguments and returns Unit.
 */
package com.zendevan.components.presets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import functions.Function2;

import kotlin.Unit;

public final class PresetsContentLambda implements Function2 {
    public static final PresetsContentLambda INSTANCE = new PresetsContentLambda();

    public final void Content(Composer composer, int changed) {
        // Returns early when changed & 3 equals 2 and composer.s() is true; for example, changed 6
        // qualifies and changed 5 does not.
        if ((changed & 3) == 2 && composer.s()) {
            composer.A();
            return;
        }
        if (ComposerKt.M()) {
            ComposerKt.X(-174883633, changed, -1, "com.zendevan.components.presets.ComposableSingletons$PresetsActivityKt.lambda-1.<anonymous> (PresetsActivity.kt:178)");
        }
        if (ComposerKt.M()) {
            ComposerKt.W();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
