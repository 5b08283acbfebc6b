/*
 * Module of app-wide services: preference-backed settings, stores built from the Context, account
 * and login bindings, and web service factories built on the injected OkHttpClient. Most methods
 * expose an injected implementation under its interface by returning it unchanged; the rest
 * construct an object from the Context or ask a platform accessor for one.
 * SharedPreferencesFactory, FirmwareStatusFactory and FirmwareUpdaterFactory call into this class
 * through static proxies that reject null results.
 */
package com.zendevan.components.dagger.modules;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.LoginPreferencesImpl;
import com.zendevan.appcore.PairedDevicePreference;
import com.zendevan.appcore.PairedDeviceStore;
import com.zendevan.appcore.PreferenceOverrides;
import com.zendevan.appcore.ResourceBackedFlags;
import com.zendevan.components.iridium.AssignedImeiProvider;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.EarthmateSystemAccountProviderImpl;
import com.zendevan.components.login.GarminAccountService;
import com.zendevan.components.login.GarminSsoService;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.login.LoggedInStatusStoreImpl;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.login.util.UrlFactoryImpl;
import com.zendevan.components.map.netlink.MapDownloadUiSettings;
import com.zendevan.components.map.netlink.SharedPrefsMapDownloadUiSettings;
import com.zendevan.components.messaging.Availability;
import com.zendevan.components.messaging.MessagingSource;
import com.zendevan.components.messaging.NavDrawerPreferences;
import com.zendevan.components.messaging.SharedPrefsNavDrawerPreferences;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.myinreach.firmware.ActivationStateChecker;
import com.zendevan.components.myinreach.firmware.PreferencesAcknowledgementStore;
import com.zendevan.components.myinreach.firmware.ProgressWatermark;
import com.zendevan.components.waypoints.SharedPreferencesWaypointDefaultSettings;
import com.zendevan.components.waypoints.WaypointDefaultSettings;
import com.zendevan.components.weather.DeviceSubscriptionTierProvider;
import com.zendevan.components.weather.WeatherStatusProvider;
import com.zendevan.components.web.exploresync.ExploreSyncService;
import com.zendevan.components.web.messenger.MessengerService;
import com.zendevan.components.web.uac.SubscriptionsService;
import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.SharedPreferencesSubscriptionSettings;
import com.zendevan.earthmate.SubscriptionSettings;
import com.zendevan.earthmate.legal.LegalPreferences;
import com.zendevan.earthmate.legal.SharedLegalPreferences;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStore;
import com.zendevan.earthmate.sync.PreferencesSyncTimestamps;
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore;
import com.zendevan.earthmate.sync.SyncTimestamps;
import com.zendevan.sensorcore.gps.FlagSource;
import com.zendevan.sensorcore.gps.PreferenceFlagSource;

import app.pairing.ExpectedImeiStore;
import app.pairing.PreferenceImeiStore;
import app.storage.file.AppFileStore;
import app.storage.file.FileStore;

import java.util.Collections;

import okhttp3.OkHttpClient;

/**
 * Define a general services module.
 */

public class AppServicesModule {

    /**
     * Provide a means to access the app's shared preferences.
     */
    public SharedPreferences provideSharedPreferences(Context context) {
        // The default preferences file is chosen per package, so code that reads through this
        // binding shares keys with any other code that uses the default file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public DeploymentEnvironmentStore bindDeploymentEnvironmentStore(
            SharedPreferencesDeploymentEnvironmentStore prefs
    ) {
        // The preference-backed store is returned as is; like the other bind methods here, this
        // adds no wrapping or checks.
        return prefs;
    }

    public DeviceStore provideDeviceStore(Context context) {
        // A new DeviceStore is built from the Context on each call; separate injection sites get
        // separate instances unless the binding is scoped elsewhere.
        return new DeviceStore(context);
    }

    public ExpectedImeiStore provideExpectedImeiStore(Context context) {
        // PreferenceImeiStore is constructed here from the Context rather than injected, then
        // exposed as ExpectedImeiStore.
        return new PreferenceImeiStore(context);
    }

    public LoginPreferences bindLoginPreferences(LoginPreferencesImpl prefs) {
        return prefs;
    }

    public FileStore provideFileStore(Context context) {
        // The list passed in holds exactly one entry, the default_messaging_segment string read at
        // call time; the last argument is passed as 0, and AppFileStore defines its meaning.
        return new AppFileStore(context, Collections.singletonList(context.getString(R.string.default_messaging_segment)), 0);
    }

    public SyncTimestamps bindSyncTimestamps(PreferencesSyncTimestamps prefs) {
        return prefs;
    }

