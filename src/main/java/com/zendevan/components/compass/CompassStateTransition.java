package com.zendevan.components.compass;

/**
 * Functional/visitor interface to apply a state transition on one of the states in {@link CompassDataSourceStateMachine}
 */
public interface CompassStateTransition {

    /**
     * Returns the state to enter next for the given sensor conditions.
     */
    CompassDataSourceStateMachine.State transition(CompassSensorInput input);
}
