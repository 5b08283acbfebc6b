/*
 * Turns GPS speed and sensor accuracy into a compass display state. Each GPS or accuracy callback
 * stores its input and calls updateState, which yields NoData on the first call and afterwards
 * asks the current state to transition, passing this object. A registered listener hears each
 * change before the new state is stored, so getState still returns the old state during that
 * callback.
 */
package com.zendevan.components.compass;

import android.hardware.SensorManager;
import android.location.Location;

import app.compass.AccuracyListener;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.LocationUtils;

import timber.log.Timber;

public class CompassStateMachine implements CompassSensorInput, AccuracyListener, GpsLocationListener {

    private float m_lastGpsSpeed = 0f;

    /**
     * Latches true at the first speed that is not below moving speed and is never cleared.
     */
    private boolean m_validSpeedInPast = false;

    private int m_accelerometerAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_LOW;

    private int m_magnetometerAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_LOW;

    private CompassStateListener m_compassStateChangeListener;

    private CompassDataSourceStateMachine.State m_state;

    @Override
    public void onGpsStateChanged(final int gpsState) {
        // GPS state 1 resets the stored speed to zero before re-evaluating.
        if (gpsState == 1) {
            m_lastGpsSpeed = 0f;
        }
        updateState();
    }

    @Override
    public int getDataSourceMask() {
        return 3;
    }

    @Override
    public void onAccuracyChanged(int accelerometerAccuracy,
                                  int magnetometerAccuracy) {
        m_accelerometerAccuracy = accelerometerAccuracy;
        m_magnetometerAccuracy = magnetometerAccuracy;
        updateState();
    }

    @Override
    public boolean isAvailable() {
        return m_validSpeedInPast;
    }

    @Override
    public boolean isStale() {
        return !((m_accelerometerAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) || (m_magnetometerAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE));
    }

    @Override
    public boolean isReliable() {
        return !LocationUtils.isBelowMovingSpeed(m_lastGpsSpeed);
    }

    public CompassDataSourceStateMachine.State getState() {
        return m_state;
    }

    /**
     * Synchronized so concurrent callbacks compute and store one transition at a time; the
     * listener is copied once so a clear during the call cannot null it between the check and the
     * use.
     */
    public final synchronized void updateState() {
        CompassStateListener local = m_compassStateChangeListener;

        CompassDataSourceStateMachine.State state =
                (m_state == null) ? CompassDataSourceStateMachine.State.NoData : m_state.transition(this);

        if ((m_state != state)) {

            Timber.d("Compass State (%s) -> (%s)", m_state == null ? "--" : m_state, state);

            if (local != null) {
                local.onStateChanged(state);
            }
            m_state = state;
        }
    }

    public void clearStateChangeListener() {
        m_compassStateChangeListener = null;
    }

    public void setStateChangeListener(CompassStateListener listener) {
        m_compassStateChangeListener = listener;
    }

    @Override
    public void onLocationChanged(Location location, int modes) {
        // A null location counts as zero speed.
        float speed = ((location == null) ? 0f : location.getSpeed());
        m_lastGpsSpeed = speed;
        if (!LocationUtils.isBelowMovingSpeed(speed)) {
            m_validSpeedInPast = true;
        }
        updateState();
    }

}
