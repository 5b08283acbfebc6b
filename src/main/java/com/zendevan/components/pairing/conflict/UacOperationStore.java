/*
 * Persists one pending operation as three long values in the app's default shared preferences: an
 * operation code, a target IMEI and a start timestamp. save writes all three at once, clear
 * removes all three, and each getter returns -1 for a value that is not stored.
 */
package com.zendevan.components.pairing.conflict;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public final class UacOperationStore {
    public static final String PREF_UAC_OPERATION_CODE = "UAC_OPERATION_CODE";
    public static final String PREF_UAC_OPERATION_TARGET_IMEI = "UAC_OPERATION_TARGET_IMEI";
    public static final String PREF_UAC_OPERATION_STARTED_TIMESTAMP = "UAC_OPERATION_STARTED_TIMESTAMP";

    /**
     * Static, so clear calls from separate instances still exclude one another.
     */
    private static final Object s_dataMutex = new Object();
    private final SharedPreferences m_prefs;

    public UacOperationStore(Context appContext) {
        // Uses the application context, so the store does not keep a passed-in activity alive.
        m_prefs = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
    }

    public void clear() {
        synchronized (s_dataMutex)
        {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.remove(PREF_UAC_OPERATION_CODE);
            editor.remove(PREF_UAC_OPERATION_TARGET_IMEI);
            editor.remove(PREF_UAC_OPERATION_STARTED_TIMESTAMP);
            // apply updates memory at once and writes to disk in the background, so a getter
            // called right after clear already returns -1.
            editor.apply();
        }
    }

    public long getOperationCode() {
        return m_prefs.getLong(PREF_UAC_OPERATION_CODE, -1);
    }

    public long getTargetImei() {
        return m_prefs.getLong(PREF_UAC_OPERATION_TARGET_IMEI, -1);
    }

    public long getStartedTimestamp() {
        return m_prefs.getLong(PREF_UAC_OPERATION_STARTED_TIMESTAMP, -1);
    }

    /**
     * values must hold all three PREF keys. A missing key gives null, and unboxing that null for
     * putLong throws NullPointerException.
     */
    public void save(Map<String, Long> values) {
        SharedPreferences.Editor editor = m_prefs.edit();
        editor.putLong(PREF_UAC_OPERATION_CODE, values.get(PREF_UAC_OPERATION_CODE));
        editor.putLong(PREF_UAC_OPERATION_TARGET_IMEI, values.get(PREF_UAC_OPERATION_TARGET_IMEI));
        editor.putLong(PREF_UAC_OPERATION_STARTED_TIMESTAMP, values.get(PREF_UAC_OPERATION_STARTED_TIMESTAMP));
        editor.apply();
    }
}
