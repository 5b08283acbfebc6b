/*
 * Creates one shared p_2 at class load from key 302187909 and MoreIconComposable.INSTANCE;
 * getLambda1 just returns that static field.
 */
package com.zendevan.components.compose;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import r2.p_2;

public final class CommonComposableSingletons {
    public static final CommonComposableSingletons INSTANCE = new CommonComposableSingletons();
    public static p_2 lambda1 = ComposableLambdaKt.c(302187909, false, MoreIconComposable.INSTANCE);

    public final p_2 getLambda1() {
        return lambda1;
    }
}
