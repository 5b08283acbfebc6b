/*
 * Static setters for use as a Dagger MembersInjector; each one assigns one service to one
 * WeatherActivity field. The methods write the given object straight into the matching field
 * without checks, so a null argument is stored as null. They share no state, so they can be called
 * in any order.
 */
package com.zendevan.components.weather;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.map.MapStringFormatter;

import analytics.EventAnalytics;
import dagger.MembersInjector;

public abstract class WeatherActivityInjector implements MembersInjector {
    /**
     * Writes directly into WeatherActivity fields, which works because this class is in the same
     * package.
     */
    public static void injectEventAnalytics(WeatherActivity object, EventAnalytics eventAnalytics) {
        object.eventAnalytics = eventAnalytics;
    }

    public static void injectLogInManager(WeatherActivity object, LogInManager logInManager) {
        object.logInManager = logInManager;
    }

    public static void injectBillingModelProvider(WeatherActivity object, WeatherStatusProvider weatherAccessProvider) {
        object.m_billingModelProvider = weatherAccessProvider;
    }

    public static void injectDeviceAndWebConfiguration(WeatherActivity object, DeviceIdentityProvider deviceIdentityProvider) {
        object.m_deviceAndWebConfiguration = deviceIdentityProvider;
    }

    public static void injectMapStringFormatter(WeatherActivity object, MapStringFormatter mapStringFormatter) {
        object.m_mapStringFormatter = mapStringFormatter;
    }

    public static void injectOutboundInReachWeatherManager(WeatherActivity object, WeatherSyncManager outboundInReachWeatherManager) {
        object.m_outboundInReachWeatherManager = outboundInReachWeatherManager;
    }

    public static void injectServiceIntents(WeatherActivity object, ServiceIntentFactory intentFactory) {
        object.m_serviceIntents = intentFactory;
    }

    /**
     * The argument is typed Object and cast here, so passing anything other than a
     * WeatherUnitPreferences throws ClassCastException at injection time.
     */
    public static void injectWeatherUnitPreferences(WeatherActivity object, Object object2) {
        object.m_weatherUnitPreferences = (WeatherUnitPreferences) object2;
    }
}
