package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendevan.components.map.MapPreferences;

import java.lang.ref.WeakReference;

/**
 * Provides access to the weather unit preferences.
 */
public final class WeatherUnitPreferences {

    /** See weather preference key: R.string.prefs_units_atmopressure_key. */
    static final int ATMOPRESSURE_UNIT_INCHES_OF_MERCURY = 0;
    /** See weather preference key: R.string.prefs_units_atmopressure_key. */
    static final int ATMOPRESSURE_UNIT_MILLIBARS = 1;
    /** See weather preference key: R.string.prefs_units_atmopressure_key. */
    static final int ATMOPRESSURE_UNIT_PASCALS = 2;
    /**
     * Metric is 0 and imperial is 1, the same values as the wave height units.
     */
    static final int PRECIP_ACCUM_UNIT_CM = 0;
    static final int PRECIP_ACCUM_UNIT_INCH = 1;
    /** See weather preference key: R.string.prefs_units_temperature_key. */
    static final int TEMPERATURE_UNIT_CELSIUS = 1;
    /** See weather preference key: R.string.prefs_units_temperature_key. */
    static final int TEMPERATURE_UNIT_FAHRENHEIT = 0;
    /**
     * The values match the precipitation constants: metric 0, imperial 1.
     */
    static final int WAVE_HEIGHT_UNIT_FEET = 1;
    static final int WAVE_HEIGHT_UNIT_METERS = 0;
    /**
     * KPH 0, MPH 1, KNOTS 2, as returned by toWindSpeedUnit.
     */
    static final int WIND_SPEED_UNIT_KNOTS = 2;
    static final int WIND_SPEED_UNIT_KPH = 0;
    static final int WIND_SPEED_UNIT_MPH = 1;

    /**
     * Held weakly, so a listener that nothing else references can be collected; every dispatch
     * re-reads it and skips a null.
     */
    private WeakReference<UnitChangeListener> m_listener = new WeakReference<UnitChangeListener>(null);
    private final SharedPreferences m_preferences;
    private final MapPreferences m_mapPreferences;

    /**
     * Listener for preference changes. We bundle them up and allow people that are interested
     * to get called on change.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener m_onSharedPreferenceChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // dispatch by changed key
            if (prefs_units_temperature_key.equals(key)) {
                UnitChangeListener l = m_listener.get();
                if (l != null) {
                    l.onTemperatureUnitChanged(getTemperatureUnit());
                }
            }
            else if (prefs_units_atmopressure_key.equals(key)) {
                UnitChangeListener l = m_listener.get();
                if (l != null) {
                    l.onAtmopressureUnitChanged(getAtmopressureUnit());
                }
            }
            else if (map_preferences_key_measures.equals(key)) {
                UnitChangeListener l = m_listener.get();
                if (l != null) {
                    l.onWindSpeedUnitChanged(getWindSpeedUnit());
                    l.onPrecipAccumUnitChanged(getPrecipAccumUnit());
                    l.onWaveHeightUnitChanged(getWaveHeightUnit());
                }
            }
            else if (map_preferences_key_measure_distance.equals(key)) {
                UnitChangeListener l = m_listener.get();
                if (l != null) {
                    l.onPrecipAccumUnitChanged(getPrecipAccumUnit());
                    l.onWaveHeightUnitChanged(getWaveHeightUnit());
                }
            }
            else if (map_preferences_key_measure_speed.equals(key)) {
                UnitChangeListener l = m_listener.get();
                if (l != null) {
                    l.onWindSpeedUnitChanged(getWindSpeedUnit());
                }
            }
        }
    };

    private final String map_preferences_key_measure_distance;
    private final String prefs_units_atmopressure_defaultvalue;
    private final String prefs_units_atmopressure_key;
    private final String prefs_units_atmopressure_value_inchesofmercury;
    private final String prefs_units_atmopressure_value_millibars;
    private final String prefs_units_atmopressure_value_pascals;
    private final String map_preferences_key_measure_speed;
    private final String map_preferences_key_measures;
    private final String prefs_units_temperature_defaultvalue;
    private final String prefs_units_temperature_key;
    private final String prefs_units_temperature_value_celsius;
    private final String prefs_units_temperature_value_fahrenheit;

    /**
     * Constructor.
     */
    public WeatherUnitPreferences(Context appContext, MapPreferences mapPreferences) {
        // Always the application context, so no Activity is retained.
        m_preferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
        m_mapPreferences = mapPreferences;

        // Cache the strings for later reference in onSharedPreferenceChanged
        prefs_units_atmopressure_key = appContext.getString(R.string.prefs_units_atmopressure_key);
        prefs_units_atmopressure_defaultvalue = appContext.getString(R.string.prefs_units_atmopressure_defaultvalue);
        prefs_units_atmopressure_value_inchesofmercury = appContext.getString(R.string.prefs_units_atmopressure_value_inchesofmercury);
        prefs_units_atmopressure_value_millibars = appContext.getString(R.string.prefs_units_atmopressure_value_millibars);
        prefs_units_atmopressure_value_pascals = appContext.getString(R.string.prefs_units_atmopressure_value_pascals);
        prefs_units_temperature_key = appContext.getString(R.string.prefs_units_temperature_key);
        prefs_units_temperature_defaultvalue = appContext.getString(R.string.prefs_units_temperature_defaultvalue);
        prefs_units_temperature_value_fahrenheit = appContext.getString(R.string.prefs_units_temperature_value_fahrenheit);
        prefs_units_temperature_value_celsius = appContext.getString(R.string.prefs_units_temperature_value_celsius);
        map_preferences_key_measure_speed = appContext.getString(R.string.map_preferences_key_measure_speed);
        map_preferences_key_measures = appContext.getString(R.string.map_preferences_key_measures);
        map_preferences_key_measure_distance = appContext.getString(R.string.map_preferences_key_measure_distance);
    }

