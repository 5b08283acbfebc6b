/*
 * Declares what an app-wide component offers: a long set of void methods that each take one
 * already-built object, a nested Builder that yields the component, and a factory for
 * SyncSubComponent. The types fix the order: Builder setters come first and build() last, and only
 * the returned AppComponent can take the inject calls. The ZendeVanApplication passed to
 * Builder.application can later be passed again to injectZendeVanApplication. Web-service data
 * takes a second step: createDeploymentEnvironmentComponent(WebServiceModule) returns a
 * SyncSubComponent, whose injectSyncEntry receives WebServiceHolder.WebServiceData.
 */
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
 * caller keeps its own reference. Most are overloads of inject, resolved by the argument's static
 * type: a call from a base class (BaseNavDrawerActivity, AbstractMessageActivity) fills only the
 * base class's fields. A new class that needs injection needs its own method here.
 */
public interface AppComponent {
    /**
     * Methods named inject plus a type name, like this one, are not overloads of inject. The
     * caller must use this exact name, and any subtype of AboutPreferenceFragment passed here
     * still compiles and binds to this method, because this is the only parameter type the name
     * accepts. Renaming one of these to plain inject changes which calls compile and which method
     * they reach.
     */
    void injectAboutPreferenceFragment(AboutPreferenceFragment fragment);

    /**
     * This is the first of the inject overloads, and the compiler picks among them by the
     * argument's declared type, not its runtime class. Each parameter type may appear only once
     * among these overloads, because two inject methods with the same parameter type would be a
     * duplicate signature and fail to compile.
     */
    void inject(AccountAndSyncActivity accountAndSyncActivity);

    void inject(AccountSyncAdapter accountSyncAdapter);

    void inject(AdditionalServiceProposalActivity additionalServiceProposalActivity);

    void inject(BluetoothSetupActivity bluetoothSetupActivity);

    void inject(CheckinsActivity checkinsActivity);

    void inject(CloudStorageActivity cloudStorageActivity);

    void inject(CompassActivity compassActivity);

    void inject(CompassDetailsFragment compassDetailsFragment);

    void inject(CompassFragment compassFragment);

    void inject(ConflictActivity conflictActivity);

    void injectContactAutocompleteAdapter(ContactAutocompleteAdapter contactAutocompleteAdapter);

    void inject(ContactDetailsActivity contactDetailsActivity);

    void inject(ContactsActivity contactsActivity);

    /**
     * Takes the same kind of object as Builder.application, but it can only be called once build()
     * has returned this component. Because it is a named method, a plain inject(...) call never
     * reaches it.
     */
    void injectZendeVanApplication(ZendeVanApplication zendeVanApplication);

    void inject(DeleteAccountWebviewActivity deleteAccountWebviewActivity);

    void inject(EarthmateWebViewActivity earthmateWebViewActivity);

    void inject(EditCheckinsActivity editCheckinsActivity);

    void inject(EmailPreferencesActivity emailPreferencesActivity);

    void inject(ExploreAccountSyncActivity exploreAccountSyncActivity);

    void inject(ExploreAccountTrackSyncIntentService exploreAccountTrackSyncIntentService);

    void inject(ExploreAsyncDataRequestIntentService exploreAsyncDataRequestIntentService);

    /**
     * Takes the nested NoAccountDialogFragment, which is a separate object from its enclosing
     * ExploreAccountSyncActivity. inject(ExploreAccountSyncActivity) therefore does not cover it,
     * and each dialog instance needs its own call.
     */
    void inject(ExploreAccountSyncActivity.NoAccountDialogFragment noAccountDialogFragment);

    void inject(ExploreSyncDialogFragment exploreSyncDialogFragment);

    void inject(FavoriteActivitiesActivity favoriteActivitiesActivity);

    void inject(FirmwareUpdateAndroidService firmwareUpdateAndroidService);

