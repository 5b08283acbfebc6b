/*
 * Supplies the WaypointDefaultSettings interface as a Dagger Factory, taking the concrete
 * SharedPreferencesWaypointDefaultSettings from an injected provider. get() hands both fields to
 * provideFromProvider, which resolves the concrete object and passes it to provideNonNull. There
 * the module call takes place and its result is null-checked. Only the module and the provider are
 * kept as state.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.waypoints.SharedPreferencesWaypointDefaultSettings;
import com.zendevan.components.waypoints.WaypointDefaultSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds WaypointDefaultSettings to the SharedPreferencesWaypointDefaultSettings instance through
 * AppServicesModule.bindWaypointDefaultSettings. Every get() resolves the provider and calls the module
 * again.
 */
public final class WaypointDefaultSettingsFactory implements Factory<WaypointDefaultSettings> {
	private final AppServicesModule module;

	/**
	 * The scope of this provider, not this factory, decides whether consumers share one settings
	 * object, since each get() asks it again.
	 */
	private final Provider<SharedPreferencesWaypointDefaultSettings> waypointDefaultSettingSharedPreferencesProvider;

	public WaypointDefaultSettingsFactory(AppServicesModule module, Provider<SharedPreferencesWaypointDefaultSettings> waypointDefaultSettingSharedPreferencesProvider) {
		this.module = module;
		this.waypointDefaultSettingSharedPreferencesProvider = waypointDefaultSettingSharedPreferencesProvider;
	}

	@Override
	public WaypointDefaultSettings get() {
		return provideFromProvider(module, waypointDefaultSettingSharedPreferencesProvider);
	}

	/**
	 * Builds a new factory on each call, with the same arguments the constructor takes.
	 */
	public static WaypointDefaultSettingsFactory create(AppServicesModule module, Provider<SharedPreferencesWaypointDefaultSettings> waypointDefaultSettingSharedPreferencesProvider) {
		return new WaypointDefaultSettingsFactory(module, waypointDefaultSettingSharedPreferencesProvider);
	}

	/**
	 * Throws NullPointerException with this message if bindWaypointDefaultSettings returns null, since the
	 * binding is non-nullable.
	 */
	public static WaypointDefaultSettings provideNonNull(AppServicesModule module, SharedPreferencesWaypointDefaultSettings sharedPreferencesWaypointDefaultSettings) {
		return Preconditions.checkNotNull(module.bindWaypointDefaultSettings(sharedPreferencesWaypointDefaultSettings), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static WaypointDefaultSettings provideFromProvider(AppServicesModule module, Provider<SharedPreferencesWaypointDefaultSettings> waypointDefaultSettingSharedPreferencesProvider) {
		// The provider is resolved before the module call, so a failure while building the
		// concrete settings stops the module from being invoked.
		return provideNonNull(module, waypointDefaultSettingSharedPreferencesProvider.get());
	}
}
