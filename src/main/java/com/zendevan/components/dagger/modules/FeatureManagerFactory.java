/*
 * Publishes an AccountFeatureManager as an AccountFeatureStore by passing it through
 * NetworkModule.provideFeatureManagerBinding inside a Dagger Factory. get() calls
 * provideFromProvider, which resolves the manager and hands it to provideNonNull. That step
 * invokes the module and throws NullPointerException if it returns null.
 */
package com.zendevan.components.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.account.sync.AccountFeatureManager;
import app.account.sync.AccountFeatureStore;
import javax.inject.Provider;

public final class FeatureManagerFactory implements Factory<AccountFeatureStore> {
	private final NetworkModule module;

	/**
	 * Resolved on every get(), so the store handed out wraps whatever manager this provider yields
	 * at that moment.
	 */
	private final Provider<AccountFeatureManager> featureManagerProvider;

	public FeatureManagerFactory(NetworkModule module, Provider<AccountFeatureManager> featureManagerProvider) {
		this.module = module;
		this.featureManagerProvider = featureManagerProvider;
	}

	@Override
	public AccountFeatureStore get() {
		return provideFromProvider(module, featureManagerProvider);
	}

	public static FeatureManagerFactory create(NetworkModule module, Provider<AccountFeatureManager> featureManagerProvider) {
		return new FeatureManagerFactory(module, featureManagerProvider);
	}

	public static AccountFeatureStore provideNonNull(NetworkModule module, AccountFeatureManager featureManager) {
		return Preconditions.checkNotNull(module.provideFeatureManagerBinding(featureManager), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static AccountFeatureStore provideFromProvider(NetworkModule module, Provider<AccountFeatureManager> featureManagerProvider) {
		return provideNonNull(module, featureManagerProvider.get());
	}
}
