package com.zendevan.components.compass;

/**
 * Sensor conditions that a {@link CompassStateTransition} uses to pick the next state of the
 * {@link CompassDataSourceStateMachine}.
 */
public interface CompassSensorInput {

    /**
     * The three flags are independent; this interface sets no precedence among them.
     */
    boolean isAvailable();

    boolean isStale();

    boolean isReliable();
}
