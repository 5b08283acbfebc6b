/*
 * Preference screen with two interval lists, send and logging. Each list is backed by an
 * InReachSettingsManager, keys 3 and 84, whose legal values and current value become an
 * IntervalScheme shown in the matching ListPreference. For model 1 devices, the send list comes
 * from the stored device configuration, and the user's pick is kept per IMEI rather than written
 * to the device. Managers start listening in onCreate, get their listeners and polling in
 * onResume, lose them in onPause and stop listening in onDestroy.
 */
package com.zendevan.components.messaging.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.libcore.IntArrays;
import com.zendevan.libcore.NumberParser;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/*
 Get track intervals from the inReach settings
 Use SharedPreferences listener to capture user interval selection
*/

public final class TrackingPreferenceFragment extends PreferenceFragment {

    /**
     * Indexes into m_listPreferences and m_intervalSchemes, plus the three states that
     * setPreferenceVisibility accepts.
     */
    private static final int LISTPREF_COUNT     = 2;
    private static final int LISTPREF_SEND_INTERVAL     = 0;
    private static final int LISTPREF_LOG_INTERVAL      = 1;
    private static final int VISIBILITY_HIDDEN  = 0;
    private static final int VISIBILITY_GREYED  = 1;
    private static final int VISIBILITY_ENABLED = 2;

    private SharedPreferences m_prefs;
    /**
     * Registered only between onResume and onPause, so user picks are acted on only while the
     * screen is in front.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener m_intervalSelectedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Change events with a null prefs or a null key are ignored.
            if (prefs != null && key != null) handlePreferenceChange(prefs, key);
        }
    };

    /**
     * Both are filled by the inject call in onAttach and are used from onResume on.
     */
    TrackingSendIntervalManager m_trackingPreferences;
    DeviceConfigurationRepository m_deviceConfigurationManager;

    /**
     * Only model 1 takes its send list from the stored configuration; for other models this does
     * nothing, and the device-reported list is used instead.
     */
    public final void applyDeviceSendInterval() {
        DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
        if (configuration.model() == 1) {
            List<Integer> intervals = configuration.inReach15TrackingIntervals();
            int defaultInterval = configuration.defaultTrackingInterval();
            IntervalScheme interval = IntervalScheme.create(intervals, defaultInterval);
            setIntervalScheme(interval, LISTPREF_SEND_INTERVAL);
        }
    }

    /**
     * For the send list on model 1, a saved per-IMEI choice replaces the default, snapped to the
     * nearest allowed interval. For example, intervals [60, 300, 600] with a saved 400 give
     * differences 340, 100 and 200, so 300 becomes the default.
     */
    public final void setIntervalScheme(final IntervalScheme interval, final int listPreference) {
        // Look up manual override
        final IntervalScheme resolved;
        if (listPreference == LISTPREF_SEND_INTERVAL) {
            DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
            if (1 == configuration.model()) {
                long deviceImei = configuration.imei();
                Integer savedInterval = m_trackingPreferences.getSendInterval(deviceImei);
                if (savedInterval != null) {
                    resolved = interval.withNearestInterval(savedInterval);
                } else {
                    resolved = interval;
                }
            } else {
                resolved = interval;
            }
        } else {
            resolved = interval;
        }
        // Only apply when changed
        if (!resolved.equals(m_intervalSchemes[listPreference])) {
            m_intervalSchemes[listPreference] = resolved;
            populateListPreference(resolved,
                    getSummaryFormatResId(listPreference),
                    getDefaultSummaryResId(listPreference),
                    m_listPreferences[listPreference]);
        }
    }

