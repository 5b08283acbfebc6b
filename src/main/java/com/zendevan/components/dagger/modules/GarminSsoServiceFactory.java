/*
 * Creates a GarminSsoService.Factory from the injected OkHttpClient through
 * AppServicesModule.garminSsoServiceFactory, wrapped as a Dagger Factory. Calls go from get() to
 * provideFromProvider, which resolves the client, then to provideNonNull, which calls the module
 * and throws NullPointerException on a null result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.GarminSsoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class GarminSsoServiceFactory implements Factory<GarminSsoService.Factory> {
	private final AppServicesModule module;

	/**
	 * Which OkHttpClient arrives here, and whether it is shared, is set by the graph's binding for
	 * this provider, not by this class.
	 */
	private final Provider<OkHttpClient> okHttpClientProvider;

	public GarminSsoServiceFactory(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		this.module = module;
		this.okHttpClientProvider = okHttpClientProvider;
	}

	@Override
	public GarminSsoService.Factory get() {
		return provideFromProvider(module, okHttpClientProvider);
	}

	public static GarminSsoServiceFactory create(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		return new GarminSsoServiceFactory(module, okHttpClientProvider);
	}

	public static GarminSsoService.Factory provideNonNull(AppServicesModule module, OkHttpClient okHttpClient) {
		return Preconditions.checkNotNull(module.garminSsoServiceFactory(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static GarminSsoService.Factory provideFromProvider(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		return provideNonNull(module, okHttpClientProvider.get());
	}
}
