/*
 * Wraps one optional pressure reading in millibars as an immutable value; equals and hashCode
 * treat two null readings as equal and hash null as 0.
 */
package com.zendevan.components.weather;

/**
 * Pressure value of an observation.
 */
public final class PressureObservation implements WeatherValue {
    final Integer pressureMb;  // pressure, maybe null

    public PressureObservation(Integer pressureMb) {
        this.pressureMb = pressureMb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PressureObservation that = (PressureObservation)o;

        // A null reading equals only another null reading.
        return pressureMb != null ? pressureMb.equals(that.pressureMb) : that.pressureMb == null;
    }

    @Override
    public int hashCode() {
        return pressureMb != null ? pressureMb.hashCode() : 0;
    }
}
