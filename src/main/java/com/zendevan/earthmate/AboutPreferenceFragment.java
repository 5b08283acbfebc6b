/*
 * Shows the About settings screen: it fills in the app version, the licenses dialog text and the
 * EULA link, and keeps the device firmware summary in step with the current device configuration.
 * Dependencies are injected in onAttach so they are ready when onCreate runs, and onCreate builds
 * the PreferenceHolder that the other methods read. While the fragment is resumed, a local
 * broadcast receiver pulls the configuration from the repository and rewrites the firmware
 * summary. onResume also refreshes it once directly, because broadcasts sent while paused are not
 * received.
 */
package com.zendevan.earthmate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.device.DeviceConfiguration;

import javax.inject.Inject;


public final class AboutPreferenceFragment extends PreferenceFragment {

    @Inject
    IntentFactory m_activityIntents;
    @Inject DeviceConfigurationRepository m_deviceConfigurationManager;
    @Inject LocalBroadcastManager m_localBroadcastManager;

    /**
     * Set in onCreate; updateFirmwareSummary reads it through the static getters, so that method
     * relies on onCreate having run first.
     */
    private PreferenceHolder m_preferenceHolder;

    /**
     * Convenience class to hold references to interesting preferences.
     */
    public static class PreferenceHolder {
        /**
         * Each field holds whatever findPreference returned for its key, so it is null when the
         * XML lacks that key; callers null-check before use.
         */
        private final Preference appVersion;
        private final Preference inReachVersion;
        private final Preference softwareLicenses;
        private final Preference eula;
        private final Preference privacy_policy;

        public static Preference getAppVersion(PreferenceHolder holder) {
            return holder.appVersion;
        }

        public static Preference getEula(PreferenceHolder holder) {
            return holder.eula;
        }

        public static Preference getInReachVersion(PreferenceHolder holder) {
            return holder.inReachVersion;
        }

        public static Preference getSoftwareLicenses(PreferenceHolder holder) {
            return holder.softwareLicenses;
        }

        public PreferenceHolder(PreferenceGroup group, Resources resources) {
            appVersion = group.findPreference(resources.getString(R.string.pref_about_version));
            inReachVersion = group.findPreference(resources.getString(R.string.pref_about_device_firmware_version));
            softwareLicenses = group.findPreference(resources.getString(R.string.pref_about_oss_credits));
            eula = group.findPreference(resources.getString(R.string.pref_about_eula));
            privacy_policy = group.findPreference(resources.getString(R.string.pref_about_privacy_policy));
        }
    }

    /**
     * Refresh the configuration values in the actual control.
     * @param aboutPreferenceFragment Fragment containing control.
     */
    public static void refreshDeviceConfiguration(AboutPreferenceFragment aboutPreferenceFragment, DeviceConfiguration configuration) {
        aboutPreferenceFragment.updateFirmwareSummary(configuration);
    }

    /**
     * Registered only between onResume and onPause for the refresh action string; it ignores the
     * intent's contents and reads the latest configuration from the repository.
     */
    BroadcastReceiver m_deviceConfigurationChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDeviceConfiguration(AboutPreferenceFragment.this, m_deviceConfigurationManager.getCurrentConfiguration());
        }
    };

    /**
     * Returns the app version label.
     */
    public final String getAppVersionLabel(Context context) {
        // The label is versionName plus a dot plus the adjusted versionCode, read from this app's
        // own PackageInfo; if the lookup fails, the initial values are used.
        PackageManager pm = context.getPackageManager();
        String version = null;
        int versionCode = -1;

        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                version = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Strip the base offset from the version code.
        if (versionCode >= 1463618555)
            versionCode -= 1463618555;

        // Example: versionName 4.2 with versionCode 1463618600 is reduced to 45 by the check
        // above, giving "4.2.45"; a code below the offset, such as 310, is kept unchanged.
        version = version + "." + versionCode;
        return version;
    }

    /**
     * Add firmware version for connected inreach device to {@link PreferenceHolder#inReachVersion}
     */
    public final void updateFirmwareSummary(DeviceConfiguration configuration) {
        if (PreferenceHolder.getInReachVersion(m_preferenceHolder) != null) {
            // A watermark of zero or below means no device information, so the row is disabled and
            // shows a placeholder summary.
            if (configuration.firmwareWatermark() <= 0) {
                PreferenceHolder.getInReachVersion(m_preferenceHolder).setEnabled(false);
                PreferenceHolder.getInReachVersion(m_preferenceHolder).setSummary(getString(R.string.pref_about_device_info_missing));
            } else {
                PreferenceHolder.getInReachVersion(m_preferenceHolder).setEnabled(true);
                // The format string receives major, minor and watermark in that order; enabling
                // here undoes a disabled state left by an earlier refresh.
                PreferenceHolder.getInReachVersion(m_preferenceHolder).setSummary(getString(R.string.pref_about_device_firmware_version_value_format,
                        configuration.majorFirmwareVersion(), configuration.minorFirmwareVersion(), configuration.firmwareWatermark()));
            }

        }
    }

    /** @noinspection deprecation*/
    @Override
    public void onAttach(Activity clientActivity) {
        // Injecting here works because onAttach runs before onCreate, which already uses
        // m_activityIntents.
        super.onAttach(clientActivity);
        ((ZendeVanApplication) clientActivity.getApplicationContext()).getApplicationComponent()
                .injectAboutPreferenceFragment(this);
    }

    /** @noinspection deprecation*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_about);
        // Must follow addPreferencesFromResource so the lookups can find the inflated preferences.
        m_preferenceHolder = new PreferenceHolder(getPreferenceScreen(), getResources());

        String appVersion = getAppVersionLabel(getActivity());
        if ((appVersion != null) && PreferenceHolder.getAppVersion(m_preferenceHolder) != null) {
            PreferenceHolder.getAppVersion(m_preferenceHolder).setSummary(getString(R.string.pref_about_summary_args, appVersion));
        }

        // instanceof is also false for null, so a missing or non-dialog licenses entry is left
        // untouched.
        if (PreferenceHolder.getSoftwareLicenses(m_preferenceHolder) instanceof DialogPreference) {
            ((DialogPreference) PreferenceHolder.getSoftwareLicenses(m_preferenceHolder)).setDialogMessage(
                    getString(R.string.pref_about_oss_dialog_msg, getString(R.string.app_name), getString(R.string.pref_about_oss_credits_location)));
        }

        if (PreferenceHolder.getEula(m_preferenceHolder) != null) {
            Intent eulaIntent = m_activityIntents.openEula();
            PreferenceHolder.getEula(m_preferenceHolder).setIntent(eulaIntent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is never left registered while
        // the fragment is off screen.
        m_localBroadcastManager.unregisterReceiver(m_deviceConfigurationChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        m_localBroadcastManager.registerReceiver(m_deviceConfigurationChangedReceiver,
                new IntentFilter(getString(R.string.intent_device_configuration_refresh)));
        // Needed because configuration changes broadcast while the fragment was paused were not
        // delivered.
        updateFirmwareSummary(m_deviceConfigurationManager.getCurrentConfiguration());
    }
}
