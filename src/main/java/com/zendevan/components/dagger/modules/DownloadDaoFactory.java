/*
 * Adapts AppServicesModule.provideDownloadDao to Dagger's Factory so injection sites receive a
 * DownloadDao built from the current Context. get() forwards its two fields to
 * provideFromProvider, which resolves the Context and passes it to provideNonNull. That method
 * calls the module and fails with NullPointerException if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.datacore.download.DownloadDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies DownloadDao through AppServicesModule.provideDownloadDao. The context provider and
 * the module are consulted on every get().
 */
public final class DownloadDaoFactory implements Factory<DownloadDao> {
	private final AppServicesModule module;

	private final Provider<Context> contextProvider;

	public DownloadDaoFactory(AppServicesModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public DownloadDao get() {
		return provideFromProvider(module, contextProvider);
	}

	/**
	 * Returns a new factory on each call; nothing is pooled.
	 */
	public static DownloadDaoFactory create(AppServicesModule module, Provider<Context> contextProvider) {
		return new DownloadDaoFactory(module, contextProvider);
	}

	public static DownloadDao provideNonNull(AppServicesModule module, Context context) {
		return Preconditions.checkNotNull(module.provideDownloadDao(context), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static DownloadDao provideFromProvider(AppServicesModule module, Provider<Context> contextProvider) {
		return provideNonNull(module, contextProvider.get());
	}
}