    // Store scheme list items in their corresponding tracking list preference control
    // Only supplied summary resource ids are formattable as they accept a single string argument
    public final void populateListPreference(IntervalScheme interval,
                                        int summaryFormatResId,
                                        int defaultSummaryResId,
                                        ListPreference listPreference) {
        Timber.d("apply(%s) to %s", interval.toString(),
                listPreference == m_listPreferences[LISTPREF_SEND_INTERVAL] ? "Send" : "Log");

        // Each entry value is the interval as a decimal string, which handlePreferenceChange later
        // parses back into a number.
        List<Integer> intervals = interval.getIntervals();
        int size = intervals.size();
        String[] entries = new String[size];
        String[] entryValues = new String[size];
        for (int i=0; i < size; ++i) {
            entries[i] = getIntervalLabel(intervals.get(i));
            entryValues[i] = Integer.toString(intervals.get(i));
        }

        int defaultIndex = interval.getDefaultIndex();

        listPreference.setEntries(entries);
        listPreference.setEntryValues(entryValues);

        // On invalid default, populate list and display the supplied default summary
        if (defaultIndex >= 0) {
            // setValueIndex stores the value in SharedPreferences. If the value changed while the
            // change listener is registered, handlePreferenceChange then runs with it.
            listPreference.setSummary(getString(summaryFormatResId, entries[defaultIndex]));
            listPreference.setValueIndex(defaultIndex);
        } else {
            // With no valid default, the list still gets its entries, but no value is selected.
            listPreference.setSummary(defaultSummaryResId);
        }

        // Update visibility based on device connectivity/capability
        updateListPreferenceVisibility();
    }

    public final String getIntervalLabel(int interval) {
        // 0 gets the pref_tracking_intervalAuto label; any other interval is formatted as a
        // duration.
        if (interval == 0) {
            return getString(R.string.pref_tracking_intervalAuto);
        } else {
            return TimeFormatUtils.formatDuration(getActivity(), interval);
        }
    }

    /**
     * Unknown indexes fall back to the send-interval resource after logging.
     */
    public final int getDefaultSummaryResId(int listPreference) {
        int resId;
        switch (listPreference) {
            case LISTPREF_SEND_INTERVAL:
                resId = R.string.pref_tracking_intervalDefault;
                break;
            case LISTPREF_LOG_INTERVAL:
                resId = R.string.pref_intervalLogimDefault;
                break;
            default:
                Timber.d("Invalid list preference");
                resId = R.string.pref_tracking_intervalDefault;
                break;
        }
        return resId;
    }

    /**
     * Unknown indexes fall back to the send-interval format resource after logging.
     */
    public final int getSummaryFormatResId(int listPreference) {
        int resId;
        switch (listPreference) {
            case LISTPREF_SEND_INTERVAL:
                resId = R.string.pref_tracking_intervalSummary;
                break;
            case LISTPREF_LOG_INTERVAL:
                resId = R.string.pref_intervalLogimSummary;
                break;
            default:
                Timber.d("Invalid list preference");
                resId = R.string.pref_tracking_intervalSummary;
                break;
        }
        return resId;
    }

    private String m_prefkeyMovingInterval;
    private String m_prefkeyLoggingInterval;

    /**
     * Picks of the logging list are written to the device. Send picks on model 1 are saved for the
     * device's IMEI, and the list is rebuilt from the configuration. Send picks on other models
     * are written to the device. Values that do not parse as integers are ignored.
     */
    public final void handlePreferenceChange(SharedPreferences prefs, String preference) {
        if (preference.equals(m_prefkeyLoggingInterval)) {
            final String stringval = prefs.getString(preference, null);
            final Integer settingValue = NumberParser.parseInteger(stringval);
            if (settingValue != null) m_loggingSettingsMgr.writeSettingValue(settingValue);
        } else if (preference.equals(m_prefkeyMovingInterval)) {
            final String stringval = prefs.getString(preference, null);
            final Integer settingValue = NumberParser.parseInteger(stringval);
            if (settingValue != null) {
                DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
                if (1 == configuration.model()) {
                    long deviceImei = configuration.imei();
                    m_trackingPreferences.setSendInterval(deviceImei, settingValue);
                    applyDeviceSendInterval();
                } else {
                    m_trackPointSettingsMgr.writeSettingValue(settingValue);
                }
            }
        }
    }

