/*
 * Static helper that asks AppBindingsModule for a provider-name String built from a Context, and
 * throws through Dagger's Preconditions if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StringProvidesFactory implements Factory {

    
    public static String provideString( AppBindingsModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideProviderName(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
