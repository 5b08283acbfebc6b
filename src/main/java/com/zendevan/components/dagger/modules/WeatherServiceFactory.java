/*
 * Holds only a static helper that asks AppServicesModule.bindWeatherSource for a
 * WeatherStatusProvider given a DeviceSubscriptionTierProvider, and throws NullPointerException if
 * the module returns null; the abstract class cannot be instantiated directly.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.weather.DeviceSubscriptionTierProvider;
import com.zendevan.components.weather.WeatherStatusProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WeatherServiceFactory implements Factory<WeatherStatusProvider> {

	public static WeatherStatusProvider provideWeatherService(AppServicesModule instance,
															  DeviceSubscriptionTierProvider deviceTierSource) {
		return Preconditions.checkNotNull(instance.bindWeatherSource(deviceTierSource), "Cannot return null from a non-@Nullable @Provides method");
	}
}
