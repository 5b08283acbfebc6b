/*
 * Receives the map setup choice: MapSetupDialog passes true for Yes and false for No.
 */
package com.zendevan.earthmate.setup;

public interface MapSetupListener {
    void onSetupFinished(boolean showMapTutorial);
}
