package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.datacore.web.WebDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies WebDataStore through AppServicesModule.provideWebDataStore. The context is resolved and
 * the module called again on each get().
 */
public final class WebClientFactory implements Factory<WebDataStore> {
	private final AppServicesModule module;

	private final Provider<Context> contextProvider;

	public WebClientFactory(AppServicesModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public WebDataStore get() {
		return provideFromProvider(module, contextProvider);
	}

	public static WebClientFactory create(AppServicesModule module, Provider<Context> contextProvider) {
		return new WebClientFactory(module, contextProvider);
	}

	/**
	 * A null WebDataStore from provideWebDataStore fails here with NullPointerException carrying this
	 * message.
	 */
	public static WebDataStore provideNonNull(AppServicesModule module, Context context) {
		return Preconditions.checkNotNull(module.provideWebDataStore(context), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static WebDataStore provideFromProvider(AppServicesModule module, Provider<Context> contextProvider) {
		return provideNonNull(module, contextProvider.get());
	}
}
