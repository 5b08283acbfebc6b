/*
 * Loads the notification settings from XML and then removes entries that do not apply to the
 * device model reported by the injected identity provider. Injection in onAttach comes before
 * onCreate, which reads the model.
 */
package com.zendevan.earthmate;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import androidx.annotation.StringRes;

import com.zendevan.appcore.DeviceIdentityProvider;

import javax.inject.Inject;

@SuppressWarnings("deprecation")
public class NotificationsPreferenceFragment extends PreferenceFragment  {

    @Inject DeviceIdentityProvider m_deviceAndWebConfiguration;

    /**
     * Finds both preferences by string-resource key and removes the child from the parent; nothing
     * changes when the parent is missing or is not a group.
     */
    public final void removePreference(@StringRes int parentKey, @StringRes int preferenceKey) {
        Preference parent = findPreference(getString(parentKey));
        Preference preference = findPreference(getString(preferenceKey));
        if (parent instanceof PreferenceGroup) {
            ((PreferenceGroup) parent).removePreference(preference);
        }
    }

    @Override
    public void onAttach(Activity clientActivity) {
        super.onAttach(clientActivity);
        ((ZendeVanApplication) clientActivity.getApplicationContext()).getApplicationComponent()
                .injectNotificationsPreferenceFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notifications);
        final int model = m_deviceAndWebConfiguration.getModel();
        // Hide the preferences that do not apply to the configured model.
        if (model == 0) {
            // Model 0 drops the AR entry from the arrival-at-destination group; model 1 drops the
            // delete-AR entry from the AR group; any other model keeps everything.
            removePreference(R.string.pref_notifications_arrival_at_destination,
                    R.string.pref_notifications_ar);
        } else if (model == 1) {
            removePreference(R.string.pref_notifications_ar,
                    R.string.pref_key_delete_ar_notification);
        }

    }
}
