/*
 * Derives an IntTriple from another IntTriple by passing the provider's value through
 * NetworkModule.shortTimeoutPolicy, wrapped as a Dagger Factory. get() calls provideFromProvider,
 * which resolves the input triple and hands it to provideNonNull for the module call and null
 * check. Input and output share the type IntTriple, so the provider passed in must yield a
 * differently bound triple; if it led back to this factory, get() would call itself without end.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.web.IntTriple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DefaultTimeoutConfigurationFactory implements Factory<IntTriple> {
	private final NetworkModule module;

	private final Provider<IntTriple> defaultTimeoutConfigurationProvider;

	public DefaultTimeoutConfigurationFactory(NetworkModule module, Provider<IntTriple> defaultTimeoutConfigurationProvider) {
		this.module = module;
		this.defaultTimeoutConfigurationProvider = defaultTimeoutConfigurationProvider;
	}

	@Override
	public IntTriple get() {
		return provideFromProvider(module, defaultTimeoutConfigurationProvider);
	}

	public static DefaultTimeoutConfigurationFactory create(NetworkModule module, Provider<IntTriple> defaultTimeoutConfigurationProvider) {
		return new DefaultTimeoutConfigurationFactory(module, defaultTimeoutConfigurationProvider);
	}

	public static IntTriple provideNonNull(NetworkModule module, IntTriple intTriple) {
		return Preconditions.checkNotNull(module.shortTimeoutPolicy(intTriple), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static IntTriple provideFromProvider(NetworkModule module, Provider<IntTriple> defaultTimeoutConfigurationProvider) {
		return provideNonNull(module, defaultTimeoutConfigurationProvider.get());
	}
}