    public LegalPreferences bindLegalPreferences(
            SharedLegalPreferences prefs
    ) {
        return prefs;
    }

    public FlagSource bindFlagSource(
            PreferenceFlagSource prefs
    ) {
        return prefs;
    }


    public MapDownloadUiSettings bindMapDownloadUiSettings(
            SharedPrefsMapDownloadUiSettings prefs
    ) {
        return prefs;
    }

    public Availability bindAvailability(
          MessagingSource availability
    ) {
        // MessagingSource is exposed under the Availability interface unchanged.
        return availability;
    }

    public NavDrawerPreferences bindNavDrawerPreferences(
            SharedPrefsNavDrawerPreferences prefs
    ) {
        return prefs;
    }

    public FeatureFlags bindFeatureFlags(ResourceBackedFlags bridge) {
        // ResourceBackedFlags is the FeatureFlags implementation here, returned unchanged.
        return bridge;
    }


    public PairedDeviceStore bindPairedDeviceStore(
            PairedDevicePreference service
    )  {
        return service;
    }

    public PreferenceOverrides provideOverrides(Context context) {
        // Returns whatever PreferenceOverrides.getInstance() yields; the Context gives its private files folder.
        return PreferenceOverrides.getInstance(context);
    }

    public DownloadDao provideDownloadDao(Context context) {
        // Like provideDeviceStore, this builds a new object from the Context on each call.
        return new DownloadDao(context);
    }

    public SubscriptionSettings bindSettingsSource(
            SharedPreferencesSubscriptionSettings prefs
    ) {
        return prefs;
    }

    public WaypointDefaultSettings bindWaypointDefaultSettings(
            SharedPreferencesWaypointDefaultSettings defaultSettings
    ) {
        return defaultSettings;
    }


    public WeatherStatusProvider bindWeatherSource(
            DeviceSubscriptionTierProvider tierProvider
    ) {
        return tierProvider;
    }

    public WebDataStore provideWebDataStore(Context context) {
        // Built fresh from the Context on each call, as with DeviceStore and DownloadDao.
        return new WebDataStore(context);
    }

    public ProgressWatermark bindProgressWatermark(
            PreferencesAcknowledgementStore preferences
    ) {
        // FirmwareStatusFactory proxies this method; because the argument comes back as is, its
        // null check fails only for a null argument.
        return preferences;
    }

    public ActivationState bindFirmwareUpdater(
            ActivationStateChecker checker
    ) {
        // Maps ActivationStateChecker to ActivationState; FirmwareUpdaterFactory proxies this
        // method and rejects a null result.
        return checker;
    }

    // Account, login and web service bindings.

    public EarthmateSystemAccountProvider earthmateSystemAccountProvider(EarthmateSystemAccountProviderImpl earthmateSystemAccountProvider) {
        return earthmateSystemAccountProvider;
    }

    public Context applicationContext(Application application) {
        // Returns the application-wide Context, which is tied to the process rather than to any
        // activity, so objects that hold it do not keep an activity alive.
        return application.getApplicationContext();
    }

    public ExploreSyncService.Factory exploreSyncServiceFactory(OkHttpClient okHttpClient) {
        // This method and the other service Factory methods below build a new Factory object on
        // each call around the injected OkHttpClient; whether they reuse connections depends on
        // how that client binding is scoped.
        return new ExploreSyncService.Factory(okHttpClient);
    }

    public DeviceImeiProvider deviceImeiProvider(AssignedImeiProvider assignedImeiProvider) {
        // AssignedImeiProvider is the DeviceImeiProvider handed to consumers, returned as is.
        return assignedImeiProvider;
    }

    public UrlFactory urlFactory(UrlFactoryImpl urlFactory) {
        return urlFactory;
    }

    public MessengerService.Factory messengerServiceFactory(OkHttpClient http) {
        return new MessengerService.Factory(http);
    }

    public GarminSsoService.Factory garminSsoServiceFactory(OkHttpClient http) {
        return new GarminSsoService.Factory(http);
    }

    public GarminAccountService.Factory garminAccountServiceFactory(OkHttpClient http) {
        return new GarminAccountService.Factory(http);
    }

    public SubscriptionsService.Factory uacAccountServiceFactory(OkHttpClient http) {
        return new SubscriptionsService.Factory(http);
    }

    public LoggedInStatusStore loggedInStatusStore(LoggedInStatusStoreImpl loggedInStatusStore) {
        // LoggedInStatusStoreImpl is exposed unchanged as LoggedInStatusStore.
        return loggedInStatusStore;
    }

    public AccountManager accountManager(Context context) {
        // AccountManager.get returns the platform account manager for the given Context.
        return AccountManager.get(context);
    }
}
