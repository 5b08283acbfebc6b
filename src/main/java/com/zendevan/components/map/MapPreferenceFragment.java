/*
 * Builds the map settings screen. The application component injects the device check when the
 * fragment attaches. On create, several preference resources are stacked in a fixed order, one of
 * two sets is chosen by whether any IMEI is known, and one more is added only when secondary
 * storage exists.
 */
package com.zendevan.components.map;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zendevan.components.iridium.HasInReach;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.MapStorageUtils;

import javax.inject.Inject;

public final class MapPreferenceFragment extends PreferenceFragment {
    
    @Inject HasInReach m_hasInReach;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ZendeVanApplication app = (ZendeVanApplication) activity.getApplication();
        // Injection has to happen here, before onCreate reads m_hasInReach, or that field would
        // still be null when it is used.
        app.getApplicationComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean showInReachPrefs = m_hasInReach.hasAnyImei();
        addPreferencesFromResource(2132082709);
        // One of two preference sets, chosen by m_hasInReach.hasAnyImei().
        addPreferencesFromResource(showInReachPrefs ? 2132082702 : 2132082703);
        addPreferencesFromResource(2132082706);
        addPreferencesFromResource(2132082704);
        if (MapStorageUtils.hasSecondaryStorage(getActivity())) {
            addPreferencesFromResource(2132082698);
        }
    }
}
