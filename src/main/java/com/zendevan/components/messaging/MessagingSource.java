/*
 * Reports whether message location is enabled by reading a single boolean from SharedPreferences.
 * An absent value counts as false.
 */
package com.zendevan.components.messaging;

import android.content.SharedPreferences;

public class MessagingSource implements Availability {

    // Static Members
    // --------------
    private static final String PREFS_MESSAGE_LOCATION_ENABLED = "PREFS_MESSAGE_LOCATION_ENABLED";
    private static final boolean PREFS_MESSAGE_LOCATION_ENABLED_DEFAULT = false;

    // Instance Vars
    // -------------
    private final SharedPreferences m_prefs;

    public MessagingSource(SharedPreferences prefs) {
        m_prefs = prefs;
    }

    @Override
    public boolean isAvailable() {
        // Nothing is cached here, so each call returns whatever the preferences hold at that
        // moment.
        return m_prefs.getBoolean(PREFS_MESSAGE_LOCATION_ENABLED,
                PREFS_MESSAGE_LOCATION_ENABLED_DEFAULT);
    }
}
