/*
 * Holds firmware details for a device through one setter and one getter.
 */
package com.zendevan.components.iridium;

import com.zendevan.datacore.web.Firmware;

public interface FirmwareStore {
    void setFirmware(Firmware firmware);
    Firmware getFirmware();
}
