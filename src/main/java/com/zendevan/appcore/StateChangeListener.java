/*
 * Callback receiving a boolean enabled flag when notified of a change.
 */
package com.zendevan.appcore;

public interface StateChangeListener {
    void onStateChanged(boolean enabled);
}
