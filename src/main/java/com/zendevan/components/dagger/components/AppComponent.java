package com.zendevan.components.dagger.components;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.appcore.navdrawer.NavDrawerHeaderLoader;
import com.zendevan.appcore.navdrawer.NavDrawerMenuLoader;
import com.zendevan.appcore.navdrawer.PairedDeviceMenuLoader;
import com.zendevan.components.accountandsync.AccountAndSyncActivity;
import com.zendevan.components.accountandsync.EmailPreferencesActivity;
import com.zendevan.components.accountandsync.FavoriteActivitiesActivity;
import com.zendevan.components.compass.CompassActivity;
import com.zendevan.components.compass.CompassDetailsFragment;
import com.zendevan.components.compass.CompassFragment;
import com.zendevan.components.dagger.modules.WebServiceModule;
import com.zendevan.components.iridium.BluetoothSetupActivity;
import com.zendevan.components.iridium.DeviceWaitDialog;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.iridium.LinkDialogFragment;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.map.ManageMapsActivity;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapConnectionGroupFragment;
import com.zendevan.components.map.MapConnectionsFragment;
import com.zendevan.components.map.MapInfoFieldsView;
import com.zendevan.components.map.MapPreferenceFragment;
import com.zendevan.components.map.RestoreMapDefaultsPreference;
import com.zendevan.components.map.netlink.MapDownloadActivity;
import com.zendevan.components.map.netlink.MapSelectionFragment;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.map.netlink.NetworkConnectionChangedReceiver;
import com.zendevan.components.map.picking.PickDialogFragment;
import com.zendevan.components.messaging.AbstractMessageActivity;
import com.zendevan.components.messaging.GeoProConversationSyncReceiver;
import com.zendevan.components.messaging.MessageDetailsActivity;
import com.zendevan.components.messaging.MessageRecipientsActivity;
import com.zendevan.components.messaging.MessagesActivity;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.NewMessageActivity;
import com.zendevan.components.messaging.contactautocomplete.ContactAutocompleteAdapter;
import com.zendevan.components.messaging.contactautocomplete.RecipientsTextView;
import com.zendevan.components.messaging.contacts.ContactDetailsActivity;
import com.zendevan.components.messaging.contacts.ContactsActivity;
import com.zendevan.components.messaging.history.HistoryDatePickerActivity;
import com.zendevan.components.messaging.history.HistoryPointsListActivity;
import com.zendevan.components.messaging.referencepoint.SelectedPointDetailsActivity;
import com.zendevan.components.messaging.sos.SlideToConfirmDialog;
import com.zendevan.components.messaging.tracking.TrackingPreferenceFragment;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.myinreach.PlanDetailsActivity;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateAndroidService;
import com.zendevan.components.myinreach.manageinreach.ManageInreachActivity;
import com.zendevan.components.myinreach.uac.AdditionalServiceProposalActivity;
import com.zendevan.components.myinreach.uac.ImeiAuthCodeCredentialsActivity;
import com.zendevan.components.myinreach.uac.TransferServiceSelectionActivity;
import com.zendevan.components.myinreach.uac.UACActivity;
import com.zendevan.components.pairing.PairingInstructionsActivity;
import com.zendevan.components.pairing.PairingSupportedDevicesActivity;
import com.zendevan.components.pairing.conflict.ConflictActivity;
import com.zendevan.components.presets.CheckinsActivity;
import com.zendevan.components.presets.EditCheckinsActivity;
import com.zendevan.components.presets.PresetsActivity;
import com.zendevan.components.routes.RouteAlertsActivity;
import com.zendevan.components.routes.RouteConfirmDialog;
import com.zendevan.components.routes.RouteDetailsActivity;
import com.zendevan.components.routes.RouteForegroundService;
import com.zendevan.components.routes.RouteNotificationReceiver;
import com.zendevan.components.routes.RoutesActivity;
import com.zendevan.components.systemcontacts.SystemContactsUpdateIntentService;
import com.zendevan.components.teamtracking.TeamListActivity;
import com.zendevan.components.teamtracking.TeamMemberDetailsActivity;
import com.zendevan.components.teamtracking.TeamMemberDetailsDialogFragment;
import com.zendevan.components.teamtracking.TeamTrackingService;
import com.zendevan.components.tracking.ClearTrackLogDialogFragment;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.components.tracking.TrackingActivity;
import com.zendevan.components.tracking.TrackingService;
import com.zendevan.components.tracking.TrackingTripInfoTableFragment;
import com.zendevan.components.tracking.map.TrackingMapFragment;
import com.zendevan.components.waypoints.CoordinateDialog;
import com.zendevan.components.waypoints.WaypointDetailsActivity;
import com.zendevan.components.waypoints.WaypointsActivity;
import com.zendevan.components.weather.CoordinateEditFragment;
import com.zendevan.components.weather.NewLocationDialog;
import com.zendevan.components.weather.WaypointPickerFragment;
import com.zendevan.components.weather.WeatherActivity;
import com.zendevan.components.weather.WeatherFragment;
import com.zendevan.components.weather.WeatherForecastDialogFragment;
import com.zendevan.components.weather.WeatherService;
import com.zendevan.components.webview.DeleteAccountWebviewActivity;
import com.zendevan.components.webview.EarthmateWebViewActivity;
import com.zendevan.earthmate.AboutPreferenceFragment;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.earthmate.NotificationsPreferenceFragment;
import com.zendevan.earthmate.PreferenceWithHeaders;
import com.zendevan.earthmate.TestApplicationType;
import com.zendevan.earthmate.legal.OnboardingActivity;
import com.zendevan.earthmate.sync.AccountSyncAdapter;
import com.zendevan.earthmate.sync.ExploreAccountSyncActivity;
import com.zendevan.earthmate.sync.ExploreAccountTrackSyncIntentService;
import com.zendevan.earthmate.sync.ExploreAsyncDataRequestIntentService;
import com.zendevan.earthmate.sync.ExploreSyncDialogFragment;
import com.zendevan.earthmate.sync.LoginAccountsChangedReceiver;
import com.zendevan.earthmate.sync.SyncErrorDialogFragment;
import com.zendevan.earthmate.sync.SyncService;
import com.zendevan.earthmate.sync.cloudstorage.CloudStorageActivity;

