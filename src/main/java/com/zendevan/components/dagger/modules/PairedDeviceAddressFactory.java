package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.PairedDevicePreference;
import com.zendevan.appcore.PairedDeviceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies PairedDeviceStore through AppServicesModule.bindPairedDeviceStore. Each get() resolves the
 * preference provider and calls the module again, so nothing is cached at this level.
 */
public final class PairedDeviceAddressFactory implements Factory<PairedDeviceStore> {
	private final AppServicesModule module;

	private final Provider<PairedDevicePreference> pairedDeviceAddressSharedPreferenceProvider;

	public PairedDeviceAddressFactory(AppServicesModule module, Provider<PairedDevicePreference> pairedDeviceAddressSharedPreferenceProvider) {
		this.module = module;
		this.pairedDeviceAddressSharedPreferenceProvider = pairedDeviceAddressSharedPreferenceProvider;
	}

	@Override
	public PairedDeviceStore get() {
		return provideFromProvider(module, pairedDeviceAddressSharedPreferenceProvider);
	}

	public static PairedDeviceAddressFactory create(AppServicesModule module, Provider<PairedDevicePreference> pairedDeviceAddressSharedPreferenceProvider) {
		return new PairedDeviceAddressFactory(module, pairedDeviceAddressSharedPreferenceProvider);
	}

	/**
	 * Throws NullPointerException with this message if bindPairedDeviceStore returns null, because
	 * the binding is declared non-nullable.
	 */
	public static PairedDeviceStore provideNonNull(AppServicesModule module, PairedDevicePreference pairedDeviceAddressSharedPreference) {
		return Preconditions.checkNotNull(module.bindPairedDeviceStore(pairedDeviceAddressSharedPreference), "Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * The provider is resolved here rather than in the constructor, so each call sees the instance
	 * the provider hands out at that moment.
	 */
	public static PairedDeviceStore provideFromProvider(AppServicesModule module, Provider<PairedDevicePreference> pairedDeviceAddressSharedPreferenceProvider) {
		return provideNonNull(module, pairedDeviceAddressSharedPreferenceProvider.get());
	}
}
