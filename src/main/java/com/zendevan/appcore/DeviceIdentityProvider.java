/*
 * Contract for reading the active device's ID, model and tracking-feature state.
 */
package com.zendevan.appcore;

public interface DeviceIdentityProvider {
    public Long getDeviceId();
    public boolean hasTrackingFeatures();
    public int getModel();
}