    /**
     * A {@link UnitChangeListener}, it will get notified on preference changes. It
     * will be weakly referenced so its lifespan might be very short.
     *
     * @param listener The listener.
     */
    public void setListener(UnitChangeListener listener) {
        // The same listener object is always used, so unregistering here removes exactly what an
        // earlier call registered.
        if (m_listener.get() != null) {
            // we have an existing listener, remove it from the simple preferences
            m_preferences.unregisterOnSharedPreferenceChangeListener(m_onSharedPreferenceChangeListener);
        }

        m_listener = new WeakReference<UnitChangeListener>(listener);

        // Passing null leaves the preference listener unregistered, provided the previous listener
        // was still reachable.
        if (listener != null) {
            // watch the simple preferences
            m_preferences.registerOnSharedPreferenceChangeListener(m_onSharedPreferenceChangeListener);
        }
    }

    /**
     * Get the preferred atmospheric pressure unit.
     *
     * @return One of ATMOPRESSURE_UNIT_X.
     */
    public int getAtmopressureUnit() {
        int value;

        try {
            value = readAtmopressureUnit();
        }
        catch (ClassCastException | IllegalStateException ex) {
            // Drop the unreadable stored value and fall back to the default.
            m_preferences.edit().remove(prefs_units_atmopressure_key).apply();
            value = readAtmopressureUnit();
        }

        return value;
    }

    /**
     * Get the preferred precipitation measurement unit.
     *
     * @return One of PRECIP_ACCUM_UNIT_X.
     */
    public int getPrecipAccumUnit() {
        // Scale modes 2 and 4 give PRECIP_ACCUM_UNIT_CM; every other value, including unknown
        // ones, gives inches.
        return toPrecipAccumUnit(m_mapPreferences.getScaleMode());
    }

    /**
     * Get the preferred temperature unit.
     *
     * @return One of TEMPERATURE_UNIT_X.
     */
    public int getTemperatureUnit() {
        int value;

        try {
            value = readTemperatureUnit();
        }
        catch (ClassCastException | IllegalStateException ex) {
            // Drop the unreadable stored value and fall back to the default.
            m_preferences.edit().remove(prefs_units_temperature_key).apply();
            value = readTemperatureUnit();
        }

        return value;
    }

    /**
     * Get the preferred wave height unit
     *
     * @return One of WAVE_HEIGHT_UNIT_X.
     */
    public int getWaveHeightUnit() {
        return toWaveHeightUnit(m_mapPreferences.getScaleMode());
    }

    /**
     * Get the preferred wind speed unit
     *
     * @return One of WIND_SPEED_UNIT_X.
     */
    public int getWindSpeedUnit() {
        // Reads getScaleModeValue, not getScaleMode as the precipitation and wave getters do.
        return toWindSpeedUnit(m_mapPreferences.getScaleModeValue());
    }

    /**
     * Force notification of all units.
     */
    public void notifyAllUnits() {
        UnitChangeListener l = m_listener.get();
        if (l != null) {
            // The order is fixed: temperature, pressure, wind, precipitation, wave height. Each
            // getter may reset a stored value as a side effect.
            l.onTemperatureUnitChanged(getTemperatureUnit());
            l.onAtmopressureUnitChanged(getAtmopressureUnit());
            l.onWindSpeedUnitChanged(getWindSpeedUnit());
            l.onPrecipAccumUnitChanged(getPrecipAccumUnit());
            l.onWaveHeightUnitChanged(getWaveHeightUnit());
        }
    }

