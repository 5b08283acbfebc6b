package com.zendevan.components.compass;

/**
 * Listen to state transitions in the {@link CompassDataSourceStateMachine}
 */
public interface CompassStateListener {

    /**
     * Called when the state machine transitions into an new state.
     *
     * @param newState the state that the state machine entered.
     */
    void onStateChanged(CompassDataSourceStateMachine.State newState);
}
