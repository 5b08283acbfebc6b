/*
 * Reads and writes one flag that records whether the navigation drawer was shown.
 */
package com.zendevan.components.messaging;

public interface NavDrawerPreferences {
    void setNavDrawerShown(boolean isShown);
    boolean isNavDrawerShown();
}