/**
 * Each method takes an instance the caller has already created. None returns a value, so the
 * caller keeps its own reference. Many method names do not match their parameter types, and a call
 * is resolved by the argument type, never by the name. A new class that needs injection needs its
 * own method here. Because every name is distinct, two methods taking related types do not compete
 * as overloads.
 */
public interface AppComponent {
    void injectAboutPreferenceFragment(AboutPreferenceFragment fragment);

    void injectAccountAndSyncActivity(AccountAndSyncActivity accountAndSyncActivity);

    void injectAccountSyncManager(AccountSyncAdapter accountSyncAdapter);

    void injectAdditionalServiceProposalActivity(AdditionalServiceProposalActivity additionalServiceProposalActivity);

    void injectBluetoothSetupActivity(BluetoothSetupActivity bluetoothSetupActivity);

    void injectCheckinsActivity(CheckinsActivity checkinsActivity);

    void injectCloudStorageActivity(CloudStorageActivity cloudStorageActivity);

    void injectCompassActivity(CompassActivity compassActivity);

    void injectCompassDetailsFragment(CompassDetailsFragment compassDetailsFragment);

    void injectCompassFragment(CompassFragment compassFragment);

    void injectConflictActivity(ConflictActivity conflictActivity);

    void injectContactAutocompleteAdapter(ContactAutocompleteAdapter contactAutocompleteAdapter);

    void injectContactDetailsActivity(ContactDetailsActivity contactDetailsActivity);

    void injectContactsActivity(ContactsActivity contactsActivity);

    /**
     * Takes the application object itself. The Builder receives the same type separately through
     * setApplication.
     */
    void injectZendeVanApplication(ZendeVanApplication zendeVanApplication);

    void injectDeleteAccountWebviewActivity(DeleteAccountWebviewActivity deleteAccountWebviewActivity);

    void injectEarthmateWebViewActivity(EarthmateWebViewActivity earthmateWebViewActivity);

    void injectEditCheckinsActivity(EditCheckinsActivity editCheckinsActivity);

    void injectEmailPreferencesActivity(EmailPreferencesActivity emailPreferencesActivity);

    void injectExploreAccountSyncActivity(ExploreAccountSyncActivity exploreAccountSyncActivity);

    void injectExploreAccountTrackSyncIntentService(ExploreAccountTrackSyncIntentService exploreAccountTrackSyncIntentService);

    void injectExploreAsyncDataRequestIntentService(ExploreAsyncDataRequestIntentService exploreAsyncDataRequestIntentService);

    /**
     * Takes the nested dialog type, not ExploreAccountSyncActivity, which has its own method
     * above.
     */
    void injectExploreSyncCallback(ExploreAccountSyncActivity.NoAccountDialogFragment noAccountDialogFragment);

    void injectExploreSyncDialogFragment(ExploreSyncDialogFragment exploreSyncDialogFragment);

