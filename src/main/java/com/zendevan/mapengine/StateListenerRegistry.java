/*
 * Registration point taking map view state listeners through a single add method.
 */
package com.zendevan.mapengine;

public interface StateListenerRegistry {

	void addStateListener(final MapActivityStateMachine.MapViewState viewStateListener);
}
