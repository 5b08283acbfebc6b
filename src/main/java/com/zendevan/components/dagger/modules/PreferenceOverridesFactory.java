/*
 * Offers only a static helper that calls AppServicesModule.provideOverrides with a Context and
 * throws NullPointerException on a null result; the abstract class cannot be instantiated
 * directly.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.appcore.PreferenceOverrides;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PreferenceOverridesFactory implements Factory<PreferenceOverrides> {

	public static PreferenceOverrides provideOverrides(AppServicesModule instance, Context context) {
		return Preconditions.checkNotNull(instance.provideOverrides(context), "Cannot return null from a non-@Nullable @Provides method");
	}
}
