/*
 * Exposes AppServicesModule.accountManager as a Dagger Factory so the object graph can request an
 * AccountManager when needed. Control runs from get() to provideFromProvider, which resolves the
 * Context provider, and then to provideNonNull, which calls the module and null-checks the result.
 * The static pair lets other code reuse that path without building an instance.
 */
package com.zendevan.components.dagger.modules;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AccountManager via AppServicesModule.accountManager. Each get() resolves the context
 * and calls AccountManager.get again.
 */
public final class AccountManagerFactory implements Factory<AccountManager> {
	private final AppServicesModule module;

	private final Provider<Context> contextProvider;

	public AccountManagerFactory(AppServicesModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public AccountManager get() {
		return provideFromProvider(module, contextProvider);
	}

	public static AccountManagerFactory create(AppServicesModule module, Provider<Context> contextProvider) {
		return new AccountManagerFactory(module, contextProvider);
	}

	public static AccountManager provideNonNull(AppServicesModule module, Context context) {
		// A null from the module raises NullPointerException here with this message, instead of
		// reaching the class being injected.
		return Preconditions.checkNotNull(module.accountManager(context), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static AccountManager provideFromProvider(AppServicesModule module, Provider<Context> contextProvider) {
		return provideNonNull(module, contextProvider.get());
	}
}
