/*
 * Four-value enum of settings-update availability states, with no fields or behaviour.
 */
package com.zendevan.components.myinreach;

public enum MyInReachSettingsUpdateAvailableStatus {
    UpdateAvailable(),
    UpdateInProgress(),
    SosActive(),
    InReachConnected();

    MyInReachSettingsUpdateAvailableStatus() {
    }
}
