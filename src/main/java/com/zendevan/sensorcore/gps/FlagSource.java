/*
 * A single boolean switch that callers read through isEnabled.
 */
package com.zendevan.sensorcore.gps;

public interface FlagSource {
    public boolean isEnabled();
}
