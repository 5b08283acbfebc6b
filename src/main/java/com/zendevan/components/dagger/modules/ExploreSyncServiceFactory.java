/*
 * Produces an ExploreSyncService.Factory from AppServicesModule.exploreSyncServiceFactory as a
 * Dagger Factory, feeding it the OkHttpClient from the injected provider. get() goes through
 * provideFromProvider, which resolves the client, to provideNonNull, which calls the module and
 * rejects a null result with NullPointerException.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.web.exploresync.ExploreSyncService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class ExploreSyncServiceFactory implements Factory<ExploreSyncService.Factory> {
	private final AppServicesModule module;

	/**
	 * Whichever OkHttpClient this provider yields is the one the service factory is built with, so
	 * binding a different client here changes the HTTP client the service receives.
	 */
	private final Provider<OkHttpClient> okHttpClientProvider;

	public ExploreSyncServiceFactory(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		this.module = module;
		this.okHttpClientProvider = okHttpClientProvider;
	}

	@Override
	public ExploreSyncService.Factory get() {
		return provideFromProvider(module, okHttpClientProvider);
	}

	public static ExploreSyncServiceFactory create(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		return new ExploreSyncServiceFactory(module, okHttpClientProvider);
	}

	public static ExploreSyncService.Factory provideNonNull(AppServicesModule module, OkHttpClient okHttpClient) {
		return Preconditions.checkNotNull(module.exploreSyncServiceFactory(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static ExploreSyncService.Factory provideFromProvider(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
		return provideNonNull(module, okHttpClientProvider.get());
	}
}
