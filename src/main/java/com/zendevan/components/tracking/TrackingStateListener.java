/*
 * Single-method callback; onStateChanged carries no data, so implementers must re-read any state
 * they need.
 */
package com.zendevan.components.tracking;

public interface TrackingStateListener {
    void onStateChanged();
}
