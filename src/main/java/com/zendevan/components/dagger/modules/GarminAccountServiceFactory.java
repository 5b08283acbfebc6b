/*
 * Builds a GarminAccountService.Factory from an OkHttpClient by calling
 * AppServicesModule.garminAccountServiceFactory, packaged as a Dagger Factory. get() forwards to
 * provideFromProvider, which resolves the client and passes it to provideNonNull for the module
 * call. A null return there raises NullPointerException with the fixed message.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.GarminAccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class GarminAccountServiceFactory implements Factory<GarminAccountService.Factory> {
	private final AppServicesModule module;

	private final Provider<OkHttpClient> okHttpClientProvider;

	public GarminAccountServiceFactory(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		this.module = module;
		this.okHttpClientProvider = okHttpClientProvider;
	}

	@Override
	public GarminAccountService.Factory get() {
		return provideFromProvider(module, okHttpClientProvider);
	}

	public static GarminAccountServiceFactory create(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		return new GarminAccountServiceFactory(module, okHttpClientProvider);
	}

	public static GarminAccountService.Factory provideNonNull(AppServicesModule module,
															  OkHttpClient okHttpClient) {
		return Preconditions.checkNotNull(module.garminAccountServiceFactory(okHttpClient),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * Resolving the client is the only work done before the module call, so every get() asks the
	 * provider for a client again.
	 */
	public static GarminAccountService.Factory provideFromProvider(AppServicesModule module,
																   Provider<OkHttpClient> okHttpClientProvider) {
		return provideNonNull(module, okHttpClientProvider.get());
	}
}