    void inject(GeoProConversationSyncReceiver geoProConversationSyncReceiver);

    void inject(HistoryDatePickerActivity historyDatePickerActivity);

    void inject(HistoryPointsListActivity historyPointsListActivity);

    void inject(DeviceWaitDialog deviceWaitDialog);

    void inject(LinkDialogFragment linkDialogFragment);

    void inject(IridiumService iridiumService);

    void inject(ImeiAuthCodeCredentialsActivity imeiAuthCodeCredentialsActivity);

    void injectLauncherActivity(LauncherActivity launcherActivity);

    void inject(LoginAccountsChangedReceiver loginAccountsChangedReceiver);

    void inject(LoginActivity loginActivity);

    void inject(ManageInreachActivity manageInreachActivity);

    void inject(ManageMapsActivity manageMapsActivity);

    void inject(MapActivity mapActivity);

    /**
     * Each of these two fragment types has its own named method, and an inject(...) call selects
     * neither. Code that creates either fragment must call the matching name.
     */
    void injectMapConnectionsFragment(MapConnectionsFragment mapConnectionsFragment);

    void injectMapConnectionGroupFragment(MapConnectionGroupFragment mapConnectionGroupFragment);

    void inject(MapDownloadActivity mapDownloadActivity);

    void inject(MapInfoFieldsView mapInfoFieldsView);

    void inject(PickDialogFragment pickDialogFragment);

    void inject(MapPreferenceFragment mapPreferenceFragment);

    void inject(MessageDetailsActivity messageDetailsActivity);

    void inject(MessageRecipientsActivity messageRecipientsActivity);

    void inject(MessagesActivity messagesActivity);

    void inject(MessagingEventService messagingEventService);

    /**
     * When an argument's declared type fits both this overload and a more specific one, Java picks
     * the more specific one. This method is reached only when the declared type is
     * AbstractMessageActivity itself, or a subtype that has no overload of its own.
     */
    void inject(AbstractMessageActivity abstractMessageActivity);

    void inject(MobileTrackingService mobileTrackingService);

    void injectMyInReachActivity(MyInReachActivity myInReachActivity);

    /**
     * Takes MyInReachActivity's nested SettingsUpdateDialog, an object separate from the activity,
     * so injectMyInReachActivity does not reach it. The dialog needs this call on its own
     * instance.
     */
    void injectSettingsUpdateDialog(MyInReachActivity.SettingsUpdateDialog settingsUpdateDialog);

    void inject(NavDrawerMenuLoader navDrawerMenuLoader);

    void inject(BaseNavDrawerActivity baseNavDrawerActivity);

    void inject(NavDrawerHeaderLoader navDrawerHeaderLoader);

    void inject(PairedDeviceMenuLoader pairedDeviceMenuLoader);

    void inject(MapSelectionFragment mapSelectionFragment);

    void inject(NetlinkService netlinkService);

    void inject(NetworkConnectionChangedReceiver networkConnectionChangedReceiver);

    void inject(NewMessageActivity newMessageActivity);

    void injectNotificationsPreferenceFragment(NotificationsPreferenceFragment notificationsPreferenceFragment);

    void inject(OnboardingActivity onboardingActivity);

    void inject(PairingInstructionsActivity pairingInstructionsActivity);

    void inject(PairingSupportedDevicesActivity pairingSupportedDevicesActivity);

    void inject(PlanDetailsActivity planDetailsActivity);

    void inject(PreferenceWithHeaders preferenceWithHeaders);

    void inject(PresetsActivity presetsActivity);

    /**
     * RecipientsTextView and ContactAutocompleteAdapter each go through their own named method
     * rather than an inject overload, so each needs its own call.
     */
    void injectRecipientsTextView(RecipientsTextView recipientsTextView);

    void inject(RestoreMapDefaultsPreference restoreMapDefaultsPreference);

    void inject(RouteAlertsActivity routeAlertsActivity);

