/*
 * Empty abstract type, used as the last parameter type of DeviceConfigurationRow's extra
 * constructor.
 */
package com.zendevan.datacore.devices;

public abstract class UnusedDeviceConfigurationMarker {}