    /**
     * Maps a map scale mode to a precipitation accumulation unit.
     *
     * @param scaleMode The map scale mode.
     * @return PRECIP_ACCUM_UNIT_CM or PRECIP_ACCUM_UNIT_INCH
     */
    public static int toPrecipAccumUnit(int scaleMode) {
        // scale modes 2 and 4 use metric units
        if (scaleMode == 2 || scaleMode == 4) {

            return PRECIP_ACCUM_UNIT_CM;
        }

        return PRECIP_ACCUM_UNIT_INCH;
    }

    /**
     * Maps a map scale mode to a wave height unit.
     * Note precip accum and wave height share the same constant values.
     *
     * @param scaleMode The map scale mode.
     * @return WAVE_HEIGHT_UNIT_METERS or WAVE_HEIGHT_UNIT_FEET
     */
    public static int toWaveHeightUnit(int scaleMode) {
        // scale modes 2 and 4 use metric units
        if (scaleMode == 2 || scaleMode == 4) {

            return WAVE_HEIGHT_UNIT_METERS;
        }

        return PRECIP_ACCUM_UNIT_INCH;
    }

    /**
     * Maps a map scale mode value to a wind speed unit.
     *
     * @param scaleModeValue The map scale mode value.
     * @return One of WIND_SPEED_UNIT_XXXX.
     */
    public static int toWindSpeedUnit(int scaleModeValue) {
        // 2 maps to KPH, 3 and 4 to knots, and any other value, including unknown ones, to MPH.
        switch (scaleModeValue) {
            case 2:
                return WIND_SPEED_UNIT_KPH;
            case 3:
            case 4:
                return WIND_SPEED_UNIT_KNOTS;
        }

        return WIND_SPEED_UNIT_MPH;
    }

    public final int readAtmopressureUnit() {
        // getString throws ClassCastException if a non-String is stored under the key.
        // getAtmopressureUnit catches it.
        String unitValue = m_preferences.getString(prefs_units_atmopressure_key,
                prefs_units_atmopressure_defaultvalue);

        if (unitValue.equals(prefs_units_atmopressure_value_inchesofmercury)) {
            return ATMOPRESSURE_UNIT_INCHES_OF_MERCURY;
        }
        else if (unitValue.equals(prefs_units_atmopressure_value_millibars)) {
            return ATMOPRESSURE_UNIT_MILLIBARS;
        }
        else if (unitValue.equals(prefs_units_atmopressure_value_pascals)) {
            return ATMOPRESSURE_UNIT_PASCALS;
        }

        // An unrecognized string is reported by throwing, not by returning a fallback, so the
        // caller can reset it.
        throw new IllegalStateException("Illegal Preference Value");
    }

    public final int readTemperatureUnit() {
        // Same contract as readAtmopressureUnit: ClassCastException for a non-String value,
        // IllegalStateException for an unknown string.
        String unitValue = m_preferences.getString(prefs_units_temperature_key,
                prefs_units_temperature_defaultvalue);

        if (unitValue.equals(prefs_units_temperature_value_fahrenheit)) {
            return TEMPERATURE_UNIT_FAHRENHEIT;
        }
        else if (unitValue.equals(prefs_units_temperature_value_celsius)) {
            return TEMPERATURE_UNIT_CELSIUS;
        }

        throw new IllegalStateException("Illegal Preference Value");
    }

    /**
     * Listener interface required by WeatherUnitPreferences.
     */
    public interface UnitChangeListener {

        /**
         * Atmospheric pressure unit changed ({@link WeatherUnitPreferences#getAtmopressureUnit()}.
         *
         * @param newUnit See {@link WeatherUnitPreferences}ATMOPRESSURE_X for field definition.
         */
        void onAtmopressureUnitChanged(int newUnit);

        /**
         * Temperature unit changed ({@link WeatherUnitPreferences#getTemperatureUnit()}.
         *
         * @param newUnit See {@link WeatherUnitPreferences}TEMPERATURE_X for field definition.
         */
        void onTemperatureUnitChanged(int newUnit);

        /**
         * Wind speed unit changed {@link WeatherUnitPreferences#getWindSpeedUnit()}.
         *
         * @param newUnit See {@link WeatherUnitPreferences}WIND_SPEED_UNIT_X for field definition.
         */
        void onWindSpeedUnitChanged(int newUnit);

        /**
         * Precip accum unit changed {@link WeatherUnitPreferences#getPrecipAccumUnit()}.
         *
         * @param newUnit See {@link WeatherUnitPreferences}PRECIP_ACCUM_UNIT_X
         *                for field definition.
         */
        void onPrecipAccumUnitChanged(int newUnit);

        /**
         * Wave height unit changed {@link WeatherUnitPreferences#getWaveHeightUnit()}.
         *
         * @param newUnit See {@link WeatherUnitPreferences}WAVE_HEIGHT_UNIT_X
         *                for field definition.
         */
        void onWaveHeightUnitChanged(int newUnit);
    }

}
