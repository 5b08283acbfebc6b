package com.zendevan.components.iridium;

/**
 * A device as seen by firmware update: a readiness flag and a count.
 */
public interface FirmwareUpdateDevice {
    boolean isConnected();
    int getRebootError();
}
