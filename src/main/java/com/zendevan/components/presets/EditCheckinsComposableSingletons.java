/*
 * Holds one shared composable lambda wrapping EditCheckinsContentLambda.INSTANCE. It is created
 * once when the class loads and exposed through getLambda1() and the static field.
 */
package com.zendevan.components.presets;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import functions.Function2;

public final class EditCheckinsComposableSingletons {
    public static final EditCheckinsComposableSingletons INSTANCE = new EditCheckinsComposableSingletons();
    public static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-1343657802, false, EditCheckinsContentLambda.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }
}
