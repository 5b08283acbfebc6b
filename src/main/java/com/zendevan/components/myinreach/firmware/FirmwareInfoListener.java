/*
 * Callback that FirmwareInfoRegistry.refresh invokes once after any cached firmware info has
 * changed.
 */
package com.zendevan.components.myinreach.firmware;

public interface FirmwareInfoListener {
    void onFirmwareInfosChanged();
}
