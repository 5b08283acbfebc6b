/*
 * Produces an OkHttpClient by passing another OkHttpClient and an IntTriple through
 * NetworkModule.applyTimeouts, wrapped as a Dagger Factory. get() forwards to provideFromProvider,
 * which resolves the client and then the triple and hands both to provideNonNull for the module
 * call and null check. Since input and output are both OkHttpClient, okHttpClientProvider must not
 * lead back to this factory, or get() would recurse until the stack overflows.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.web.IntTriple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class TimeoutOkHttpClientFactory implements Factory<OkHttpClient> {
	private final NetworkModule module;

	private final Provider<OkHttpClient> okHttpClientProvider;

	private final Provider<IntTriple> timeoutConfigurationProvider;

	public TimeoutOkHttpClientFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<IntTriple> timeoutConfigurationProvider) {
		this.module = module;
		this.okHttpClientProvider = okHttpClientProvider;
		this.timeoutConfigurationProvider = timeoutConfigurationProvider;
	}

	@Override
	public OkHttpClient get() {
		return provideFromProvider(module, okHttpClientProvider, timeoutConfigurationProvider);
	}

	public static TimeoutOkHttpClientFactory create(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<IntTriple> timeoutConfigurationProvider) {
		return new TimeoutOkHttpClientFactory(module, okHttpClientProvider, timeoutConfigurationProvider);
	}

	public static OkHttpClient provideNonNull(NetworkModule module, OkHttpClient okHttpClient, IntTriple timeoutConfiguration) {
		return Preconditions.checkNotNull(module.applyTimeouts(okHttpClient, timeoutConfiguration), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static OkHttpClient provideFromProvider(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<IntTriple> timeoutConfigurationProvider) {
		// The client is resolved before the timeout triple, following Java's left-to-right order
		// of argument evaluation.
		return provideNonNull(module, okHttpClientProvider.get(), timeoutConfigurationProvider.get());
	}
}