    void inject(RouteDetailsActivity routeDetailsActivity);

    void inject(RouteForegroundService routeForegroundService);

    void inject(RouteNotificationReceiver routeNotificationReceiver);

    void inject(RouteConfirmDialog routeConfirmDialog);

    void inject(RoutesActivity routesActivity);

    void inject(SelectedPointDetailsActivity selectedPointDetailsActivity);

    void inject(SlideToConfirmDialog slideToConfirmDialog);

    void inject(SyncErrorDialogFragment syncErrorDialogFragment);

    /**
     * Fills SyncService through this component. WebServiceHolder.WebServiceData is filled instead
     * by SyncSubComponent.injectSyncEntry, which first needs createDeploymentEnvironmentComponent.
     */
    void injectSyncService(SyncService syncService);

    void inject(SystemContactsUpdateIntentService systemContactsUpdateIntentService);

    void injectTeamListActivity(TeamListActivity teamListActivity);

    void injectTeamMemberDetailsActivity(TeamMemberDetailsActivity teamMemberDetailsActivity);

    void inject(TeamMemberDetailsDialogFragment teamMemberDetailsDialogFragment);

    void injectTeamTrackingService(TeamTrackingService teamTrackingService);

    void inject(TrackingActivity trackingActivity);

    void injectClearTrackLogDialogFragment(ClearTrackLogDialogFragment clearTrackLogDialogFragment);

    void inject(TrackingMapFragment trackingMapFragment);

    void inject(TrackingPreferenceFragment trackingPreferenceFragment);

    /**
     * Named, not an overload, so a MobileTrackingService passed to inject(...) binds to its own
     * overload and never to this method, whatever the relation between the two types.
     */
    void injectTrackingService(TrackingService trackingService);

    void injectTrackingTripInfoTableFragment(TrackingTripInfoTableFragment trackingTripInfoTableFragment);

    void inject(TransferServiceSelectionActivity transferServiceSelectionActivity);

    void inject(UACActivity uACActivity);

    void inject(WaypointDetailsActivity waypointDetailsActivity);

    void inject(WaypointsActivity waypointsActivity);

    void inject(CoordinateDialog coordinateDialog);

    /**
     * The weather types mix plain inject overloads with named methods. Before adding a weather
     * class, check which form its callers use: a call to the wrong form either fails to compile or
     * binds to a supertype's method.
     */
    void inject(WeatherActivity weatherActivity);

    void injectCoordinateEditFragment(CoordinateEditFragment coordinateEditFragment);

    void inject(WeatherFragment weatherFragment);

    void inject(WaypointPickerFragment waypointPickerFragment);

    void injectNewLocationDialog(NewLocationDialog newLocationDialog);

    void injectWeatherService(WeatherService weatherService);

    void inject(WeatherForecastDialogFragment weatherForecastDialogFragment);

    /**
     * Each setter returns the Builder so calls can chain, for example
     * builder.application(app).testApplicationType(type).build(). The two setters may come in
     * either order, but build() ends the chain because it returns AppComponent, not Builder.
     */
    public interface Builder {
        AppComponent build();

        /**
         * The application given here is meant to be the one later handed to
         * injectZendeVanApplication, yet nothing in these types ties the two together, so passing
         * a different instance there still compiles.
         */
        Builder application(ZendeVanApplication zendeVanApplication);

        /**
         * Supplied only at build time, and AppComponent has no setter for it, so changing it means
         * building a new component.
         */
        Builder testApplicationType(TestApplicationType testApplicationType);
    }

    /**
     * Each call takes a WebServiceModule and returns a SyncSubComponent, whose only operation is
     * injectSyncEntry(WebServiceData), so this call must come before any WebServiceData can be
     * filled. Using a different module means calling this again to get another SyncSubComponent.
     */
    SyncSubComponent createDeploymentEnvironmentComponent(WebServiceModule webServiceModule);
}