    public final void setPreferenceVisibility(ListPreference listPreferenceControl, int visibility) {
        Timber.d("Setting %s to %s",
                listPreferenceControl == m_listPreferences[LISTPREF_SEND_INTERVAL] ? "Send" : "Log",
                (visibility == VISIBILITY_HIDDEN) ? "Hidden" : ((visibility == VISIBILITY_GREYED) ? "Greyed" : "Enabled"));

        // HIDDEN removes the control from the tracking category, while GREYED and ENABLED add it
        // back before setting its enabled state.
        PreferenceGroup preferenceGroup = (PreferenceGroup) getPreferenceScreen().findPreference(getString(R.string.pref_tracking_category_key));
        switch (visibility) {
            case VISIBILITY_HIDDEN:
                preferenceGroup.removePreference(listPreferenceControl);
                break;
            case VISIBILITY_GREYED:
                preferenceGroup.addPreference(listPreferenceControl);
                listPreferenceControl.setShouldDisableView(true);
                listPreferenceControl.setEnabled(false);
                break;
            case VISIBILITY_ENABLED:
                preferenceGroup.addPreference(listPreferenceControl);
                listPreferenceControl.setEnabled(true);
                break;
        }
    }

    //--------------------------------------------------------------------------------------------

    public boolean supportsLoggingInterval(final int deviceType) {
        // Return true for messengers which support the logging interval setting
        boolean result;
        // Types 3 to 6 support the logging interval. Types 1 and 2 do not, and 0 or unknown types
        // are logged and treated as unsupported.
        switch (deviceType) {
            case 3:
                // fall through
            case 4:
                // fall through
            case 5:
                // fall through
            case 6:
                result = true;
                break;
            case 1:
                // fall through
            case 2:
                result = false;
                break;
            case 0:
                Timber.d("Undefined inReachType, log interval setting may not function.");
                result = false;
                break;
            default:
                Timber.d("Unknown inReachType(%d), log interval setting may not function.", deviceType);
                result = false;
                break;
        }
        return result;
    }

    /**
     * The send list is never hidden, only greyed while disconnected. The log list is hidden
     * whenever the device type does not support it.
     */
    public final void updateListPreferenceVisibility() {
        InReachManager m = InReachManager.getInstance();
        boolean deviceConnected = m.isDeviceConnected();
        final int deviceType = m_deviceConfigurationManager.getCurrentConfiguration().model();

        if (deviceConnected) {
            setPreferenceVisibility(m_listPreferences[LISTPREF_SEND_INTERVAL], VISIBILITY_ENABLED);
        } else {
            setPreferenceVisibility(m_listPreferences[LISTPREF_SEND_INTERVAL], VISIBILITY_GREYED);
        }

        if (!supportsLoggingInterval(deviceType)) {
            setPreferenceVisibility(m_listPreferences[LISTPREF_LOG_INTERVAL], VISIBILITY_HIDDEN);
        } else if (deviceConnected) {  // visible, depends solely on connection state
            setPreferenceVisibility(m_listPreferences[LISTPREF_LOG_INTERVAL], VISIBILITY_ENABLED);
        } else {
            setPreferenceVisibility(m_listPreferences[LISTPREF_LOG_INTERVAL], VISIBILITY_GREYED);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ZendeVanApplication) activity.getApplication()).getApplicationComponent().inject(this);
        m_prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    //--------------------------------------------------------------------------------------------

    private InReachSettingsManager m_trackPointSettingsMgr;
    private InReachSettingsManager m_loggingSettingsMgr;

    /**
     * Drives the send list from settings key 3 and refreshes visibility on connection and
     * configuration events.
     */
    private final InReachSettingsManager.SettingEventListener m_trackPointSettingsListener = new InReachSettingsManager.SettingEventListener() {
        @Override
        public void onConnectionChanged(boolean connected) {
            Timber.d("InReach %s", connected ? "Connected" : "Disconnected");
            updateListPreferenceVisibility();
        }

        @Override
        public void onDeviceConfigured() {
            applyDeviceSendInterval();
            updateListPreferenceVisibility();
        }

        @Override
        public void onSettingUpdated(int[] legalValues, int setting) {
            Timber.d("Tracking Interval: %d from %s", setting, Arrays.toString(legalValues));
            // Model 1 takes its send list from the stored configuration instead.
            if (m_deviceConfigurationManager.getCurrentConfiguration().model() == 1) return;
            // Boxes the device's int array into a list so IntervalScheme.create can snap the
            // current setting onto it.
            List<Integer> intervals = Arrays.asList(IntArrays.toIntegerArray(legalValues));
            IntervalScheme interval = IntervalScheme.create(intervals, setting);
            setIntervalScheme(interval, LISTPREF_SEND_INTERVAL);
        }
    };

