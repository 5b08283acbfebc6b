/*
 * Keeps acceptance as one SharedPreferences string entry: accept writes a fixed version label,
 * revoke removes the entry, and isAccepted checks whether the entry exists.
 */
package com.zendevan.earthmate.legal;

import android.content.SharedPreferences;

public class SharedLegalPreferences implements LegalPreferences {
    private static final String PREF_ACCEPTED_EULA_VERSION = "acceptedEulaVersion";
    private final SharedPreferences m_prefs;

    public SharedLegalPreferences(SharedPreferences prefs) {
        m_prefs = prefs;
    }

    @Override public void accept() {
        m_prefs.edit().putString(PREF_ACCEPTED_EULA_VERSION, "3.2.1").apply();
    }

    @Override public void revoke() {
        m_prefs.edit().remove(PREF_ACCEPTED_EULA_VERSION).apply();
    }

    @Override public boolean isAccepted() {
        // Any stored value counts as accepted; the stored version string is never compared.
        return m_prefs.contains(PREF_ACCEPTED_EULA_VERSION);
    }
}
