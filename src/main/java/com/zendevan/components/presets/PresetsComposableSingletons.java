/*
 * Builds one composable lambda around PresetsContentLambda.INSTANCE at class load, keyed by the
 * integer that PresetsContentLambda also uses, and returns it from getLambda1().
 */
package com.zendevan.components.presets;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import functions.Function2;

public final class PresetsComposableSingletons {
    public static final PresetsComposableSingletons INSTANCE = new PresetsComposableSingletons();
    public static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-174883633, false, PresetsContentLambda.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
