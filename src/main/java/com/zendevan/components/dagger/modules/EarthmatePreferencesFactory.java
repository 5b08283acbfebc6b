/*
 * Exposes the SubscriptionSettings binding as a Dagger Factory, supplying it from
 * AppServicesModule.bindSettingsSource applied to a SharedPreferencesSubscriptionSettings. get()
 * runs provideFromProvider, which resolves that concrete object and gives it to provideNonNull,
 * where the module call happens and a null result raises NullPointerException. The factory keeps
 * only its module and provider.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.SharedPreferencesSubscriptionSettings;
import com.zendevan.earthmate.SubscriptionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EarthmatePreferencesFactory implements Factory<SubscriptionSettings> {
	private final AppServicesModule module;

	/**
	 * Supplies the concrete settings object; whether repeated get() calls share one instance
	 * depends on this provider's scope, not on this factory.
	 */
	private final Provider<SharedPreferencesSubscriptionSettings> sharedPreferencesProvider;

	public EarthmatePreferencesFactory(AppServicesModule module, Provider<SharedPreferencesSubscriptionSettings> sharedPreferencesProvider) {
		this.module = module;
		this.sharedPreferencesProvider = sharedPreferencesProvider;
	}

	@Override
	public SubscriptionSettings get() {
		return provideFromProvider(module, sharedPreferencesProvider);
	}

	public static EarthmatePreferencesFactory create(AppServicesModule module, Provider<SharedPreferencesSubscriptionSettings> sharedPreferencesProvider) {
		return new EarthmatePreferencesFactory(module, sharedPreferencesProvider);
	}

	public static SubscriptionSettings provideNonNull(AppServicesModule module, SharedPreferencesSubscriptionSettings sharedPreferencesSubscriptionSettings) {
		return Preconditions.checkNotNull(module.bindSettingsSource(sharedPreferencesSubscriptionSettings), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static SubscriptionSettings provideFromProvider(AppServicesModule module, Provider<SharedPreferencesSubscriptionSettings> sharedPreferencesProvider) {
		return provideNonNull(module, sharedPreferencesProvider.get());
	}
}