    void injectFavoriteActivitiesActivity(FavoriteActivitiesActivity favoriteActivitiesActivity);

    void injectFirmwareUpdateAndroidService(FirmwareUpdateAndroidService firmwareUpdateAndroidService);

    void injectGeoProConversationSyncReceiver(GeoProConversationSyncReceiver geoProConversationSyncReceiver);

    void injectHistoryDatePickerActivity(HistoryDatePickerActivity historyDatePickerActivity);

    void injectHistoryPointsListActivity(HistoryPointsListActivity historyPointsListActivity);

    /**
     * Despite its name, this accepts only DeviceWaitDialog.
     */
    void injectIridiumCommandHandler(DeviceWaitDialog deviceWaitDialog);

    /**
     * Despite its name, this accepts only LinkDialogFragment.
     */
    void injectIridiumConnection(LinkDialogFragment linkDialogFragment);

    void injectIridiumService(IridiumService iridiumService);

    void injectImeiAuthCodeCredentialsActivity(ImeiAuthCodeCredentialsActivity imeiAuthCodeCredentialsActivity);

    void injectLauncherActivity(LauncherActivity launcherActivity);

    void injectLoginAccountsChangedReceiver(LoginAccountsChangedReceiver loginAccountsChangedReceiver);

    void injectLoginActivity(LoginActivity loginActivity);

    void injectManageInreachActivity(ManageInreachActivity manageInreachActivity);

    void injectManageMapsActivity(ManageMapsActivity manageMapsActivity);

    void injectMapActivity(MapActivity mapActivity);

    /**
     * Accepts MapConnectionsFragment, whatever the name says.
     */
    void injectMapControls(MapConnectionsFragment mapConnectionsFragment);

    /**
     * Accepts MapConnectionGroupFragment, whatever the name says.
     */
    void injectMapDisplayFragment(MapConnectionGroupFragment mapConnectionGroupFragment);

    void injectMapDownloadActivity(MapDownloadActivity mapDownloadActivity);

    void injectMapInfoFieldsView(MapInfoFieldsView mapInfoFieldsView);

    /**
     * Accepts PickDialogFragment.
     */
    void injectMapPicker(PickDialogFragment pickDialogFragment);

    void injectMapPreferenceFragment(MapPreferenceFragment mapPreferenceFragment);

    void injectMessageDetailsActivity(MessageDetailsActivity messageDetailsActivity);

    void injectMessageRecipientsActivity(MessageRecipientsActivity messageRecipientsActivity);

    void injectMessagesActivity(MessagesActivity messagesActivity);

    void injectMessagingEventService(MessagingEventService messagingEventService);

    /**
     * The parameter is AbstractMessageActivity, so an instance of any of its subclasses can be
     * passed to this one method.
     */
    void injectMessagingHelper(AbstractMessageActivity abstractMessageActivity);

    void injectMobileTrackingService(MobileTrackingService mobileTrackingService);

    void injectMyInReachActivity(MyInReachActivity myInReachActivity);

    /**
     * Takes the nested SettingsUpdateDialog. MyInReachActivity itself goes through
     * injectMyInReachActivity.
     */
    void injectMyInReachCallback(MyInReachActivity.SettingsUpdateDialog settingsUpdateDialog);

    /**
     * The four nav drawer methods take loaders and the base activity, not adapters, controllers,
     * headers or presenters.
     */
    void injectNavDrawerAdapter(NavDrawerMenuLoader navDrawerMenuLoader);

    /**
     * Takes the base activity type, so any subclass instance can be passed here.
     */
    void injectNavDrawerController(BaseNavDrawerActivity baseNavDrawerActivity);

    void injectNavDrawerHeader(NavDrawerHeaderLoader navDrawerHeaderLoader);

    void injectNavDrawerPresenter(PairedDeviceMenuLoader pairedDeviceMenuLoader);

    /**
     * Accepts MapSelectionFragment, whatever the name says.
     */
    void injectNetlinkDownloader(MapSelectionFragment mapSelectionFragment);

    void injectNetlinkService(NetlinkService netlinkService);

    void injectNetworkConnectionChangedReceiver(NetworkConnectionChangedReceiver networkConnectionChangedReceiver);

    void injectNewMessageActivity(NewMessageActivity newMessageActivity);

    void injectNotificationsPreferenceFragment(NotificationsPreferenceFragment notificationsPreferenceFragment);

    void injectOnboardingActivity(OnboardingActivity onboardingActivity);

    void injectPairingInstructionsActivity(PairingInstructionsActivity pairingInstructionsActivity);

