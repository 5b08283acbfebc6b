/*
 * Contract for caching device configurations by IMEI and tracking a current device, with an empty
 * DEFAULT_DEVICE_CONFIGURATION shared by all implementations.
 */
package com.zendevan.components.iridium;

import com.zendevan.device.DeviceConfiguration;

import java.util.Map;

public interface DeviceConfigurationRepository {
    DeviceConfiguration DEFAULT_DEVICE_CONFIGURATION = new EmptyDeviceConfiguration();

    void setCurrentImei(Long imei);
    void cacheConfiguration(DeviceConfiguration configuration);

    Map getAllConfigurations();

    DeviceConfiguration getCurrentConfiguration();
}
