/*
 * Lets a FirmwareUpdater fetch firmware data per IMEI and report integer state-change events.
 */
package com.zendevan.components.iridium;

public interface FirmwareUpdateDelegate {
    FirmwareDataSource getFirmwareDataSource(long imei);

    void onStateChanged(int event);
}