    void injectPairingSupportedDevicesActivity(PairingSupportedDevicesActivity pairingSupportedDevicesActivity);

    void injectPlanDetailsActivity(PlanDetailsActivity planDetailsActivity);

    void injectPreferenceWithHeaders(PreferenceWithHeaders preferenceWithHeaders);

    void injectPresetsActivity(PresetsActivity presetsActivity);

    void injectRecipientsTextView(RecipientsTextView recipientsTextView);

    void injectRestoreMapDefaultsPreference(RestoreMapDefaultsPreference restoreMapDefaultsPreference);

    void injectRouteAlertsActivity(RouteAlertsActivity routeAlertsActivity);

    void injectRouteDetailsActivity(RouteDetailsActivity routeDetailsActivity);

    void injectRouteForegroundService(RouteForegroundService routeForegroundService);

    void injectRouteNotificationReceiver(RouteNotificationReceiver routeNotificationReceiver);

    /**
     * Accepts RouteConfirmDialog, whatever the name says.
     */
    void injectRouteNotifier(RouteConfirmDialog routeConfirmDialog);

    void injectRoutesActivity(RoutesActivity routesActivity);

    void injectSelectedPointDetailsActivity(SelectedPointDetailsActivity selectedPointDetailsActivity);

    /**
     * Accepts SlideToConfirmDialog, whatever the name says.
     */
    void injectSosPresenter(SlideToConfirmDialog slideToConfirmDialog);

    void injectSyncErrorDialogFragment(SyncErrorDialogFragment syncErrorDialogFragment);

    void injectSyncService(SyncService syncService);

    void injectSystemContactsUpdateIntentService(SystemContactsUpdateIntentService systemContactsUpdateIntentService);

    void injectTeamListActivity(TeamListActivity teamListActivity);

    void injectTeamMemberDetailsActivity(TeamMemberDetailsActivity teamMemberDetailsActivity);

    /**
     * Accepts TeamMemberDetailsDialogFragment. TeamMemberDetailsActivity has its own method.
     */
    void injectTeamTrackingController(TeamMemberDetailsDialogFragment teamMemberDetailsDialogFragment);

    void injectTeamTrackingService(TeamTrackingService teamTrackingService);

    void injectTrackingActivity(TrackingActivity trackingActivity);

    /**
     * Accepts ClearTrackLogDialogFragment, whatever the name says.
     */
    void injectTrackingFeature(ClearTrackLogDialogFragment clearTrackLogDialogFragment);

    void injectTrackingMapFragment(TrackingMapFragment trackingMapFragment);

    void injectTrackingPreferenceFragment(TrackingPreferenceFragment trackingPreferenceFragment);

    void injectTrackingService(TrackingService trackingService);

    void injectTrackingTripInfoTableFragment(TrackingTripInfoTableFragment trackingTripInfoTableFragment);

    void injectTransferServiceSelectionActivity(TransferServiceSelectionActivity transferServiceSelectionActivity);

    void injectUACActivity(UACActivity uACActivity);

    void injectWaypointDetailsActivity(WaypointDetailsActivity waypointDetailsActivity);

    void injectWaypointsActivity(WaypointsActivity waypointsActivity);

    /**
     * Accepts CoordinateDialog, whatever the name says.
     */
    void injectWaypointsManager(CoordinateDialog coordinateDialog);

    void injectWeatherActivity(WeatherActivity weatherActivity);

    /**
     * From here through injectWeatherView, each method takes a UI class, not the cache, fetcher,
     * formatter, repository or view its name suggests. Only injectWeatherService takes the type it
     * names.
     */
    void injectWeatherCache(CoordinateEditFragment coordinateEditFragment);

    void injectWeatherFetcher(WeatherFragment weatherFragment);

    void injectWeatherFormatter(WaypointPickerFragment waypointPickerFragment);

    void injectWeatherRepository(NewLocationDialog newLocationDialog);

    void injectWeatherService(WeatherService weatherService);

    void injectWeatherView(WeatherForecastDialogFragment weatherForecastDialogFragment);

    /**
     * Both setters return the Builder, so calls can chain before build(). build() takes no
     * arguments, so the application and test type can only arrive through the setters.
     */
    public interface Builder {
        AppComponent build();

        Builder setApplication(ZendeVanApplication zendeVanApplication);

        Builder setTestApplicationType(TestApplicationType testApplicationType);
    }

    /**
     * Takes the module on each call, so each returned SyncSubComponent can be built around a
     * different WebServiceModule instance.
     */
    SyncSubComponent createSyncSubComponent(WebServiceModule webServiceModule);
}
