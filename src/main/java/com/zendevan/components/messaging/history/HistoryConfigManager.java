/*
 * Reads three boolean display preferences into a HistoryOverlayConfig and tells a single listener
 * when that combination changes. register stores the listener, subscribes to preference changes
 * and loads at once. Because the cached config starts as null, the first load always notifies.
 * Changes to other keys are ignored. unregister drops the listener but keeps the cached config, so
 * a later register notifies only if the values differ from that cache.
 */
package com.zendevan.components.messaging.history;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HistoryConfigManager  implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences m_prefs;
    private final String m_showMessagesKey;
    private final String m_showTrackPointsKey;
    private final String m_showTrackLineKey;
    /**
     * Holds a single listener; each register call replaces the earlier one.
     */
    private ConfigListener m_listener;
    private HistoryOverlayConfig m_config = null;

    public HistoryConfigManager(Context context) {
        this.m_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.m_showMessagesKey = context.getString(R.string.keyDisplayMessageHistory);
        this.m_showTrackPointsKey = context.getString(R.string.keyDisplayTrackPoints);
        this.m_showTrackLineKey = context.getString(R.string.keyDisplayTrackLine);
    }

    public final void loadPreferences() {
        // Every flag defaults to true, both when a key is missing and when no preferences object
        // is available.
        boolean showMessages = true;
        boolean showTrackPoints = true;
       boolean showTrackLineDefault = true;
        if(null != this.m_prefs) {
            showMessages = this.m_prefs.getBoolean(this.m_showMessagesKey, true);
            showTrackPoints = this.m_prefs.getBoolean(this.m_showTrackPointsKey, true);
            showTrackLineDefault = this.m_prefs.getBoolean(this.m_showTrackLineKey, true);
        }

        HistoryOverlayConfig config = new HistoryOverlayConfig(showMessages, showTrackPoints, showTrackLineDefault);
        timber.log.Timber.d("loadPreferences: old %s", new Object[]{this.m_config});
        timber.log.Timber.d("loadPreferences: new %s", new Object[]{config});
        // equals(null) is false, so the first load always notifies; an equal config, such as a
        // change written back with the same value, does not notify.
        if(!config.equals(this.m_config)) {
            this.m_config = config;
            if(null != this.m_listener) {
                this.m_listener.onConfigChanged(config);
            }
        }

    }

    public void register(ConfigListener listener) {
        this.m_listener = listener;
        this.m_prefs.registerOnSharedPreferenceChangeListener(this);
        this.loadPreferences();
    }

    public void unregister() {
        this.m_prefs.unregisterOnSharedPreferenceChangeListener(this);
        this.m_listener = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Matching ignores case; a null key matches none of the three keys, so no reload happens
        // for it.
        if(this.m_showMessagesKey.equalsIgnoreCase(key) || this.m_showTrackPointsKey.equalsIgnoreCase(key) || this.m_showTrackLineKey.equalsIgnoreCase(key)) {
            this.loadPreferences();
        }

    }

    public interface ConfigListener {
        void onConfigChanged(HistoryOverlayConfig config);
    }
}
