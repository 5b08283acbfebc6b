/*
 * Supplies a device IMEI as a boxed Long, so an implementation can return null.
 */
package com.zendevan.components.iridium;

public interface DeviceImeiProvider {
    Long imei();
}