    /**
     * Drives the log list. Only onSettingUpdated changes the screen; connection changes are just
     * logged.
     */
    private final InReachSettingsManager.SettingEventListener m_loggingSettingsListener = new InReachSettingsManager.SettingEventListener() {
        @Override
        public void onConnectionChanged(boolean connected) {
            Timber.d("InReach %s", connected ? "Connected" : "Disconnected");
        }

        @Override
        public void onDeviceConfigured() {
        }

        @Override
        public void onSettingUpdated(int[] legalValues, int setting) {
            Timber.d("Logging Interval: %d from %s", setting, Arrays.toString(legalValues));
            List<Integer> intervals = Arrays.asList(IntArrays.toIntegerArray(legalValues));
            IntervalScheme interval = IntervalScheme.create(intervals, setting);
            setIntervalScheme(interval, LISTPREF_LOG_INTERVAL);
        }
    };

    //--------------------------------------------------------------------------------------------

    private final ListPreference[] m_listPreferences = new ListPreference[LISTPREF_COUNT];
    /**
     * The last scheme applied to each list, compared in setIntervalScheme; each entry is null
     * until first applied.
     */
    private final IntervalScheme[] m_intervalSchemes = new IntervalScheme[LISTPREF_COUNT];

    //--------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.zendevan_trackpoint_preferences);

        // Retrieve preference keys
        m_prefkeyMovingInterval = getString(R.string.pref_intervalTracking_key);
        m_prefkeyLoggingInterval = getString(R.string.pref_intervalLogim_key);

        // Instantiate settings handlers
        Context appctx = getActivity().getApplicationContext();
        // Listening starts here, but listeners are attached only in onResume, so earlier replies
        // are cached and handed over by setSettingEventListener.
        m_trackPointSettingsMgr = new InReachSettingsManager(appctx, 3);
        m_loggingSettingsMgr = new InReachSettingsManager(appctx, 84);
        m_trackPointSettingsMgr.setListening(true);
        m_loggingSettingsMgr.setListening(true);

        // Collect pointer to list preferences
        m_listPreferences[LISTPREF_SEND_INTERVAL] = (ListPreference) getPreferenceScreen().findPreference(m_prefkeyMovingInterval);
        m_listPreferences[LISTPREF_LOG_INTERVAL] = (ListPreference) getPreferenceScreen().findPreference(m_prefkeyLoggingInterval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both managers from the settings and device observers once the fragment is
        // gone.
        m_trackPointSettingsMgr.setListening(false);
        m_loggingSettingsMgr.setListening(false);
    }

    @Override
    public void onPause() {
        m_prefs.unregisterOnSharedPreferenceChangeListener(m_intervalSelectedListener);
        // Detaching stops callbacks into this fragment while it is paused; the managers keep
        // listening and caching replies.
        m_trackPointSettingsMgr.setSettingEventListener(null);
        m_trackPointSettingsMgr.stopPolling();
        m_loggingSettingsMgr.setSettingEventListener(null);
        m_loggingSettingsMgr.stopPolling();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_prefs.registerOnSharedPreferenceChangeListener(m_intervalSelectedListener);
        m_trackPointSettingsMgr.setSettingEventListener(m_trackPointSettingsListener);
        // Polls the current value once per second while resumed, so changes made on the device
        // show up here.
        m_trackPointSettingsMgr.startPolling();
        m_loggingSettingsMgr.setSettingEventListener(m_loggingSettingsListener);
        m_loggingSettingsMgr.startPolling();
        // Rebuilds the model 1 send list from stored configuration and refreshes visibility,
        // because no settings callback arrives for that case.
        applyDeviceSendInterval();
        updateListPreferenceVisibility();
    }

}
