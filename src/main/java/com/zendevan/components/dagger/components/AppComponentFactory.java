/*
 * Builds one object graph for the application and hands its parts to screens, services, receivers
 * and views. Builder.build checks the application and calls the private constructor, which runs
 * initialize to wire every provider field in dependency order. Later, each framework object calls
 * its inject method, and the injector helpers write the provider results into its fields. The
 * provider fields are the shared state: objects wrapped in single live as long as this component,
 * while the other providers go back to their factory or lambda on every get().
 * createDeploymentEnvironmentComponent adds a per-environment subcomponent that reuses this
 * component's HTTP client and URL factory.
 */
package com.zendevan.components.dagger.components;

import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.Analytics;
import analytics.AnalyticsConfiguration;
import analytics.EventAnalytics;

import app.account.sync.AccountFeatureManager;
import app.account.sync.AccountFeatureManagerFactory;
import app.account.sync.AccountFeatureStore;
import app.map.noaa.NoaaUpdateWindow;
import app.pairing.ExpectedImeiStore;
import app.pairing.PairingResolver;
import app.pairing.PairingResolverFactory;
import app.pairing.WirelessIdentityManager;
import app.pairing.WirelessIdentityManagerFactory;
import app.storage.file.FileStore;

import com.zendevan.appcore.AppActivityTracker;
import com.zendevan.appcore.AppActivityTrackerFactory;
import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.appcore.AppIntentFactoryFactory;
import com.zendevan.appcore.Condition;
import com.zendevan.appcore.ContextResourcesFactory;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.DeviceIdentityProviderFactory;
import com.zendevan.appcore.DeviceIdentityProviderImpl;
import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.LoginPreferencesImpl;
import com.zendevan.appcore.LoginPreferencesImplFactory;
import com.zendevan.appcore.MapEngineResourceProvider;
import com.zendevan.appcore.MessengerFactory;
import com.zendevan.appcore.MessengerForegroundCheck;
import com.zendevan.appcore.PairedDevicePreference;
import com.zendevan.appcore.PairedDevicePreferenceFactory;
import com.zendevan.appcore.PairedDeviceStore;
import com.zendevan.appcore.ProcessLifecycleManager;
import com.zendevan.appcore.ProcessLifecycleManagerFactory;
import com.zendevan.appcore.ResourceBackedFlags;
import com.zendevan.appcore.ResourceBackedFlagsFactory;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity_MembersInjector;
import com.zendevan.appcore.navdrawer.NavDrawerHeaderLoader;
import com.zendevan.appcore.navdrawer.NavDrawerHeaderLoader_MembersInjector;
import com.zendevan.appcore.navdrawer.NavDrawerMenuLoader;
import com.zendevan.appcore.navdrawer.NavDrawerMenuLoader_MembersInjector;
import com.zendevan.appcore.navdrawer.PairedDeviceMenuLoader;
import com.zendevan.appcore.navdrawer.PairedDeviceMenuLoader_MembersInjector;
import com.zendevan.components.accountandsync.AccountAndSyncActivity;
import com.zendevan.components.accountandsync.AccountAndSyncActivityMembersInjector;
import com.zendevan.components.accountandsync.AccountAndSyncViewModelFactory;
import com.zendevan.components.accountandsync.EmailPreferencesActivity;
import com.zendevan.components.accountandsync.EmailPreferencesActivityMembersInjector;
import com.zendevan.components.accountandsync.EmailPreferencesViewModelFactory;
import com.zendevan.components.accountandsync.FavoriteActivitiesActivity;
import com.zendevan.components.accountandsync.FavoriteActivitiesActivityMembersInjector;
import com.zendevan.components.accountandsync.FavoriteActivitiesViewModelFactory;
import com.zendevan.components.compass.CompassActivity;
import com.zendevan.components.compass.CompassActivity_MembersInjector;
import com.zendevan.components.compass.CompassDetailsFragment;
import com.zendevan.components.compass.CompassDetailsFragmentInjector;
import com.zendevan.components.compass.CompassFragment;
import com.zendevan.components.compass.CompassFragmentMembersInjector;
import com.zendevan.components.dagger.modules.AccountManagerFactory;
import com.zendevan.components.dagger.modules.AnalyticsClientFactory;
import com.zendevan.components.dagger.modules.AnalyticsFactory;
import com.zendevan.components.dagger.modules.AnalyticsModule;
import com.zendevan.components.dagger.modules.AppBindingsModule;
import com.zendevan.components.dagger.modules.AppContextFactory;
import com.zendevan.components.dagger.modules.AppModule;
import com.zendevan.components.dagger.modules.AppServicesModule;
import com.zendevan.components.dagger.modules.AppStateFactory;
import com.zendevan.components.dagger.modules.ApplicationFactory;
import com.zendevan.components.dagger.modules.BluetoothAdapterFactory;
import com.zendevan.components.dagger.modules.ChecksumDelegateFactory;
import com.zendevan.components.dagger.modules.ClientIdFactory;
import com.zendevan.components.dagger.modules.ConnectivityModule;
import com.zendevan.components.dagger.modules.ContentResolverFactory;
import com.zendevan.components.dagger.modules.ContextServiceFactory;
import com.zendevan.components.dagger.modules.ContextStringFactory;
import com.zendevan.components.dagger.modules.DeviceConfigurationManagerFactory;
import com.zendevan.components.dagger.modules.DeviceFactory;
import com.zendevan.components.dagger.modules.DeviceWebConfigurationFactory;
import com.zendevan.components.dagger.modules.DownloadDaoFactory;
import com.zendevan.components.dagger.modules.DownloadManagerFactory;
import com.zendevan.components.dagger.modules.EarthmatePreferencesFactory;
import com.zendevan.components.dagger.modules.EarthmateSystemAccountProviderFactory;
import com.zendevan.components.dagger.modules.EmptyListFactory;
import com.zendevan.components.dagger.modules.ExploreAccountFactory;
import com.zendevan.components.dagger.modules.ExploreFeatureManagerFactory;
import com.zendevan.components.dagger.modules.ExploreSyncServiceFactory;
import com.zendevan.components.dagger.modules.FeatureManagerFactory;
import com.zendevan.components.dagger.modules.FirmwareStatusFactory;
import com.zendevan.components.dagger.modules.FirmwareUpdateCallbackFactory;
import com.zendevan.components.dagger.modules.GarminAccountServiceFactory;
import com.zendevan.components.dagger.modules.GarminSsoServiceFactory;
import com.zendevan.components.dagger.modules.GooglePlayProviderInstallFactory;
import com.zendevan.components.dagger.modules.InReachCoreFactory;
import com.zendevan.components.dagger.modules.InReachDeviceFactory;
import com.zendevan.components.dagger.modules.InReachManagerFactory;
import com.zendevan.components.dagger.modules.IntentManagerFactory;
import com.zendevan.components.dagger.modules.IridiumDeviceStoreFactory;
import com.zendevan.components.dagger.modules.IridiumManagerFactory;
import com.zendevan.components.dagger.modules.JsonMediaTypeFactory;
import com.zendevan.components.dagger.modules.LocalBroadcastManagerFactory;
import com.zendevan.components.dagger.modules.LoggedInStatusStoreFactory;
import com.zendevan.components.dagger.modules.LoggingModule;
import com.zendevan.components.dagger.modules.MapDownloadApiServiceFactory;
import com.zendevan.components.dagger.modules.MapEngineModule;
import com.zendevan.components.dagger.modules.MapNetlinkClientFactory;
import com.zendevan.components.dagger.modules.MessengerFactoryProvider;
import com.zendevan.components.dagger.modules.NetworkModule;
import com.zendevan.components.dagger.modules.NotificationManagerFactory;
import com.zendevan.components.dagger.modules.NotificationSettingsFactory;
import com.zendevan.components.dagger.modules.OkHttpClientFactory;
import com.zendevan.components.dagger.modules.PairedDeviceAddressFactory;
import com.zendevan.components.dagger.modules.PreferenceOverridesFactory;
import com.zendevan.components.dagger.modules.RecipientAddressParserDelegateFactory;
import com.zendevan.components.dagger.modules.RecipientStoreFactory;
import com.zendevan.components.dagger.modules.ResourcesFactory;
import com.zendevan.components.dagger.modules.ServiceIntentManagerFactory;
import com.zendevan.components.dagger.modules.SessionManagerFactory;
import com.zendevan.components.dagger.modules.SharedPreferencesFactory;
import com.zendevan.components.dagger.modules.StartupInitializerModule;
import com.zendevan.components.dagger.modules.StringProvidesFactory;
import com.zendevan.components.dagger.modules.SyncClientFactory;
import com.zendevan.components.dagger.modules.SyncGeneratorFactory;
import com.zendevan.components.dagger.modules.SyncModule;
import com.zendevan.components.dagger.modules.SyncStoreFactory;
import com.zendevan.components.dagger.modules.TestConfigFactory;
import com.zendevan.components.dagger.modules.TrackingServiceFactory;
import com.zendevan.components.dagger.modules.UacApiFactory;
import com.zendevan.components.dagger.modules.UrlFactoryFactory;
import com.zendevan.components.dagger.modules.WaypointDefaultSettingsFactory;
import com.zendevan.components.dagger.modules.WeatherProvidesFactory;
import com.zendevan.components.dagger.modules.WeatherServiceFactory;
import com.zendevan.components.dagger.modules.WeatherSyncDataSourceFactory;
import com.zendevan.components.dagger.modules.WebClientFactory;
import com.zendevan.components.dagger.modules.WebHandleFactory;
import com.zendevan.components.dagger.modules.WebServiceModule;
import com.zendevan.components.iridium.AssignedImeiProviderFactory;
import com.zendevan.components.iridium.BatteryNotificationControllerFactory;
import com.zendevan.components.iridium.BluetoothSetupActivity;
import com.zendevan.components.iridium.BluetoothSetupActivity_MembersInjector;
import com.zendevan.components.iridium.DeploymentEnvironmentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceConfigurationStore;
import com.zendevan.components.iridium.DeviceConfigurationStoreFactory;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.iridium.DeviceWaitDialog;
import com.zendevan.components.iridium.DeviceWaitDialogMembersInjector;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.iridium.FirmwareUpdater;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.iridium.ImeiRegistrationStatusFactory;
import com.zendevan.components.iridium.ImeiSettingsListenerFactory;
import com.zendevan.components.iridium.InReachConnectionCoordinator;
import com.zendevan.components.iridium.IridiumCallbacks;
import com.zendevan.components.iridium.IridiumNotificationHandler;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.iridium.IridiumServiceCoordinator;
import com.zendevan.components.iridium.IridiumServiceCoordinatorFactory;
import com.zendevan.components.iridium.IridiumServiceMembersInjector;
import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.components.iridium.LinkDialogFragment;
import com.zendevan.components.iridium.LinkDialogFragment_MembersInjector;
import com.zendevan.components.iridium.LoggedInStatusReconciler;
import com.zendevan.components.iridium.LoggedInStatusReconcilerFactory;
import com.zendevan.components.iridium.SppConnectionManager;
import com.zendevan.components.iridium.SppConnectionManagerFactory;
import com.zendevan.components.iridium.TeamTrackingSourceFactory;
import com.zendevan.components.iridium.WebFirmwareStore;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.EarthmateSystemAccountProviderImpl;
import com.zendevan.components.login.EarthmateSystemAccountProviderImpl_Factory;
import com.zendevan.components.login.GarminAccountClient;
import com.zendevan.components.login.GarminAccountClient_Factory;
import com.zendevan.components.login.GarminAccountService;
import com.zendevan.components.login.GarminAuthSsoWidgetHelper_Factory;
import com.zendevan.components.login.GarminAuthWebViewClient_Factory;
import com.zendevan.components.login.GarminSsoClient;
import com.zendevan.components.login.GarminSsoClient_Factory;
import com.zendevan.components.login.GarminSsoService;
import com.zendevan.components.login.GarminTokenExchangerClient;
import com.zendevan.components.login.GarminTokenExchangerClient_Factory;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LogInManagerInitializer;
import com.zendevan.components.login.LogInManagerInitializer_Factory;
import com.zendevan.components.login.LogInManager_Factory;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.login.LoggedInStatusStoreImpl;
import com.zendevan.components.login.LoggedInStatusStoreImpl_Factory;
import com.zendevan.components.login.LoggingInitializer;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.login.LoginActivity_MembersInjector;
import com.zendevan.components.login.LoginScreenRequirementManager;
import com.zendevan.components.login.LoginScreenRequirementManager_Factory;
import com.zendevan.components.login.SignInViewModelFactory_Factory;
import com.zendevan.components.login.SsoSystemAccountManager_Factory;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.login.util.UrlFactoryImpl;
import com.zendevan.components.login.util.UrlFactoryImpl_Factory;
import com.zendevan.components.map.ManageMapsActivity;
import com.zendevan.components.map.ManageMapsActivity_MembersInjector;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapActivity_MembersInjector;
import com.zendevan.components.map.MapConnectionGroupFragment;
import com.zendevan.components.map.MapConnectionGroupFragment_MembersInjector;
import com.zendevan.components.map.MapConnectionsFragment;
import com.zendevan.components.map.MapConnectionsFragment_MembersInjector;
import com.zendevan.components.map.MapDialogProvider_Factory;
import com.zendevan.components.map.MapInfoFieldsView;
import com.zendevan.components.map.MapInfoFieldsView_MembersInjector;
import com.zendevan.components.map.MapPreferenceFragment;
import com.zendevan.components.map.MapPreferenceFragment_MembersInjector;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapSettingsSource;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.RestoreMapDefaultsPreference;
import com.zendevan.components.map.RestoreMapDefaultsPreference_MembersInjector;
import com.zendevan.components.map.SubscriptionSyncService;
import com.zendevan.components.map.SubscriptionSyncServiceFactory;
import com.zendevan.components.map.netlink.DownloadMapperFactory;
import com.zendevan.components.map.netlink.MapDownloadActivity;
import com.zendevan.components.map.netlink.MapDownloadActivityInjector;
import com.zendevan.components.map.netlink.MapDownloadRepository;
import com.zendevan.components.map.netlink.MapSelectionFragment;
import com.zendevan.components.map.netlink.MapSelectionFragmentInjector;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.map.netlink.NetlinkServiceMembersInjector;
import com.zendevan.components.map.netlink.NetworkConnectionChangedReceiver;
import com.zendevan.components.map.netlink.NetworkReceiverMembersInjector;
import com.zendevan.components.map.netlink.SharedPrefsMapDownloadUiSettings;
import com.zendevan.components.map.picking.PickDialogFragment;
import com.zendevan.components.map.picking.PickDialogInjector;
import com.zendevan.components.messaging.AbstractMessageActivity;
import com.zendevan.components.messaging.ConversationListManager;
import com.zendevan.components.messaging.ConversationManager;
import com.zendevan.components.messaging.ConversationManagerFactory;
import com.zendevan.components.messaging.ConversationSyncReceiverInjector;
import com.zendevan.components.messaging.GeoProConversationSyncReceiver;
import com.zendevan.components.messaging.LocationAwareMessageQueue;
import com.zendevan.components.messaging.MessageConverter;
import com.zendevan.components.messaging.MessageConverterFactory;
import com.zendevan.components.messaging.MessageDetailsActivity;
import com.zendevan.components.messaging.MessageDetailsInjector;
import com.zendevan.components.messaging.MessageLocationPrefsFactory;
import com.zendevan.components.messaging.MessageRecipientsActivity;
import com.zendevan.components.messaging.MessageSendTaskFactory;
import com.zendevan.components.messaging.MessageSelector;
import com.zendevan.components.messaging.MessagesActivity;
import com.zendevan.components.messaging.MessagesActivityInjector;
import com.zendevan.components.messaging.MessagesFieldInjector;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.MessagingEventServiceInjector;
import com.zendevan.components.messaging.NewMessageActivity;
import com.zendevan.components.messaging.NewMessageActivityInjector;
import com.zendevan.components.messaging.SharedPrefsNavDrawerPreferences;
import com.zendevan.components.messaging.contactautocomplete.ContactAutocompleteAdapter;
import com.zendevan.components.messaging.contactautocomplete.RecipientViewInjector;
import com.zendevan.components.messaging.contactautocomplete.RecipientsTextView;
import com.zendevan.components.messaging.contactautocomplete.RecipientsTextViewInjector;
import com.zendevan.components.messaging.contacts.ContactDetailsActivity;
import com.zendevan.components.messaging.contacts.ContactDetailsActivityInjector;
import com.zendevan.components.messaging.contacts.ContactDetailsViewModelFactoryProvider;
import com.zendevan.components.messaging.contacts.ContactsActivity;
import com.zendevan.components.messaging.contacts.ContactsActivityInjector;
import com.zendevan.components.messaging.contacts.ContactsViewModelFactory;
import com.zendevan.components.messaging.history.HistoryDatePickerActivity;
import com.zendevan.components.messaging.history.HistoryDatePickerInjector;
import com.zendevan.components.messaging.history.HistoryManager;
import com.zendevan.components.messaging.history.HistoryPointsListActivity;
import com.zendevan.components.messaging.history.HistoryPointsListActivityInjector;
import com.zendevan.components.messaging.referencepoint.SelectedPointDetailsActivity;
import com.zendevan.components.messaging.referencepoint.SelectedPointDetailsActivityInjector;
import com.zendevan.components.messaging.sos.SlideToConfirmDialog;
import com.zendevan.components.messaging.sos.SlideToConfirmDialog_MembersInjector;
import com.zendevan.components.messaging.tracking.TrackingPreferenceFragment;
import com.zendevan.components.messaging.tracking.TrackingPreferenceFragmentMembersInjector;
import com.zendevan.components.messaging.tracking.TrackingSendIntervalManagerFactory;
import com.zendevan.components.myinreach.MessengerAppHelper;
import com.zendevan.components.myinreach.MessengerAppHelperFactory;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.myinreach.MyInReachActivityMembersInjector;
import com.zendevan.components.myinreach.MyInReachActivity_SettingsUpdateDialog_MembersInjector;
import com.zendevan.components.myinreach.PlanDetailsActivity;
import com.zendevan.components.myinreach.PlanDetailsActivityMembersInjector;
import com.zendevan.components.myinreach.PlanDetailsViewModelFactory;
import com.zendevan.components.myinreach.SettingsUpdateManager;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.myinreach.firmware.ActivationStateChecker;
import com.zendevan.components.myinreach.firmware.FirmwareDownloadHandlerFactory;
import com.zendevan.components.myinreach.firmware.FirmwareInfoRegistry;
import com.zendevan.components.myinreach.firmware.FirmwareStatusTextProvider;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateAndroidService;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateAndroidService_MembersInjector;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateCallbackImpl;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateNotifier;
import com.zendevan.components.myinreach.firmware.PreferencesAcknowledgementStore;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicyImpl;
import com.zendevan.components.myinreach.manageinreach.ManageInreachActivity;
import com.zendevan.components.myinreach.manageinreach.ManageInreachActivityInjector;
import com.zendevan.components.myinreach.manageinreach.ManageInreachViewModelFactoryProvider;
import com.zendevan.components.myinreach.uac.AdditionalServiceProposalActivity;
import com.zendevan.components.myinreach.uac.ImeiAuthCodeCredentialsActivity;
import com.zendevan.components.myinreach.uac.ImeiAuthCodeCredentialsActivityInjector;
import com.zendevan.components.myinreach.uac.ImeiAuthCodeCredentialsViewModelFactory;
import com.zendevan.components.myinreach.uac.TransferServiceSelectionActivity;
import com.zendevan.components.myinreach.uac.UACActivity;
import com.zendevan.components.myinreach.uac.UACActivityInjector;
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager;
import com.zendevan.components.pairing.PairingInstructionsActivity;
import com.zendevan.components.pairing.PairingInstructionsMembersInjector;
import com.zendevan.components.pairing.PairingSupportedDevicesActivity;
import com.zendevan.components.pairing.PairingSupportedDevicesInjector;
import com.zendevan.components.pairing.conflict.ConflictActivity;
import com.zendevan.components.pairing.conflict.ConflictActivityInjector;
import com.zendevan.components.presets.CheckinsActivity;
import com.zendevan.components.presets.CheckinsActivityMembersInjector;
import com.zendevan.components.presets.EditCheckinsActivity;
import com.zendevan.components.presets.EditCheckinsActivityMembersInjector;
import com.zendevan.components.presets.EditCheckinsViewModelFactory2;
import com.zendevan.components.presets.EditCheckinsViewModelFactory;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.presets.MessengerClientFactory;
import com.zendevan.components.presets.PresetsActivity;
import com.zendevan.components.presets.PresetsActivityMembersInjector;
import com.zendevan.components.presets.PresetsViewModelFactory;
import com.zendevan.components.routes.RouteAlertsActivity;
import com.zendevan.components.routes.RouteAlertsActivityInjector;
import com.zendevan.components.routes.RouteConfirmDialog;
import com.zendevan.components.routes.RouteConfirmDialog_MembersInjector;
import com.zendevan.components.routes.RouteDetailsActivity;
import com.zendevan.components.routes.RouteDetailsActivityInjector;
import com.zendevan.components.routes.RouteForegroundService;
import com.zendevan.components.routes.RouteForegroundServiceInjector;
import com.zendevan.components.routes.RouteItemsFactory;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.routes.RouteManager_Factory;
import com.zendevan.components.routes.RouteNotificationManager;
import com.zendevan.components.routes.RouteNotificationManager_Factory;
import com.zendevan.components.routes.RouteNotificationReceiver;
import com.zendevan.components.routes.RouteNotificationReceiver_MembersInjector;
import com.zendevan.components.routes.RoutesActivity;
import com.zendevan.components.routes.RoutesActivity_MembersInjector;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.components.systemcontacts.SystemContactsUpdateIntentService;
import com.zendevan.components.systemcontacts.SystemContactsUpdateIntentService_MembersInjector;
import com.zendevan.components.teamtracking.TeamListActivity;
import com.zendevan.components.teamtracking.TeamListActivityInjector;
import com.zendevan.components.teamtracking.TeamMemberDetailsActivity;
import com.zendevan.components.teamtracking.TeamMemberDetailsActivity_MembersInjector;
import com.zendevan.components.teamtracking.TeamMemberDetailsDialogFragment;
import com.zendevan.components.teamtracking.TeamMemberDialogInjector;
import com.zendevan.components.teamtracking.TeamTrackingAvailability;
import com.zendevan.components.teamtracking.TeamTrackingService;
import com.zendevan.components.teamtracking.TeamTrackingServiceInjector;
import com.zendevan.components.tracking.ClearTrackLogDialogFragment;
import com.zendevan.components.tracking.ClearTrackLogDialogFragment_MembersInjector;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.components.tracking.MobileTrackingServiceInjector;
import com.zendevan.components.tracking.TrackingActivity;
import com.zendevan.components.tracking.TrackingActivityInjector;
import com.zendevan.components.tracking.TrackingService;
import com.zendevan.components.tracking.TrackingServiceInjector;
import com.zendevan.components.tracking.TrackingSettings;
import com.zendevan.components.tracking.TrackingSettingsImpl;
import com.zendevan.components.tracking.TrackingStatus;
import com.zendevan.components.tracking.TrackingStatusFactory;
import com.zendevan.components.tracking.TrackingTripInfoTableFragment;
import com.zendevan.components.tracking.TrackingTripInfoTableFragment_MembersInjector;
import com.zendevan.components.tracking.map.TrackingMapFragment;
import com.zendevan.components.tracking.map.TrackingMapFragmentInjector;
import com.zendevan.components.waypoints.CoordinateDialog;
import com.zendevan.components.waypoints.CoordinateDialogInjector;
import com.zendevan.components.waypoints.SharedPreferencesWaypointDefaultSettingsFactory;
import com.zendevan.components.waypoints.WaypointDefaultSettings;
import com.zendevan.components.waypoints.WaypointDetailsActivity;
import com.zendevan.components.waypoints.WaypointDetailsActivityMembersInjector;
import com.zendevan.components.waypoints.WaypointItemsFactory;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.components.waypoints.WaypointManagerFactory;
import com.zendevan.components.waypoints.WaypointManagerMembersInjector;
import com.zendevan.components.waypoints.WaypointNameManager;
import com.zendevan.components.waypoints.WaypointNameManagerFactory;
import com.zendevan.components.waypoints.WaypointsActivity;
import com.zendevan.components.waypoints.WaypointsActivityMembersInjector;
import com.zendevan.components.weather.CoordinateEditFragment;
import com.zendevan.components.weather.CoordinateEditFragmentInjector;
import com.zendevan.components.weather.DeviceSubscriptionTierProvider;
import com.zendevan.components.weather.NewLocationDialog;
import com.zendevan.components.weather.NewLocationDialogInjector;
import com.zendevan.components.weather.WaypointPickerFragment;
import com.zendevan.components.weather.WaypointPickerFragment_MembersInjector;
import com.zendevan.components.weather.WeatherActivity;
import com.zendevan.components.weather.WeatherActivityInjector;
import com.zendevan.components.weather.WeatherForecastDialogFragment;
import com.zendevan.components.weather.WeatherForecastDialogFragment_MembersInjector;
import com.zendevan.components.weather.WeatherFragment;
import com.zendevan.components.weather.WeatherFragmentInjector;
import com.zendevan.components.weather.WeatherNotificationManagerFactory;
import com.zendevan.components.weather.WeatherService;
import com.zendevan.components.weather.WeatherServiceInjector;
import com.zendevan.components.weather.WeatherSyncManager;
import com.zendevan.components.weather.WeatherUnitPreferences;
import com.zendevan.components.web.JobCreatorFactory;
import com.zendevan.components.web.JobCreatorImpl;
import com.zendevan.components.web.MapDownloadApiService;
import com.zendevan.components.web.exploresync.ExploreSyncClient;
import com.zendevan.components.web.messenger.MessengerService;
import com.zendevan.components.web.uac.SubscriptionManagerLifecycleObserver;
import com.zendevan.components.web.uac.SubscriptionManagerLifecycleObserverFactory;
import com.zendevan.components.web.uac.SubscriptionsClient;
import com.zendevan.components.web.uac.SubscriptionsClientFactory;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.components.web.uac.SubscriptionsManagerFactory;
import com.zendevan.components.web.uac.SubscriptionsService;
import com.zendevan.components.webview.DeleteAccountWebviewActivity;
import com.zendevan.components.webview.DeleteAccountWebviewActivityMembersInjector;
import com.zendevan.components.webview.EarthmateWebViewActivity;
import com.zendevan.components.webview.EarthmateWebViewActivityMembersInjector;
import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.earthmate.AboutPreferenceFragment;
import com.zendevan.earthmate.AboutPreferenceFragment_MembersInjector;
import com.zendevan.earthmate.ExpiryDialogChecker;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.earthmate.LauncherActivity_MembersInjector;
import com.zendevan.earthmate.NoOpApplicationCreateCallback;
import com.zendevan.earthmate.NotificationsPreferenceFragment;
import com.zendevan.earthmate.NotificationsPreferenceFragment_MembersInjector;
import com.zendevan.earthmate.PreferenceWithHeaders;
import com.zendevan.earthmate.PreferenceWithHeaders_MembersInjector;
import com.zendevan.earthmate.SharedPreferencesSubscriptionSettings;
import com.zendevan.earthmate.SharedPreferencesSubscriptionSettingsFactory;
import com.zendevan.earthmate.SubscriptionSettings;
import com.zendevan.earthmate.TestApplicationType;
import com.zendevan.earthmate.WebJobSetup;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.ZendeVanApplication_MembersInjector;
import com.zendevan.earthmate.legal.LegalPreferences;
import com.zendevan.earthmate.legal.LegalPreferencesFactory;
import com.zendevan.earthmate.legal.OnboardingActivity;
import com.zendevan.earthmate.legal.OnboardingActivityMembersInjector;
import com.zendevan.earthmate.setup.GooglePlayProviderInstall;
import com.zendevan.earthmate.sync.AccountSyncAdapter;
import com.zendevan.earthmate.sync.AccountSyncAdapterFactory;
import com.zendevan.earthmate.sync.AccountSyncAdapterMembersInjector;
import com.zendevan.earthmate.sync.ActivityIntentsInjector;
import com.zendevan.earthmate.sync.ContactsSyncDataSourceFactory;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker_Factory;
import com.zendevan.earthmate.sync.DeviceIdProvider;
import com.zendevan.earthmate.sync.DeviceIdProviderFactory;
import com.zendevan.earthmate.sync.ExploreAccountSyncActivity;
import com.zendevan.earthmate.sync.ExploreAccountSyncActivity_MembersInjector;
import com.zendevan.earthmate.sync.ExploreAccountSyncInnerActivityMembersInjector;
import com.zendevan.earthmate.sync.ExploreAccountTrackSyncIntentService;
import com.zendevan.earthmate.sync.ExploreAccountTrackSyncIntentServiceMembersInjector;
import com.zendevan.earthmate.sync.ExploreAccountUtils;
import com.zendevan.earthmate.sync.ExploreAsyncDataRequestIntentService;
import com.zendevan.earthmate.sync.ExploreAsyncDataRequestIntentServiceMembersInjector;
import com.zendevan.earthmate.sync.ExploreStandaloneIdentityGenerator;
import com.zendevan.earthmate.sync.ExploreSyncApiServiceHolder;
import com.zendevan.earthmate.sync.ExploreSyncApiServiceHolderFactory;
import com.zendevan.earthmate.sync.ExploreSyncDialogFragment;
import com.zendevan.earthmate.sync.ExploreSyncDialogFragmentMembersInjector;
import com.zendevan.earthmate.sync.ExploreSyncManagerFactory;
import com.zendevan.earthmate.sync.ExploreSyncStatusBuilder;
import com.zendevan.earthmate.sync.LoginAccountsChangedReceiver;
import com.zendevan.earthmate.sync.PreferencesSyncTimestamps;
import com.zendevan.earthmate.sync.PreferencesSyncTimestampsFactory;
import com.zendevan.earthmate.sync.ReceiverMembersInjector;
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore;
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore_Factory;
import com.zendevan.earthmate.sync.SyncErrorDialogFragment;
import com.zendevan.earthmate.sync.SyncRunner;
import com.zendevan.earthmate.sync.SyncService;
import com.zendevan.earthmate.sync.SyncServiceFactory;
import com.zendevan.earthmate.sync.SyncService_MembersInjector;
import com.zendevan.earthmate.sync.SyncTimestamps;
import com.zendevan.earthmate.sync.SyncUrlLookupClient;
import com.zendevan.earthmate.sync.cloudstorage.CloudStorageActivity;
import com.zendevan.earthmate.sync.cloudstorage.CloudStorageActivityInjector;
import com.zendevan.earthmate.sync.cloudstorage.CloudStorageViewModelFactoryProvider;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.mapengine.ConnectionStateStore;
import com.zendevan.mapengine.MapStateSource;
import com.zendevan.mapengine.PreferenceConnectionStateStore;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.sensorcore.gps.FlagSource;
import com.zendevan.sensorcore.gps.PreferenceFlagSource;
import com.zendevan.sensorcore.iridium.IridiumManager;
import com.zendevan.sensorcore.iridium.RouteDatabaseSink;

import componentinitializers.ApplicationComponentInitializers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import okhttp3.OkHttpClient;

/**
 * The application component, written in the style Dagger generates: one provider per binding,
 * built once from the modules and the in-tree factories, and each inject method setting the
 * target's fields through its members injector. Stateful services are held once for the whole
 * application (DoubleCheck). Each part adds the bindings of its own classes as they come into the
 * build; an inject method whose bindings are not written yet throws, naming its target.
 */
public final class AppComponentFactory implements AppComponent {
    /**
     * Read by the lambdas that build WebServiceHolder and FirmwareUpdater. Those lambdas use this
     * field directly, not zendeVanApplicationProvider, and they read it only when their provider
     * first runs.
     */
    private final ZendeVanApplication application;
    /**
     * The modules are made by field initializers, which Java runs before the constructor body, so
     * each module already exists when initialize uses it. Every built component gets its own set
     * of module instances.
     */
    private final AppModule appModule = new AppModule();
    private final AppServicesModule appServicesModule = new AppServicesModule();
    private final AppBindingsModule appBindingsModule = new AppBindingsModule();
    private final NetworkModule networkModule = new NetworkModule();
    private final ConnectivityModule connectivityModule = new ConnectivityModule();
    private final SyncModule syncModule = new SyncModule();
    private final MapEngineModule mapEngineModule = new MapEngineModule();
    private final LoggingModule loggingModule = new LoggingModule();
    private final StartupInitializerModule startupInitializerModule = new StartupInitializerModule();

    /**
     * Each provider field is assigned exactly once, in initialize, and nothing else writes to it.
     * Until initialize returns the fields are null, so no code may call get() on them from the
     * constructor before that point.
     */
    private Provider<ZendeVanApplication> zendeVanApplicationProvider;
    private Provider<TestApplicationType> testApplicationTypeProvider;
    private Provider<Application> applicationProvider;
    private Provider<Context> contextProvider;
    private Provider<Resources> resourcesProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<LocalBroadcastManager> localBroadcastManagerProvider;
    private Provider<ContentResolver> contentResolverProvider;
    private Provider<IntentFactoryImpl> intentFactoryImplProvider;
    private Provider<IntentFactory> intentFactoryProvider;
    private Provider<AppIntentFactory> appIntentFactoryProvider;
    private Provider<ServiceIntentFactory> serviceIntentFactoryProvider;
    private Provider<AnalyticsConfiguration> analyticsConfigurationProvider;
    private Provider<Analytics> analyticsProvider;
    private Provider<EventAnalytics> eventAnalyticsProvider;
    private Provider<ResourceBackedFlags> resourceBackedFlagsProvider;
    private Provider<FeatureFlags> featureFlagsProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider;
    private Provider<SharedPreferencesDeploymentEnvironmentStore> deploymentEnvironmentStoreProvider;
    private Provider<UrlFactoryImpl> urlFactoryImplProvider;
    private Provider<UrlFactory> urlFactoryProvider;
    private Provider<WebServiceHolder> webServiceHolderProvider;
    private Provider<EnvironmentResetter> environmentResetterProvider;
    private Provider<AccountManager> accountManagerProvider;
    private Provider<EarthmateSystemAccountProviderImpl> earthmateSystemAccountProviderImplProvider;
    private Provider<EarthmateSystemAccountProvider> earthmateSystemAccountProvider;
    private Provider<LoginPreferencesImpl> loginPreferencesImplProvider;
    private Provider<LoginPreferences> loginPreferencesProvider;
    private Provider<ExpectedImeiStore> expectedImeiStoreProvider;
    private Provider<PairedDevicePreference> pairedDevicePreferenceProvider;
    private Provider<PairedDeviceStore> pairedDeviceStoreProvider;
    private Provider<LoggedInStatusStoreImpl> loggedInStatusStoreImplProvider;
    private Provider<LoggedInStatusStore> loggedInStatusStoreProvider;
    private Provider<GarminSsoService.Factory> garminSsoServiceFactoryProvider;
    private Provider<GarminAccountService.Factory> garminAccountServiceFactoryProvider;
    private Provider<GarminSsoClient> garminSsoClientProvider;
    private Provider<GarminAccountClient> garminAccountClientProvider;
    private Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider;
    private Provider<MessengerService.Factory> messengerServiceFactoryProvider;
    private Provider<GarminMessengerClient> garminMessengerClientProvider;
    private Provider<SubscriptionsService.Factory> subscriptionsServiceFactoryProvider;
    private Provider<SubscriptionsClient> subscriptionsClientProvider;
    private Provider<BluetoothAdapter> bluetoothAdapterProvider;
    private Provider<BluetoothAdapterWrapper> bluetoothAdapterWrapperProvider;
    private Provider<DeviceStore> deviceStoreProvider;
    private Provider<WirelessIdentityManager> wirelessIdentityManagerProvider;
    private Provider<WebDataStore> webDataStoreProvider;
    private Provider<SharedPreferencesSubscriptionSettings> sharedPreferencesSubscriptionSettingsProvider;
    private Provider<SubscriptionSettings> subscriptionSettingsProvider;
    private Provider<SubscriptionSyncService> subscriptionSyncServiceProvider;
    private Provider<AccountFeatureManager> accountFeatureManagerProvider;
    private Provider<AccountFeatureStore> accountFeatureStoreProvider;
    private Provider<app.account.sync.DeviceStore> accountDeviceStoreProvider;
    private Provider<DeviceIdProvider> deviceIdProvider;
    private Provider<ExploreStandaloneIdentityGenerator> exploreStandaloneIdentityGeneratorProvider;
    private Provider<ExploreSyncStatusBuilder> exploreSyncStatusBuilderProvider;
    private Provider<ExploreAccountUtils.AccountInfoUpdater> accountInfoUpdaterProvider;
    private Provider<LogInManager> logInManagerProvider;
    private Provider<com.zendevan.components.login.ExploreAccountManager> exploreAccountManagerProvider;
    private Provider<DeviceCommandModifiedTracker> deviceCommandModifiedTrackerProvider;
    private Provider<LegalPreferences> legalPreferencesProvider;
    private Provider<LoginScreenRequirementManager> loginScreenRequirementManagerProvider;
    private Provider<GooglePlayProviderInstall> googlePlayProviderInstallProvider;
    private Provider<DeviceConfigurationStore> deviceConfigurationStoreProvider;
    private Provider<DeviceConfigurationRepository> deviceConfigurationRepositoryProvider;
    private Provider<DeviceIdentityProviderImpl> deviceIdentityProviderImplProvider;
    private Provider<DeviceIdentityProvider> deviceIdentityProvider;
    private Provider<Condition> bluetoothAllowedConditionProvider;
    private Provider<PairingResolver> pairingResolverProvider;
    private Provider<SppConnectionManager> sppConnectionManagerProvider;
    private Provider<IridiumManager> iridiumManagerProvider;
    private Provider<InReachManager> inReachManagerProvider;
    private Provider<ChecksumDelegate> checksumDelegateProvider;
    private Provider<FirmwareUpdater> firmwareUpdaterProvider;
    private Provider<InReachConnectionCoordinator> inReachConnectionCoordinatorProvider;
    private Provider<IridiumServiceCoordinator> iridiumServiceCoordinatorProvider;
    private Provider<IridiumStatusSource> iridiumStatusSourceProvider;
    private Provider<IridiumCallbacks> iridiumCallbacksProvider;
    private Provider<LoggedInStatusReconciler> loggedInStatusReconcilerProvider;
    private Provider<AppActivityTracker> appActivityTrackerProvider;
    private Provider<SubscriptionsManager> subscriptionsManagerProvider;
    private Provider<SubscriptionManagerLifecycleObserver> subscriptionManagerLifecycleObserverProvider;
    private Provider<ProcessLifecycleManager> processLifecycleManagerProvider;
    private Provider<PreferencesSyncTimestamps> preferencesSyncTimestampsProvider;
    private Provider<SyncTimestamps> syncTimestampsProvider;
    private Provider<ExploreAccountUtils.SyncDataCleaner> syncDataCleanerProvider;
    private Provider<LogInManagerInitializer> logInManagerInitializerProvider;
    private Provider<MapPreferences> mapPreferencesProvider;
    private Provider<MapStateSource> mapStateSourceProvider;
    private Provider<FlagSource> flagSourceProvider;
    private Provider<ResourceProvider> resourceProvider;
    private Provider<JobCreatorImpl> jobCreatorProvider;
    private Provider<List<ZendeVanApplication.OnCreateListener>> onCreateListenersProvider;
    private Provider<NotificationManager> notificationManagerProvider;
    private Provider<ConnectionStateStore> connectionStateStoreProvider;
    private Provider<RecipientAddressParser> recipientAddressParserProvider;
    private Provider<RecipientFactory> recipientFactoryProvider;
    private Provider<DeviceImeiProvider> deviceImeiProvider;
    private Provider<ConversationManager> conversationManagerProvider;
    private Provider<MessageConverter> messageConverterProvider;
    private Provider<WaypointDefaultSettings> waypointDefaultSettingsProvider;
    private Provider<WaypointManager> waypointManagerProvider;
    private Provider<TrackingStatus> trackingStatusProvider;
    private Provider<HasInReach> hasInReachProvider;
    private Provider<HistoryManager> historyManagerProvider;
    private Provider<RouteManager> routeManagerProvider;
    private Provider<MapStringFormatter> mapStringFormatterProvider;
    private Provider<ActivationState> activationStateProvider;
    private Provider<ExploreSyncApiServiceHolder> exploreSyncApiServiceHolderProvider;
    private Provider<ConversationListManager> conversationListManagerProvider;
    private Provider<TrackingSettings> trackingSettingsProvider;
    private Provider<TeamTrackingAvailability> teamTrackingAvailabilityProvider;
    private Provider<SystemContactsScheduler> systemContactsSchedulerProvider;
    private Provider<WeatherSyncManager> weatherSyncManagerProvider;
    private Provider<LocationAwareMessageQueue> locationAwareMessageQueueProvider;
    private Provider<UpdateCheckPolicy> updateCheckPolicyProvider;
    private Provider<FirmwareStatusTextProvider> firmwareStatusTextProvider;
    private Provider<FirmwareStore> firmwareStoreProvider;
    private Provider<SettingsUpdateManager> settingsUpdateManagerProvider;
    private Provider<FileStore> fileStoreProvider;
    private Provider<DownloadDao> downloadDaoProvider;

    /**
     * Private, so a component can only come from Builder.build, which has already rejected a
     * missing application. The application field is set before initialize so it is in place before
     * any provider could run.
     */
    private AppComponentFactory(Builder builder) {
        this.application = builder.application;
        initialize(builder);
    }

    /**
     * Each call returns a new Builder. Each build then makes a separate component with its own
     * singletons, so two built components never share an object held by single.
     */
    public static AppComponent.Builder newBuilder() {
        return new Builder();
    }

    /**
     * DoubleCheck keeps the first object the wrapped provider returns and gives that same object
     * back on every later get(). It builds the object once even when threads race on the first
     * call. Providers not passed through here go back to their factory or lambda on each get().
     */
    private static <T> Provider<T> single(Provider<T> provider) {
        return DoubleCheck.provider(provider);
    }

    /**
     * Runs once, from the constructor. The factory create calls receive provider objects, not
     * values, so each provider named as an argument must already be assigned above that line; a
     * field that is still null would be handed over as a null provider. Lambdas read fields only
     * when get() runs. initialize itself calls get() on no provider, so building the component
     * constructs no service; services are made when the first inject method or provider asks for
     * them.
     */
    private void initialize(Builder builder) {
        // The two builder values become constant providers that every other binding grows from.
        // testApplicationType is read only by the analytics configuration below.
        zendeVanApplicationProvider = InstanceFactory.create(builder.application);
        testApplicationTypeProvider = InstanceFactory.create(builder.testApplicationType);
        // Application, then Context and Resources: most of the Android-level bindings below take
        // one of these three providers.
        applicationProvider = ApplicationFactory.create(appModule, zendeVanApplicationProvider);
        contextProvider = AppContextFactory.create(appModule, applicationProvider);
        resourcesProvider = ResourcesFactory.create(appModule, applicationProvider);
        // SharedPreferences comes from context through the services module and is not cached here.
        // Stores wrapped in single read it once, when they are built. Unscoped users, such as the
        // inline map download settings, read it on every injection.
        sharedPreferencesProvider = SharedPreferencesFactory.create(appServicesModule, contextProvider);
        localBroadcastManagerProvider = LocalBroadcastManagerFactory.create(appModule, contextProvider);
        contentResolverProvider = ContentResolverFactory.create(appModule, contextProvider);
        // IntentFactoryImpl is made from context and resources, and IntentFactory is derived from
        // it through appModule. Neither is wrapped in single. The same pattern gives
        // AppIntentFactory and, through appModule, ServiceIntentFactory.
        intentFactoryImplProvider = ContextResourcesFactory.create(contextProvider, resourcesProvider);
        intentFactoryProvider = IntentManagerFactory.create(appModule, intentFactoryImplProvider);
        appIntentFactoryProvider = AppIntentFactoryFactory.create(contextProvider, resourcesProvider);
        serviceIntentFactoryProvider = ServiceIntentManagerFactory.create(appModule, appIntentFactoryProvider);

        // The analytics configuration depends on the test application type, so a component built
        // with a test type sets analytics up from that value. Analytics and EventAnalytics are
        // each held once for the component and are injected into many screens and services below.
        analyticsConfigurationProvider = TestConfigFactory.create(testApplicationTypeProvider);
        analyticsProvider = single(AnalyticsFactory.create(applicationProvider, analyticsConfigurationProvider));
        eventAnalyticsProvider = single(AnalyticsClientFactory.create(applicationProvider));
        // The resource-backed flags read context, resources and shared preferences and are held
        // once. featureFlagsProvider is the FeatureFlags binding taken from that same provider
        // through appServicesModule, with no caching of its own.
        resourceBackedFlagsProvider = single(ResourceBackedFlagsFactory.create(contextProvider, resourcesProvider, sharedPreferencesProvider));
        featureFlagsProvider = NotificationSettingsFactory.create(appServicesModule, resourceBackedFlagsProvider);

        // One HTTP client is shared by every web service built from it below: sign-on, account,
        // messenger and subscription service factories, the sync API holder, the sync URL lookup
        // and the deployment environment component. The two connection specs are static module
        // methods wrapped as providers, so they are called only when the client is first built.
        okHttpClientProvider = single(OkHttpClientFactory.create(networkModule, contextProvider,
                ClientIdFactory.create(networkModule), JsonMediaTypeFactory.create(networkModule),
                EmptyListFactory.create(appBindingsModule), WebHandleFactory.create(networkModule),
                () -> NetworkModule.provideConnectionSpec(), () -> NetworkModule.provideCompatibleConnectionSpec()));
        // The deployment environment store is single and reads shared preferences through the
        // string utilities. The URL factory is built over that store and is also single, so the
        // URL factory in every screen and client is one object.
        deploymentEnvironmentStringUtilsProvider = SyncClientFactory.create(networkModule, contextProvider);
        deploymentEnvironmentStoreProvider = single(SharedPreferencesDeploymentEnvironmentStore_Factory.create(contextProvider, sharedPreferencesProvider, deploymentEnvironmentStringUtilsProvider));
        urlFactoryImplProvider = single(UrlFactoryImpl_Factory.create(contextProvider, deploymentEnvironmentStoreProvider));
        urlFactoryProvider = UrlFactoryFactory.create(appServicesModule, urlFactoryImplProvider);
        // The lambda gives WebServiceHolder a method reference bound to the application, not a
        // component already built, along with the current UrlFactory. Under single this lambda
        // runs once, when WebServiceHolder is first requested.
        webServiceHolderProvider = single(() -> new WebServiceHolder(application::getDeploymentEnvironmentComponent, urlFactoryProvider.get()));
        // The resetter takes both the application provider and the single WebServiceHolder, so it
        // must follow that holder. IridiumService, AccountSyncAdapter, the application and the
        // login initializer receive this one resetter.
        environmentResetterProvider = single(DeploymentEnvironmentFactory.create(zendeVanApplicationProvider, webServiceHolderProvider));

        // Login chain: the system account provider wraps AccountManager; LoginPreferences builds
        // on it together with shared preferences, resources and the local broadcast manager. Each
        // concrete class is single, and its interface binding is a module call over that provider.
        accountManagerProvider = AccountManagerFactory.create(appServicesModule, contextProvider);
        earthmateSystemAccountProviderImplProvider = single(EarthmateSystemAccountProviderImpl_Factory.create(accountManagerProvider, resourcesProvider, contextProvider));
        earthmateSystemAccountProvider = EarthmateSystemAccountProviderFactory.create(appServicesModule, earthmateSystemAccountProviderImplProvider);
        // LoginPreferences is injected under several names below (explore account store on the
        // account, sync, receiver and messaging screens), always through loginPreferencesProvider.
        loginPreferencesImplProvider = single(LoginPreferencesImplFactory.create(sharedPreferencesProvider, resourcesProvider, localBroadcastManagerProvider, earthmateSystemAccountProvider));
        loginPreferencesProvider = ExploreAccountFactory.create(appServicesModule, loginPreferencesImplProvider);
        expectedImeiStoreProvider = single(ContextServiceFactory.create(appServicesModule, contextProvider));
        pairedDevicePreferenceProvider = single(PairedDevicePreferenceFactory.create(sharedPreferencesProvider, resourcesProvider, localBroadcastManagerProvider));
        pairedDeviceStoreProvider = PairedDeviceAddressFactory.create(appServicesModule, pairedDevicePreferenceProvider);
        // The logged-in status store takes the expected IMEI store, shared preferences, resources,
        // the paired device store and the login preferences, so all five are assigned above it.
        loggedInStatusStoreImplProvider = single(LoggedInStatusStoreImpl_Factory.create(expectedImeiStoreProvider, sharedPreferencesProvider, resourcesProvider, pairedDeviceStoreProvider, loginPreferencesProvider));
        loggedInStatusStoreProvider = LoggedInStatusStoreFactory.create(appServicesModule, loggedInStatusStoreImplProvider);

        // Each web service factory is made over the shared HTTP client. The clients built on top
        // are single and also take the URL factory.
        garminSsoServiceFactoryProvider = GarminSsoServiceFactory.create(appServicesModule, okHttpClientProvider);
        garminAccountServiceFactoryProvider = GarminAccountServiceFactory.create(appServicesModule, okHttpClientProvider);
        garminSsoClientProvider = single(GarminSsoClient_Factory.create(garminSsoServiceFactoryProvider, urlFactoryProvider));
        garminAccountClientProvider = single(GarminAccountClient_Factory.create(garminAccountServiceFactoryProvider, urlFactoryProvider));
        // The token exchanger combines the sign-on and account clients, so it is assigned after
        // both. The login manager and the sign-in view model factory take it.
        garminTokenExchangerClientProvider = single(GarminTokenExchangerClient_Factory.create(urlFactoryProvider, garminSsoClientProvider, garminAccountClientProvider));
        messengerServiceFactoryProvider = MessengerFactoryProvider.create(appServicesModule, okHttpClientProvider);
        garminMessengerClientProvider = single(MessengerClientFactory.create(messengerServiceFactoryProvider, urlFactoryProvider));
        subscriptionsServiceFactoryProvider = UacApiFactory.create(appServicesModule, okHttpClientProvider);
        subscriptionsClientProvider = single(SubscriptionsClientFactory.create(subscriptionsServiceFactoryProvider, urlFactoryProvider));

        // The Bluetooth adapter itself is not cached here; the wrapper built over it is single, so
        // the login manager, pairing resolver, SPP connection manager, reconciler and screens hold
        // one wrapper.
        bluetoothAdapterProvider = BluetoothAdapterFactory.create(connectivityModule, contextProvider);
        bluetoothAdapterWrapperProvider = single(InReachCoreFactory.create(connectivityModule, bluetoothAdapterProvider));
        // DeviceStore and WebDataStore are single and built from context alone. The wireless
        // identity manager sits on the device store and is shared by login, pairing and the
        // connection coordinator.
        deviceStoreProvider = single(DeviceFactory.create(appServicesModule, contextProvider));
        wirelessIdentityManagerProvider = single(WirelessIdentityManagerFactory.create(deviceStoreProvider));
        webDataStoreProvider = single(WebClientFactory.create(appServicesModule, contextProvider));
        // Subscription settings, read from shared preferences, feed the subscription sync service.
        // Both then feed the account feature manager together with the web data store.
        sharedPreferencesSubscriptionSettingsProvider = single(SharedPreferencesSubscriptionSettingsFactory.create(sharedPreferencesProvider));
        subscriptionSettingsProvider = EarthmatePreferencesFactory.create(appServicesModule, sharedPreferencesSubscriptionSettingsProvider);
        subscriptionSyncServiceProvider = single(SubscriptionSyncServiceFactory.create(contextProvider, subscriptionSettingsProvider));
        // The feature store and the account device store are both drawn from this one single
        // account feature manager through networkModule. Neither of those two bindings is wrapped
        // in single itself.
        accountFeatureManagerProvider = single(AccountFeatureManagerFactory.create(resourcesProvider, webDataStoreProvider, subscriptionSyncServiceProvider));
        accountFeatureStoreProvider = FeatureManagerFactory.create(networkModule, accountFeatureManagerProvider);
        accountDeviceStoreProvider = ExploreFeatureManagerFactory.create(networkModule, accountFeatureManagerProvider);
        // The device id provider reads the content resolver and is held once. The standalone
        // identity generator and the status builder built over it are not cached.
        deviceIdProvider = single(DeviceIdProviderFactory.create(contentResolverProvider));
        exploreStandaloneIdentityGeneratorProvider = SyncGeneratorFactory.create(networkModule, deviceIdProvider);
        exploreSyncStatusBuilderProvider = com.zendevan.earthmate.sync.ResourcesFactory.create(resourcesProvider);
        // The account info updater is single and takes the system account, the standalone
        // identity, both feature stores and the status builder. The login manager and
        // AccountSyncAdapter receive it.
        accountInfoUpdaterProvider = single(ExploreSyncManagerFactory.create(earthmateSystemAccountProvider, exploreStandaloneIdentityGeneratorProvider, accountFeatureStoreProvider, accountDeviceStoreProvider, exploreSyncStatusBuilderProvider));
        // The login manager is single and takes thirteen providers, among them the HTTP client,
        // the token exchanger, the messenger and subscription clients, WebServiceHolder and the
        // Bluetooth wrapper. Many providers below name logInManagerProvider, so it must be
        // assigned before them.
        logInManagerProvider = single(LogInManager_Factory.create(earthmateSystemAccountProvider, loggedInStatusStoreProvider,
                garminTokenExchangerClientProvider, contextProvider, okHttpClientProvider, accountInfoUpdaterProvider,
                wirelessIdentityManagerProvider, serviceIntentFactoryProvider, garminMessengerClientProvider, webServiceHolderProvider,
                bluetoothAdapterWrapperProvider, subscriptionsClientProvider, loginPreferencesProvider));
        // The explore account manager is built over the login manager alone. The device command
        // tracker is built over that account manager, and each is held once.
        exploreAccountManagerProvider = single(com.zendevan.components.login.ExploreAccountManager_Factory.create(logInManagerProvider));
        deviceCommandModifiedTrackerProvider = single(DeviceCommandModifiedTracker_Factory.create(exploreAccountManagerProvider));
        // LegalPreferences is made from the shared preferences inside the lambda and bound through
        // appServicesModule; single makes both steps happen once.
        legalPreferencesProvider = single(() -> appServicesModule.bindLegalPreferences(LegalPreferencesFactory.create(sharedPreferencesProvider.get())));
        // Not wrapped in single, unlike its three inputs. The launcher, the login screen and
        // IridiumService each take it.
        loginScreenRequirementManagerProvider = LoginScreenRequirementManager_Factory.create(legalPreferencesProvider, loggedInStatusStoreProvider, logInManagerProvider);
        // The application and LauncherActivity receive this same single instance.
        googlePlayProviderInstallProvider = single(GooglePlayProviderInstallFactory.create(contextProvider));

        // The device configuration store is single over the device store, the local broadcast
        // manager and resources. The repository is its module binding and is injected into many
        // screens and services below.
        deviceConfigurationStoreProvider = single(DeviceConfigurationStoreFactory.create(deviceStoreProvider, localBroadcastManagerProvider, resourcesProvider));
        deviceConfigurationRepositoryProvider = DeviceConfigurationManagerFactory.create(appBindingsModule, deviceConfigurationStoreProvider);
        // The identity provider combines the device configuration repository with both feature
        // stores. DeviceIdentityProvider is its binding through appBindingsModule and is what
        // screens receive as device and web configuration.
        deviceIdentityProviderImplProvider = single(DeviceIdentityProviderFactory.create(deviceConfigurationRepositoryProvider, accountFeatureStoreProvider, accountDeviceStoreProvider));
        deviceIdentityProvider = DeviceWebConfigurationFactory.create(appBindingsModule, deviceIdentityProviderImplProvider);
        // A local provider, since the foreground check is needed only to build the
        // Bluetooth-allowed condition on the next line. The messenger app helper provider made
        // here is separate from the MessengerAppHelper that MyInReachActivity gets.
        Provider<MessengerForegroundCheck> messengerForegroundCheckProvider = single(MessengerFactory.create(MessengerAppHelperFactory.create(contextProvider)));
        bluetoothAllowedConditionProvider = SessionManagerFactory.create(appModule, messengerForegroundCheckProvider);
        // The pairing resolver is single and takes eight providers. create() receives them now, so
        // the login manager, condition and clients must all be assigned above this line.
        pairingResolverProvider = single(PairingResolverFactory.create(earthmateSystemAccountProvider, bluetoothAdapterWrapperProvider,
                wirelessIdentityManagerProvider, bluetoothAllowedConditionProvider, webServiceHolderProvider, logInManagerProvider,
                garminMessengerClientProvider, subscriptionsClientProvider));
        // The SPP connection manager is single over context and the Bluetooth wrapper. The
        // connection coordinator, the service coordinator and IridiumService receive this one
        // object.
        sppConnectionManagerProvider = single(SppConnectionManagerFactory.create(contextProvider, bluetoothAdapterWrapperProvider));
        // IridiumManager comes from appBindingsModule with the application context, once. The
        // connection coordinator, message queue, send tasks, TrackingService and waypoint list
        // rows all share it.
        iridiumManagerProvider = single(() -> appBindingsModule.provideIridiumManager(contextProvider.get()));
        // Not wrapped in single, so each get() goes back to the factory. The connection
        // coordinator and TrackingService each take one.
        inReachManagerProvider = InReachManagerFactory.create(appBindingsModule);
        checksumDelegateProvider = ChecksumDelegateFactory.create(syncModule);
        // The FirmwareUpdater lambda makes a ContextStringFactory for its string argument and
        // reads it immediately; single makes the whole lambda run once. The updater takes the
        // application field directly, not its provider.
        firmwareUpdaterProvider = single(() -> new FirmwareUpdater(contextProvider.get(),
                ContextStringFactory.create(appBindingsModule, contextProvider).get(), checksumDelegateProvider.get(),
                application, serviceIntentFactoryProvider.get()));
        // The coordinator gets both the InReach and Iridium managers, one more object from
        // IridiumManagerFactory over the SPP connection manager, and the single FirmwareUpdater.
        // The updater is therefore the same object the firmware service and MyInReachActivity
        // receive.
        inReachConnectionCoordinatorProvider = single(() -> new InReachConnectionCoordinator(contextProvider.get(),
                inReachManagerProvider.get(), iridiumManagerProvider.get(),
                IridiumManagerFactory.create(appBindingsModule, sppConnectionManagerProvider).get(), firmwareUpdaterProvider.get(),
                checksumDelegateProvider.get(), wirelessIdentityManagerProvider.get(), deviceConfigurationRepositoryProvider.get()));
        // The service coordinator is single and takes eleven providers. The next two bindings call
        // the module with it on every get().
        iridiumServiceCoordinatorProvider = single(IridiumServiceCoordinatorFactory.create(resourcesProvider, sppConnectionManagerProvider,
                pairingResolverProvider, inReachConnectionCoordinatorProvider, wirelessIdentityManagerProvider, contextProvider,
                iridiumManagerProvider, localBroadcastManagerProvider, loggedInStatusStoreProvider, logInManagerProvider,
                eventAnalyticsProvider));
        // Unscoped lambdas: each get() calls the module method again, always passing the single
        // service coordinator.
        iridiumStatusSourceProvider = () -> appBindingsModule.provideIridiumStatusSource(iridiumServiceCoordinatorProvider.get());
        iridiumCallbacksProvider = () -> appBindingsModule.provideIridiumCallbacks(iridiumServiceCoordinatorProvider.get());
        // The reconciler works from the Bluetooth wrapper, login manager and status store. The
        // activity tracker is built over it, and both are held once.
        loggedInStatusReconcilerProvider = single(LoggedInStatusReconcilerFactory.create(bluetoothAdapterWrapperProvider, logInManagerProvider, loggedInStatusStoreProvider));
        appActivityTrackerProvider = single(AppActivityTrackerFactory.create(loggedInStatusReconcilerProvider, intentFactoryProvider, loggedInStatusStoreProvider));

        // The subscriptions manager and its lifecycle observer are each single; the observer is
        // built over the manager, context and analytics.
        subscriptionsManagerProvider = single(SubscriptionsManagerFactory.create(contextProvider, garminMessengerClientProvider, logInManagerProvider, eventAnalyticsProvider));
        subscriptionManagerLifecycleObserverProvider = single(SubscriptionManagerLifecycleObserverFactory.create(subscriptionsManagerProvider, contextProvider, eventAnalyticsProvider));
        processLifecycleManagerProvider = single(ProcessLifecycleManagerFactory.create(contextProvider));

        // Sync timestamps are stored in shared preferences and held once. SyncTimestamps is the
        // interface binding and is what the sync, messaging and check-in screens receive.
        preferencesSyncTimestampsProvider = single(PreferencesSyncTimestampsFactory.create(sharedPreferencesProvider));
        syncTimestampsProvider = SyncStoreFactory.create(appServicesModule, preferencesSyncTimestampsProvider);
        // Not cached: every get() constructs a new SyncDataCleaner from the same five providers.
        // The login initializer and LoginAccountsChangedReceiver each ask for one.
        syncDataCleanerProvider = () -> new ExploreAccountUtils.SyncDataCleaner(contextProvider.get(), syncTimestampsProvider.get(),
                subscriptionSettingsProvider.get(), subscriptionSyncServiceProvider.get(), serviceIntentFactoryProvider.get());
        // The initializer takes the callbacks and cleaner lambdas as providers, so it reads them
        // only when it asks for them. It is not wrapped in single.
        logInManagerInitializerProvider = LogInManagerInitializer_Factory.create(logInManagerProvider, deviceConfigurationRepositoryProvider,
                accountFeatureStoreProvider, accountDeviceStoreProvider, iridiumCallbacksProvider, environmentResetterProvider,
                syncDataCleanerProvider);

        // Map preferences are made once from context and shared preferences. The map screens,
        // weather units, string formatter and network service all receive this one object.
        mapPreferencesProvider = single(() -> new MapPreferences(contextProvider.get(), sharedPreferencesProvider.get()));
        // The connection state store is held once, so MapSettingsSource and both map connection
        // fragments work with the same store.
        connectionStateStoreProvider = single(() -> mapEngineModule.bindMapEngine(new PreferenceConnectionStateStore(sharedPreferencesProvider.get())));
        mapStateSourceProvider = single(() -> mapEngineModule.bindMapRouteSource(new MapSettingsSource(mapPreferencesProvider.get(),
                connectionStateStoreProvider.get())));
        // The flag source and the map engine resource provider are each built in their lambda and
        // bound through a module once.
        flagSourceProvider = single(() -> appServicesModule.bindFlagSource(new PreferenceFlagSource(sharedPreferencesProvider.get(), resourcesProvider.get())));
        resourceProvider = single(() -> mapEngineModule.bindMapEngineState(new MapEngineResourceProvider(resourcesProvider.get())));

        // The notification manager is not cached. Each service that needs one takes it when it is
        // injected.
        notificationManagerProvider = NotificationManagerFactory.create(connectivityModule, contextProvider);
        // The recipient address parser is built over the team tracking source, which reads the
        // device configuration repository. The recipient factory is built over the parser, and
        // each is held once.
        recipientAddressParserProvider = single(RecipientAddressParserDelegateFactory.create(appBindingsModule,
                TeamTrackingSourceFactory.create(deviceConfigurationRepositoryProvider)));
        recipientFactoryProvider = single(RecipientStoreFactory.create(appBindingsModule, recipientAddressParserProvider));
        // The device IMEI binding is the module view of a single AssignedImeiProvider, built from
        // the expected IMEI store and the login manager. The conversation manager and message
        // converter below both take it.
        deviceImeiProvider = InReachDeviceFactory.create(appServicesModule,
                single(AssignedImeiProviderFactory.create(expectedImeiStoreProvider, logInManagerProvider)));
        // The conversation manager and message converter are each single and are shared by the
        // messaging screens, the history manager and the message queue.
        conversationManagerProvider = single(ConversationManagerFactory.create(deviceImeiProvider));
        messageConverterProvider = single(MessageConverterFactory.create(contextProvider, deviceImeiProvider,
                deviceConfigurationRepositoryProvider, recipientFactoryProvider));

        // The waypoint default settings are stored in shared preferences and held once.
        // WaypointDefaultSettings is their binding through appServicesModule.
        waypointDefaultSettingsProvider = WaypointDefaultSettingsFactory.create(appServicesModule,
                single(SharedPreferencesWaypointDefaultSettingsFactory.create(sharedPreferencesProvider, resourcesProvider)));
        // A local provider: only the waypoint manager lambda needs the name manager, so it needs
        // no field.
        Provider<WaypointNameManager> waypointNameManagerProvider = single(WaypointNameManagerFactory.create(waypointDefaultSettingsProvider));
        // The factory builds the manager, then analytics is set on it before the lambda returns.
        // No consumer ever sees the manager without analytics, and single makes both steps run
        // once.
        waypointManagerProvider = single(() -> {
            WaypointManager instance = WaypointManagerFactory.create(waypointDefaultSettingsProvider.get(),
                    waypointNameManagerProvider.get(), contextProvider.get(), deviceConfigurationRepositoryProvider.get());
            // Field-set after construction rather than passed to the factory. It reads
            // eventAnalyticsProvider when the manager is first requested.
            WaypointManagerMembersInjector.injectEventAnalytics(instance, eventAnalyticsProvider.get());
            return instance;
        });
        // getInstance returns a provider, which single wraps. MapActivity, TrackingActivity, the
        // tracking sync service and MobileTrackingService share the status.
        trackingStatusProvider = single(TrackingStatusFactory.getInstance());
        // Whether an InReach is registered is built from the account manager, paired device store
        // and expected IMEI store, once. The map, route, picker and tracking screens take it.
        hasInReachProvider = single(ImeiRegistrationStatusFactory.create(exploreAccountManagerProvider, pairedDeviceStoreProvider, expectedImeiStoreProvider));
        historyManagerProvider = single(() -> new HistoryManager(accountFeatureStoreProvider.get(), messageConverterProvider.get()));
        // A local provider, read only by the route manager below. Its app state comes from
        // AppStateFactory over the application provider.
        Provider<RouteNotificationManager> routeNotificationManagerProvider = single(RouteNotificationManager_Factory.create(
                notificationManagerProvider, resourcesProvider, intentFactoryProvider, contextProvider,
                AppStateFactory.create(appModule, zendeVanApplicationProvider)));
        // The route manager is single and is shared by compass, map, message, route, team and
        // waypoint screens, and by the account sync adapter.
        routeManagerProvider = single(RouteManager_Factory.create(contextProvider, routeNotificationManagerProvider,
                hasInReachProvider, deviceIdentityProvider, intentFactoryProvider));
        // One formatter, built from context and the single map preferences, serves every screen
        // that formats map values.
        mapStringFormatterProvider = single(() -> new MapStringFormatter(contextProvider.get(), mapPreferencesProvider.get()));
        // Not cached: each get() builds a new ActivationStateChecker over the single device
        // configuration repository. MapActivity builds the same expression inline.
        activationStateProvider = () -> appServicesModule.bindFirmwareUpdater(new ActivationStateChecker(deviceConfigurationRepositoryProvider.get()));
        // The factory is created here once, and its get method is wrapped. The holder is therefore
        // built once, over the account manager, login manager and HTTP client.
        exploreSyncApiServiceHolderProvider = single(ExploreSyncApiServiceHolderFactory.create(exploreAccountManagerProvider, logInManagerProvider, okHttpClientProvider)::get);
        // ConversationListManager takes no arguments, so its constructor reference serves as the
        // provider.
        conversationListManagerProvider = single(ConversationListManager::new);
        // Not cached: each get() builds a new availability object from resources and the device
        // configuration repository.
        teamTrackingAvailabilityProvider = () -> new TeamTrackingAvailability(resourcesProvider.get(), deviceConfigurationRepositoryProvider.get());
        systemContactsSchedulerProvider = single(() -> new SystemContactsScheduler(contextProvider.get(), serviceIntentFactoryProvider.get()));
        // The weather sync manager is single, so it keeps the one ActivationStateChecker it took
        // when first built. WeatherActivity and WeatherService share it.
        weatherSyncManagerProvider = single(() -> new WeatherSyncManager(contextProvider.get(), activationStateProvider.get()));
        // The message queue is single and is shared by the message screens, the message selector
        // and every send task factory.
        locationAwareMessageQueueProvider = single(() -> new LocationAwareMessageQueue(contextProvider.get(), iridiumManagerProvider.get(),
                messageConverterProvider.get(), conversationManagerProvider.get(), deviceConfigurationRepositoryProvider.get()));
        // AppStateFactory is created inside the lambda and read at once. The policy is then built
        // and bound through appBindingsModule, all once.
        updateCheckPolicyProvider = single(() -> appBindingsModule.provideUpdateCheckPolicy(new UpdateCheckPolicyImpl(deviceIdentityProvider.get(),
                AppStateFactory.create(appModule, zendeVanApplicationProvider).get())));
        // Not cached: each get() builds a new status text provider over context and the single
        // FirmwareUpdater.
        firmwareStatusTextProvider = () -> new FirmwareStatusTextProvider(contextProvider.get(), firmwareUpdaterProvider.get());
        // WebFirmwareStore is built from the web data store, local broadcast manager and
        // resources, then passed through the module once. The firmware service and
        // MyInReachActivity receive the result.
        firmwareStoreProvider = single(() -> IridiumDeviceStoreFactory.proxyProvideIridiumDeviceStore(appBindingsModule,
                new WebFirmwareStore(webDataStoreProvider.get(), localBroadcastManagerProvider.get(), resourcesProvider.get())));
        // Single, so MyInReachActivity and its SettingsUpdateDialog receive the same settings
        // update manager.
        settingsUpdateManagerProvider = single(() -> new SettingsUpdateManager(contextProvider.get(), serviceIntentFactoryProvider.get(),
                deviceCommandModifiedTrackerProvider.get()));
        // The file store and download DAO are each held once. The firmware service's info
        // registry, download callback and download handler all receive them.
        fileStoreProvider = single(() -> appServicesModule.provideFileStore(contextProvider.get()));
        downloadDaoProvider = single(DownloadDaoFactory.create(appServicesModule, contextProvider));
        // The tracking settings combine a send interval manager, made from shared preferences and
        // the device configuration repository, with the preference overrides.
        // TrackingPreferenceFragment makes its own send interval manager from the same inputs.
        trackingSettingsProvider = single(() -> TrackingServiceFactory.provideTrackingSettings(appBindingsModule, new TrackingSettingsImpl(
                TrackingSendIntervalManagerFactory.create(sharedPreferencesProvider.get(), deviceConfigurationRepositoryProvider.get()),
                PreferenceOverridesFactory.provideOverrides(appServicesModule, contextProvider.get()))));

        // The second argument is a lambda, so provideActivityLifecycleManager runs each time the
        // job creator's factory asks for it, using the single activity tracker. The job creator
        // itself is held once.
        jobCreatorProvider = single(JobCreatorFactory.create(contextProvider, () -> appModule.provideActivityLifecycleManager(appActivityTrackerProvider.get()),
                localBroadcastManagerProvider, exploreAccountManagerProvider, serviceIntentFactoryProvider));
        // The start-up listeners, in the order they run: crash reporting and analytics first, so
        // the others are logged.
        onCreateListenersProvider = () -> {
            // Not cached: each get() builds a new list and new listener objects.
            // injectZendeVanApplication takes one such list per call.
            List<ZendeVanApplication.OnCreateListener> listeners = new ArrayList<>();
            // The first two listeners share the single Analytics instance.
            listeners.add(AnalyticsModule.createApplicationCallback(analyticsProvider.get(), applicationProvider.get()));
            listeners.add(loggingModule.bindLoggingInitializer(new LoggingInitializer(analyticsProvider.get())));
            listeners.add(startupInitializerModule.bindStartupInitializer(new WebJobSetup(contextProvider.get(), jobCreatorProvider.get())));
            listeners.add(appBindingsModule.bindInitializer(new NoOpApplicationCreateCallback()));
            return listeners;
        };
    }

    @Override
    public void injectZendeVanApplication(ZendeVanApplication instance) {
        // The arguments are positional. The compiler checks only their types, so two arguments of
        // the same type could be swapped without an error. Every get() here runs at injection
        // time, so this call builds the singletons behind these services, including the login
        // manager and the subscription observer. ApplicationComponentInitializers is new on each
        // call.
        ZendeVanApplication_MembersInjector.injectMembers(instance,
                environmentResetterProvider.get(),
                appModule.provideActivityLifecycleCallbacks(appActivityTrackerProvider.get()),
                mapStateSourceProvider.get(),
                flagSourceProvider.get(),
                resourceProvider.get(),
                processLifecycleManagerProvider.get(),
                subscriptionManagerLifecycleObserverProvider.get(),
                loggedInStatusStoreProvider.get(),
                logInManagerProvider.get(),
                onCreateListenersProvider.get(),
                deviceCommandModifiedTrackerProvider.get(),
                subscriptionSyncServiceProvider.get(),
                garminMessengerClientProvider.get(),
                googlePlayProviderInstallProvider.get(),
                new ApplicationComponentInitializers(logInManagerInitializerProvider.get()));
    }

    @Override
    public void injectLauncherActivity(LauncherActivity instance) {
        // LauncherActivity receives the same Play provider installer as the application.
        LauncherActivity_MembersInjector.injectMembers(instance, loginScreenRequirementManagerProvider.get(),
                googlePlayProviderInstallProvider.get(), intentFactoryProvider.get());
    }

    @Override
    public void inject(BaseNavDrawerActivity instance) {
        // The drawer's five dependencies. MessageRecipientsActivity reaches this method through a
        // cast.
        BaseNavDrawerActivity_MembersInjector.injectMembers(instance, subscriptionsManagerProvider.get(),
                eventAnalyticsProvider.get(), logInManagerProvider.get(), iridiumStatusSourceProvider.get(),
                deviceCommandModifiedTrackerProvider.get());
    }

    @Override
    public void inject(NavDrawerHeaderLoader instance) {
        NavDrawerHeaderLoader_MembersInjector.injectMembers(instance, logInManagerProvider.get());
    }

    @Override
    public void inject(NavDrawerMenuLoader instance) {
        // The drawer menu reads the login manager and the feature flags derived from the
        // resource-backed flags.
        NavDrawerMenuLoader_MembersInjector.injectMembers(instance, logInManagerProvider.get(), featureFlagsProvider.get());
    }

    @Override
    public void inject(PairedDeviceMenuLoader instance) {
        PairedDeviceMenuLoader_MembersInjector.injectMembers(instance, logInManagerProvider.get(), iridiumStatusSourceProvider.get());
    }

    @Override
    public void inject(PreferenceWithHeaders instance) {
        PreferenceWithHeaders_MembersInjector.injectMembers(instance, featureFlagsProvider.get());
    }

    @Override
    public void injectAboutPreferenceFragment(AboutPreferenceFragment instance) {
        // The about screen gets intents, the device configuration repository and the local
        // broadcast manager.
        AboutPreferenceFragment_MembersInjector.injectMembers(instance, intentFactoryProvider.get(),
                deviceConfigurationRepositoryProvider.get(), localBroadcastManagerProvider.get());
    }

    @Override
    public void injectNotificationsPreferenceFragment(NotificationsPreferenceFragment instance) {
        NotificationsPreferenceFragment_MembersInjector.injectMembers(instance, deviceIdentityProvider.get());
    }

    @Override
    public SyncSubComponent createDeploymentEnvironmentComponent(WebServiceModule webServiceModule) {
        // Each call builds a new subcomponent from the given module, with its own map download
        // objects. It reuses the application's one HTTP client and URL factory.
        return new DeploymentEnvironmentComponent(webServiceModule);
    }

    /**
     * The web services of one deployment environment, built from its WebServiceModule over the
     * application's HTTP client and URL factory.
     */
    private final class DeploymentEnvironmentComponent implements SyncSubComponent {
        /**
         * These two providers are single within one subcomponent only, so each deployment
         * environment component has its own map download service and repository.
         */
        private final Provider<MapDownloadApiService> mapDownloadApiServiceProvider;
        private final Provider<MapDownloadRepository> mapDownloadRepositoryProvider;
        private final WebServiceModule webServiceModule;

        /**
         * An inner class, so it reads the outer component's HTTP client and URL factory providers.
         * Those are always assigned, because createDeploymentEnvironmentComponent can only be
         * called on a fully constructed component.
         */
        DeploymentEnvironmentComponent(WebServiceModule webServiceModule) {
            this.webServiceModule = webServiceModule;
            mapDownloadApiServiceProvider = single(MapDownloadApiServiceFactory.create(webServiceModule, okHttpClientProvider, urlFactoryProvider));
            // DownloadMapperFactory::create serves as the mapper provider. The repository is built
            // over this component's map download service.
            mapDownloadRepositoryProvider = single(MapNetlinkClientFactory.create(webServiceModule, mapDownloadApiServiceProvider, DownloadMapperFactory::create));
        }

        @Override
        public void injectSyncEntry(WebServiceHolder.WebServiceData webServiceData) {
            // Every entry injected through this component gets the same repository.
            webServiceData.m_mapPackageWebService = mapDownloadRepositoryProvider.get();
            // createSyncInfoService is called again on every injection, with the shared HTTP
            // client and URL factory.
            webServiceData.m_syncInfoService = webServiceModule.createSyncInfoService(okHttpClientProvider.get(), urlFactoryProvider.get());
        }
    }

    /** The waypoint list rows, formatted by the application's string formatter. */
    private WaypointItemsFactory waypointItemsFactory() {
        // A new list factory per call, so WaypointsActivity and WeatherFragment each get their own
        // over the shared Iridium manager and formatter. The activation state is a new checker on
        // each call.
        return new WaypointItemsFactory(iridiumManagerProvider.get(), activationStateProvider.get(), mapStringFormatterProvider.get());
    }

    /** The subscription web pages, opened with the signed-in user's single sign-on. */
    private UACWebViewManager uacWebViewManager() {
        // A new manager per call. MyInReachActivity, PlanDetailsActivity and UACActivity each get
        // their own over the shared subscription client, sign-on client, URL factory and login
        // manager.
        return new UACWebViewManager(subscriptionsClientProvider.get(), garminSsoClientProvider.get(), contextProvider.get(),
                urlFactoryProvider.get(), logInManagerProvider.get());
    }

    private static UnsupportedOperationException notWired(Object instance) {
        return new UnsupportedOperationException("No bindings in the application component yet for " + instance.getClass().getName());
    }

    @Override
    public void inject(AccountAndSyncActivity instance) {
        // A new view model factory and ExploreSyncClient are made for each injection. The client's
        // service comes from provideNonNull over the shared HTTP client, and the adapter comes
        // from AccountSyncAdapterFactory.create, which ContactsActivity also calls.
        AccountAndSyncActivityMembersInjector.injectViewModelFactory(instance, new AccountAndSyncViewModelFactory(
                AccountSyncAdapterFactory.create(contextProvider.get()), logInManagerProvider.get(), garminMessengerClientProvider.get(),
                earthmateSystemAccountProvider.get(), subscriptionsManagerProvider.get(), loginPreferencesProvider.get(),
                new ExploreSyncClient(ExploreSyncServiceFactory.provideNonNull(appServicesModule, okHttpClientProvider.get()), urlFactoryProvider.get())));
        // The explore account store here is the LoginPreferences binding.
        AccountAndSyncActivityMembersInjector.injectExploreAccountStore(instance, loginPreferencesProvider.get());
        AccountAndSyncActivityMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(AccountSyncAdapter instance) {
        // Fifteen setters. Each takes a provider value, except SyncRunner, which is made new for
        // every adapter injected.
        AccountSyncAdapterMembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        AccountSyncAdapterMembersInjector.injectExploreSyncApiServiceHolder(instance, exploreSyncApiServiceHolderProvider.get());
        AccountSyncAdapterMembersInjector.injectDeploymentEnvironmentManager(instance, webServiceHolderProvider.get());
        AccountSyncAdapterMembersInjector.injectAppliesUserInfo(instance, accountInfoUpdaterProvider.get());
        AccountSyncAdapterMembersInjector.injectTransientComponentManager(instance, environmentResetterProvider.get());
        AccountSyncAdapterMembersInjector.injectSystemContactsSyncManager(instance, systemContactsSchedulerProvider.get());
        AccountSyncAdapterMembersInjector.injectGarminMessengerClient(instance, garminMessengerClientProvider.get());
        AccountSyncAdapterMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        AccountSyncAdapterMembersInjector.injectFeaturesFactory(instance, exploreSyncStatusBuilderProvider.get());
        AccountSyncAdapterMembersInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        AccountSyncAdapterMembersInjector.injectDeviceCommandsPrefs(instance, deviceCommandModifiedTrackerProvider.get());
        AccountSyncAdapterMembersInjector.injectLastWebSyncSettings(instance, syncTimestampsProvider.get());
        AccountSyncAdapterMembersInjector.injectLatestFirmwareUpdateTimeManager(instance, updateCheckPolicyProvider.get());
        // SyncRunner is built from context and the feature store, once per injection.
        AccountSyncAdapterMembersInjector.injectNavObjectWebSync(instance, new SyncRunner(contextProvider.get(), accountFeatureStoreProvider.get()));
        AccountSyncAdapterMembersInjector.injectRouteManager(instance, routeManagerProvider.get());
    }

    @Override
    public void inject(AdditionalServiceProposalActivity instance) {
        // Nothing to inject: the screen makes its own IntentFactoryImpl in onCreate.
    }

    @Override
    public void inject(BluetoothSetupActivity instance) {
        BluetoothSetupActivity_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(CheckinsActivity instance) {
        // Nine setters. The view model factory on the last line is new per injection.
        CheckinsActivityMembersInjector.injectActivationStateProvider(instance, activationStateProvider.get());
        CheckinsActivityMembersInjector.injectConversationManager(instance, conversationManagerProvider.get());
        CheckinsActivityMembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        CheckinsActivityMembersInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        CheckinsActivityMembersInjector.injectLastWebSyncSettings(instance, syncTimestampsProvider.get());
        CheckinsActivityMembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        CheckinsActivityMembersInjector.injectRecipientFactory(instance, recipientFactoryProvider.get());
        CheckinsActivityMembersInjector.injectSubscriptionManager(instance, subscriptionsManagerProvider.get());
        // The check-ins screen gets EditCheckinsViewModelFactory, while EditCheckinsActivity gets
        // EditCheckinsViewModelFactory2. Both are built over the same messenger client and login
        // manager.
        CheckinsActivityMembersInjector.injectViewModelFactory(instance,
                new EditCheckinsViewModelFactory(garminMessengerClientProvider.get(), logInManagerProvider.get()));
    }

    @Override
    public void inject(CloudStorageActivity instance) {
        CloudStorageActivityInjector.setActivityIntents(instance, intentFactoryProvider.get());
        CloudStorageActivityInjector.setServiceIntents(instance, serviceIntentFactoryProvider.get());
        // The view model factory provider takes no arguments and is new per injection.
        CloudStorageActivityInjector.setViewModelFactory(instance, new CloudStorageViewModelFactoryProvider());
    }

    @Override
    public void inject(CompassActivity instance) {
        // The compass gets the same single WaypointManager as the map, message, picker and
        // waypoint screens.
        CompassActivity_MembersInjector.injectWaypointManager(instance, waypointManagerProvider.get());
    }

    @Override
    public void inject(CompassDetailsFragment instance) {
        CompassDetailsFragmentInjector.injectRouteManager(instance, routeManagerProvider.get());
        CompassDetailsFragmentInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
    }

    @Override
    public void inject(CompassFragment instance) {
        CompassFragmentMembersInjector.injectRouteManager(instance, routeManagerProvider.get());
        CompassFragmentMembersInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
    }

    @Override
    public void inject(ConflictActivity instance) {
        ConflictActivityInjector.setActivityIntents(instance, intentFactoryProvider.get());
        ConflictActivityInjector.setLogInManager(instance, logInManagerProvider.get());
        ConflictActivityInjector.setSubscriptionsManager(instance, subscriptionsManagerProvider.get());
    }

    @Override
    public void injectContactAutocompleteAdapter(ContactAutocompleteAdapter instance) {
        RecipientViewInjector.injectRecipientFactory(instance, recipientFactoryProvider.get());
    }

    @Override
    public void inject(ContactDetailsActivity instance) {
        ContactDetailsActivityInjector.setUrlFactory(instance, urlFactoryProvider.get());
        ContactDetailsActivityInjector.setViewModelFactory(instance, new ContactDetailsViewModelFactoryProvider());
        ContactDetailsActivityInjector.setActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(ContactsActivity instance) {
        ContactsActivityInjector.setLogInManager(instance, logInManagerProvider.get());
        ContactsActivityInjector.setUrlFactory(instance, urlFactoryProvider.get());
        // Each injection calls AccountSyncAdapterFactory.create again with context. The view model
        // factory is also new per injection.
        ContactsActivityInjector.setSyncAdapter(instance, AccountSyncAdapterFactory.create(contextProvider.get()));
        ContactsActivityInjector.setLastWebSyncSettings(instance, syncTimestampsProvider.get());
        ContactsActivityInjector.setViewModelFactory(instance, new ContactsViewModelFactory(contextProvider.get()));
    }

    @Override
    public void inject(DeleteAccountWebviewActivity instance) {
        // The single sign-on client here is the same one that uacWebViewManager passes to its
        // managers.
        DeleteAccountWebviewActivityMembersInjector.setGarminSsoClient(instance, garminSsoClientProvider.get());
        DeleteAccountWebviewActivityMembersInjector.setLoginManager(instance, logInManagerProvider.get());
        DeleteAccountWebviewActivityMembersInjector.setUrlFactory(instance, urlFactoryProvider.get());
    }

    @Override
    public void inject(EarthmateWebViewActivity instance) {
        EarthmateWebViewActivityMembersInjector.setLoginManager(instance, logInManagerProvider.get());
        EarthmateWebViewActivityMembersInjector.setUrlFactory(instance, urlFactoryProvider.get());
    }

    @Override
    public void inject(EditCheckinsActivity instance) {
        EditCheckinsActivityMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        EditCheckinsActivityMembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        EditCheckinsActivityMembersInjector.injectLastWebSyncSettings(instance, syncTimestampsProvider.get());
        EditCheckinsActivityMembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        EditCheckinsActivityMembersInjector.injectRecipientAddressParser(instance, recipientAddressParserProvider.get());
        EditCheckinsActivityMembersInjector.injectRecipientFactory(instance, recipientFactoryProvider.get());
        EditCheckinsActivityMembersInjector.injectSystemContactsSyncManager(instance, systemContactsSchedulerProvider.get());
        // The messaging clients and address parser here are the singletons the check-in screen and
        // messaging screens also use.
        EditCheckinsActivityMembersInjector.injectViewModelFactory(instance,
                new EditCheckinsViewModelFactory2(garminMessengerClientProvider.get(), logInManagerProvider.get()));
    }

    @Override
    public void inject(EmailPreferencesActivity instance) {
        // A new view model factory per injection, over the shared login manager and messenger
        // client. FavoriteActivitiesActivity is built the same way.
        EmailPreferencesActivityMembersInjector.injectViewModelFactory(instance,
                new EmailPreferencesViewModelFactory(logInManagerProvider.get(), garminMessengerClientProvider.get()));
    }

    @Override
    public void inject(ExploreAccountSyncActivity instance) {
        // The explore account store is the LoginPreferences binding, the same object the account
        // screen and the accounts-changed receiver get.
        ExploreAccountSyncActivity_MembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        ExploreAccountSyncActivity_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        ExploreAccountSyncActivity_MembersInjector.injectExploreAccountStore(instance, loginPreferencesProvider.get());
    }

    @Override
    public void inject(ExploreAccountTrackSyncIntentService instance) {
        // The tracking status and sync API holder are the singletons MapActivity and the other
        // sync services also receive.
        ExploreAccountTrackSyncIntentServiceMembersInjector.injectExploreAccountManager(instance, exploreAccountManagerProvider.get());
        ExploreAccountTrackSyncIntentServiceMembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        ExploreAccountTrackSyncIntentServiceMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        ExploreAccountTrackSyncIntentServiceMembersInjector.injectMobileTrackingStatus(instance, trackingStatusProvider.get());
        ExploreAccountTrackSyncIntentServiceMembersInjector.injectExploreSyncApiServiceHolder(instance, exploreSyncApiServiceHolderProvider.get());
        ExploreAccountTrackSyncIntentServiceMembersInjector.injectLogInManager(instance, logInManagerProvider.get());
    }

    @Override
    public void inject(ExploreAsyncDataRequestIntentService instance) {
        ExploreAsyncDataRequestIntentServiceMembersInjector.injectExploreSyncApiServiceHolder(instance, exploreSyncApiServiceHolderProvider.get());
        ExploreAsyncDataRequestIntentServiceMembersInjector.injectDeviceCommandsPrefs(instance, deviceCommandModifiedTrackerProvider.get());
        ExploreAsyncDataRequestIntentServiceMembersInjector.injectExploreAccountManager(instance, exploreAccountManagerProvider.get());
        ExploreAsyncDataRequestIntentServiceMembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        ExploreAsyncDataRequestIntentServiceMembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    }

    @Override
    public void inject(ExploreAccountSyncActivity.NoAccountDialogFragment instance) {
        ExploreAccountSyncInnerActivityMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(ExploreSyncDialogFragment instance) {
        ExploreSyncDialogFragmentMembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        ExploreSyncDialogFragmentMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        ExploreSyncDialogFragmentMembersInjector.injectEventAnalytics(instance, eventAnalyticsProvider.get());
    }

    @Override
    public void inject(FavoriteActivitiesActivity instance) {
        // A new view model factory per injection, over the shared login manager and messenger
        // client.
        FavoriteActivitiesActivityMembersInjector.injectViewModelFactory(instance,
                new FavoriteActivitiesViewModelFactory(logInManagerProvider.get(), garminMessengerClientProvider.get()));
    }

    @Override
    public void inject(FirmwareUpdateAndroidService instance) {
        // Fifteen setters. The coordinator, updater, firmware store, file store and download DAO
        // are the shared singletons, while the notifier, info registry and download callback are
        // built new for each injection.
        FirmwareUpdateAndroidService_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectWebDb(instance, webDataStoreProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectConnectionManager(instance, inReachConnectionCoordinatorProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectDeploymentEnvironmentManager(instance, webServiceHolderProvider.get());
        // This setter receives the one shared HTTP client.
        FirmwareUpdateAndroidService_MembersInjector.injectUnauthenticatedOkHttpClient(instance, okHttpClientProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectExpectedImeiStore(instance, expectedImeiStoreProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        FirmwareUpdateAndroidService_MembersInjector.injectInReachDeviceImeiProvider(instance, deviceImeiProvider.get());
        // The notifier is built inline with a new acknowledgement store, bound through
        // appServicesModule as the firmware status, and a new status text provider.
        FirmwareUpdateAndroidService_MembersInjector.injectFirmwareUpdateNotificationManager(instance, new FirmwareUpdateNotifier(contextProvider.get(),
                notificationManagerProvider.get(), featureFlagsProvider.get(),
                FirmwareStatusFactory.proxyProvideFirmwareStatus(appServicesModule, new PreferencesAcknowledgementStore(contextProvider.get())),
                deviceConfigurationRepositoryProvider.get(), firmwareStatusTextProvider.get(), intentFactoryProvider.get(), serviceIntentFactoryProvider.get()));
        // The info registry reads the single download DAO, web data store and file store.
        FirmwareUpdateAndroidService_MembersInjector.injectFirmwareInfoManager(instance,
                new FirmwareInfoRegistry(downloadDaoProvider.get(), webDataStoreProvider.get(), fileStoreProvider.get()));
        FirmwareUpdateAndroidService_MembersInjector.injectFirmwareUpdateClient(instance, firmwareUpdaterProvider.get());
        // The download handler factory receives the file store and DAO providers themselves, while
        // the callback receives their current values. Both are single, so they resolve to the same
        // objects.
        FirmwareUpdateAndroidService_MembersInjector.injectFirmwareDownloader(instance, FirmwareUpdateCallbackFactory.provideFirmwareDownloader(appBindingsModule,
                new FirmwareUpdateCallbackImpl(contextProvider.get(), downloadDaoProvider.get(),
                DownloadManagerFactory.provideDownloadManagerFromContext(connectivityModule, contextProvider.get()),
                FirmwareDownloadHandlerFactory.newInstance(fileStoreProvider, downloadDaoProvider))));
        // The worker thread name is a string read from context through the module on each
        // injection.
        FirmwareUpdateAndroidService_MembersInjector.injectFirmwareUpdateWorkerThreadName(instance,
                StringProvidesFactory.provideString(appBindingsModule, contextProvider.get()));
        FirmwareUpdateAndroidService_MembersInjector.injectWebFirmwareAvailableManager(instance, firmwareStoreProvider.get());
    }

    @Override
    public void inject(GeoProConversationSyncReceiver instance) {
        // The receiver gets the single account manager and recipient factory.
        ConversationSyncReceiverInjector.injectExploreAccountManager(instance, exploreAccountManagerProvider.get());
        ConversationSyncReceiverInjector.injectRecipientFactory(instance, recipientFactoryProvider.get());
    }

    @Override
    public void inject(HistoryDatePickerActivity instance) {
        HistoryDatePickerInjector.setServiceIntents(instance, serviceIntentFactoryProvider.get());
        // The history manager is single, so the date picker, points list, tracking map and
        // MapActivity share it.
        HistoryDatePickerInjector.setHistoryManager(instance, historyManagerProvider.get());
        HistoryDatePickerInjector.setExploreFeatureManager(instance, accountFeatureStoreProvider.get());
    }

    @Override
    public void inject(HistoryPointsListActivity instance) {
        HistoryPointsListActivityInjector.injectConversationManager(instance, conversationManagerProvider.get());
        HistoryPointsListActivityInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        HistoryPointsListActivityInjector.injectHistoryManager(instance, historyManagerProvider.get());
        HistoryPointsListActivityInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
    }

    @Override
    public void inject(DeviceWaitDialog instance) {
        DeviceWaitDialogMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        DeviceWaitDialogMembersInjector.injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
        // The status source is read from the single service coordinator.
        DeviceWaitDialogMembersInjector.injectPairedInReachRolesProvider(instance, iridiumStatusSourceProvider.get());
    }

    @Override
    public void inject(LinkDialogFragment instance) {
        LinkDialogFragment_MembersInjector.injectDeploymentEnvironmentManager(instance, webServiceHolderProvider.get());
        LinkDialogFragment_MembersInjector.injectUrlFactory(instance, urlFactoryProvider.get());
    }

    @Override
    public void inject(IridiumService instance) {
        // Twenty setters. The battery controller receives providers, while the messaging handler
        // on the next setter receives values from the same providers.
        IridiumServiceMembersInjector.setBatteryStatusNotificationManager(instance, BatteryNotificationControllerFactory.newInstance(contextProvider,
                notificationManagerProvider, featureFlagsProvider, intentFactoryProvider, serviceIntentFactoryProvider));
        // The messaging notification handler is new per injection.
        IridiumServiceMembersInjector.setMessagingNotificationManager(instance, new IridiumNotificationHandler(contextProvider.get(),
                notificationManagerProvider.get(), featureFlagsProvider.get(), intentFactoryProvider.get(), serviceIntentFactoryProvider.get()));
        IridiumServiceMembersInjector.setActivityIntents(instance, intentFactoryProvider.get());
        IridiumServiceMembersInjector.setIridiumPlannedRouteDataSink(instance, new RouteDatabaseSink(contextProvider.get()));
        IridiumServiceMembersInjector.setSppWirelessConnectionAssignmentManager(instance, inReachConnectionCoordinatorProvider.get());
        IridiumServiceMembersInjector.setBluetoothConnectionOpenCloseManager(instance, sppConnectionManagerProvider.get());
        IridiumServiceMembersInjector.setTransientComponentManager(instance, environmentResetterProvider.get());
        IridiumServiceMembersInjector.setSppWirelessHandlerThread(instance, iridiumCallbacksProvider.get());
        IridiumServiceMembersInjector.setEventAnalytics(instance, eventAnalyticsProvider.get());
        IridiumServiceMembersInjector.setNotificationSettings(instance, featureFlagsProvider.get());
        IridiumServiceMembersInjector.setIridiumSettingsListener(instance, ImeiSettingsListenerFactory.createSettingsListener(deviceImeiProvider.get()));
        // routeManagerProvider::get adapts the field to a provider. SyncServiceFactory.newInstance
        // takes every other input as a provider directly.
        IridiumServiceMembersInjector.setAndroidSyncDataSource(instance, SyncServiceFactory.newInstance(contextProvider, routeManagerProvider::get,
                exploreAccountManagerProvider, syncTimestampsProvider, deviceConfigurationRepositoryProvider, serviceIntentFactoryProvider));
        IridiumServiceMembersInjector.setInReachSyncContactsDataSource(instance,
                ContactsSyncDataSourceFactory.newInstance(contextProvider, exploreAccountManagerProvider, serviceIntentFactoryProvider));
        // Two classes share the name WeatherSyncDataSourceFactory. The fully qualified one from
        // the sync package builds the source, and the imported module factory then provides it.
        IridiumServiceMembersInjector.setWeatherSyncDataSource(instance, WeatherSyncDataSourceFactory.provideWeatherSyncDataSource(syncModule,
                com.zendevan.earthmate.sync.WeatherSyncDataSourceFactory.newInstance(contextProvider, deviceConfigurationRepositoryProvider, logInManagerProvider)));
        IridiumServiceMembersInjector.setChecksumDelegate(instance, checksumDelegateProvider.get());
        IridiumServiceMembersInjector.setFirmwareUpdateClient(instance, firmwareUpdaterProvider.get());
        IridiumServiceMembersInjector.setLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
        IridiumServiceMembersInjector.setDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        IridiumServiceMembersInjector.setLoginScreenRequirementManager(instance, loginScreenRequirementManagerProvider.get());
        IridiumServiceMembersInjector.setExploreAccountManager(instance, exploreAccountManagerProvider.get());
    }

    @Override
    public void inject(ImeiAuthCodeCredentialsActivity instance) {
        // A new view model factory per injection. The same login manager is also set directly on
        // the activity.
        ImeiAuthCodeCredentialsActivityInjector.injectViewModelFactory(instance, new ImeiAuthCodeCredentialsViewModelFactory(
                webServiceHolderProvider.get(), logInManagerProvider.get(), subscriptionsClientProvider.get(), garminMessengerClientProvider.get()));
        ImeiAuthCodeCredentialsActivityInjector.injectLogInManager(instance, logInManagerProvider.get());
    }

    @Override
    public void inject(LoginAccountsChangedReceiver instance) {
        ReceiverMembersInjector.injectExploreAccountStore(instance, loginPreferencesProvider.get());
        ReceiverMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        // The cleaner provider is not cached, so each receiver injection gets a new
        // SyncDataCleaner.
        ReceiverMembersInjector.injectDeletesSyncedInfo(instance, syncDataCleanerProvider.get());
    }

    @Override
    public void inject(LoginActivity instance) {
        // Thirteen setters. SyncUrlLookupClient is new per injection, over context, the shared
        // HTTP client and the URL factory.
        LoginActivity_MembersInjector.injectSyncInfoAsyncMgr(instance,
                new SyncUrlLookupClient(contextProvider.get(), okHttpClientProvider.get(), urlFactoryProvider.get()));
        LoginActivity_MembersInjector.injectDeploymentEnvironmentStringUtils(instance, deploymentEnvironmentStringUtilsProvider.get());
        LoginActivity_MembersInjector.injectLegalPreferences(instance, legalPreferencesProvider.get());
        LoginActivity_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        LoginActivity_MembersInjector.injectLoginScreenRequirementManager(instance, loginScreenRequirementManagerProvider.get());
        // The view model factory is built at injection time from eight providers, two of them
        // factories created on this line.
        LoginActivity_MembersInjector.injectViewModelFactory(instance, SignInViewModelFactory_Factory.create(
                GarminAuthSsoWidgetHelper_Factory.create(urlFactoryProvider), garminTokenExchangerClientProvider,
                logInManagerProvider, deploymentEnvironmentStoreProvider,
                SsoSystemAccountManager_Factory.create(accountManagerProvider), webServiceHolderProvider,
                subscriptionsManagerProvider, eventAnalyticsProvider).get());
        // A new web view client per injection, from a factory with no inputs.
        LoginActivity_MembersInjector.injectLoginWebViewClient(instance, GarminAuthWebViewClient_Factory.create().get());
        LoginActivity_MembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        LoginActivity_MembersInjector.injectLoggedInStatusStore(instance, loggedInStatusStoreProvider.get());
        LoginActivity_MembersInjector.injectWirelessAdapter(instance, bluetoothAdapterWrapperProvider.get());
        LoginActivity_MembersInjector.injectWirelessIdentityManager(instance, wirelessIdentityManagerProvider.get());
        LoginActivity_MembersInjector.injectPairedInReachRolesProvider(instance, iridiumStatusSourceProvider.get());
    }

    @Override
    public void inject(ManageInreachActivity instance) {
        ManageInreachActivityInjector.injectViewModelFactory(instance, new ManageInreachViewModelFactoryProvider());
        ManageInreachActivityInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(ManageMapsActivity instance) {
        ManageMapsActivity_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(MapActivity instance) {
        // Twenty-seven setters. Most take shared singletons; the lines below that use new or call
        // a module build fresh objects per injection.
        MapActivity_MembersInjector.injectM_preferences(instance, mapPreferencesProvider.get());
        MapActivity_MembersInjector.injectM_notificationSettings(instance, featureFlagsProvider.get());
        MapActivity_MembersInjector.injectM_loginManager(instance, logInManagerProvider.get());
        MapActivity_MembersInjector.injectM_waypointManager(instance, waypointManagerProvider.get());
        MapActivity_MembersInjector.injectM_mobileTrackingStatus(instance, trackingStatusProvider.get());
        MapActivity_MembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        MapActivity_MembersInjector.injectM_serviceIntents(instance, serviceIntentFactoryProvider.get());
        MapActivity_MembersInjector.injectM_hasInReach(instance, hasInReachProvider.get());
        // provideMapDataConnectionsListener is called on each injection.
        MapActivity_MembersInjector.injectM_mapInstrumentationStore(instance, appBindingsModule.provideMapDataConnectionsListener());
        // A new NoaaUpdateWindow per injection, over the single map preferences.
        MapActivity_MembersInjector.injectM_noaaChartsHelper(instance, new NoaaUpdateWindow(mapPreferencesProvider.get()));
        MapActivity_MembersInjector.injectM_mapEngineResources(instance, resourceProvider.get());
        MapActivity_MembersInjector.injectM_localBroadcastManager(instance, localBroadcastManagerProvider.get());
        MapActivity_MembersInjector.injectM_deploymentEnvironmentManager(instance, webServiceHolderProvider.get());
        MapActivity_MembersInjector.injectM_historyManager(instance, historyManagerProvider.get());
        // The nav drawer preferences are built new from shared preferences and bound through
        // appServicesModule on each injection.
        MapActivity_MembersInjector.injectM_navDrawerPreferences(instance,
                appServicesModule.bindNavDrawerPreferences(new SharedPrefsNavDrawerPreferences(sharedPreferencesProvider.get())));
        MapActivity_MembersInjector.injectM_deviceAndWebConfiguration(instance, deviceIdentityProvider.get());
        MapActivity_MembersInjector.injectM_exploreFeatureManager(instance, accountFeatureStoreProvider.get());
        MapActivity_MembersInjector.injectM_subscriptionSettings(instance, subscriptionSettingsProvider.get());
        MapActivity_MembersInjector.injectM_wirelessIdentityManager(instance, wirelessIdentityManagerProvider.get());
        MapActivity_MembersInjector.injectM_routeManager(instance, routeManagerProvider.get());
        // A new ExpiryDialogChecker per injection, over the subscription settings and the feature
        // store.
        MapActivity_MembersInjector.injectM_subscriptionDialogManager(instance,
                new ExpiryDialogChecker(subscriptionSettingsProvider.get(), accountFeatureStoreProvider.get()));
        // The same expression activationStateProvider runs, written inline, so MapActivity also
        // gets its own checker.
        MapActivity_MembersInjector.injectM_activationStateProvider(instance,
                appServicesModule.bindFirmwareUpdater(new ActivationStateChecker(deviceConfigurationRepositoryProvider.get())));
        MapActivity_MembersInjector.injectM_dialogProvider(instance, MapDialogProvider_Factory.newMapDialogProvider(accountFeatureStoreProvider.get()));
        MapActivity_MembersInjector.injectM_garminMessengerClient(instance, garminMessengerClientProvider.get());
        MapActivity_MembersInjector.injectM_eventAnalytics(instance, eventAnalyticsProvider.get());
        MapActivity_MembersInjector.injectM_mapStringFormatter(instance, mapStringFormatterProvider.get());
        MapActivity_MembersInjector.injectM_subscriptionsManager(instance, subscriptionsManagerProvider.get());
    }

    @Override
    public void injectMapConnectionsFragment(MapConnectionsFragment instance) {
        // Both map connection fragments receive the single connection state store, so they work
        // with the one store.
        MapConnectionsFragment_MembersInjector.injectMapDataConnectionManager(instance, connectionStateStoreProvider.get());
    }

    @Override
    public void injectMapConnectionGroupFragment(MapConnectionGroupFragment instance) {
        MapConnectionGroupFragment_MembersInjector.injectMapDataConnectionManager(instance, connectionStateStoreProvider.get());
        MapConnectionGroupFragment_MembersInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
    }

    @Override
    public void inject(MapDownloadActivity instance) {
        MapDownloadActivityInjector.injectEventAnalytics(instance, eventAnalyticsProvider.get());
        MapDownloadActivityInjector.injectDeploymentEnvironmentManager(instance, webServiceHolderProvider.get());
        // The map download UI settings are new per injection, over shared preferences and
        // resources.
        MapDownloadActivityInjector.injectMapDownloadUiSettings(instance,
                new SharedPrefsMapDownloadUiSettings(sharedPreferencesProvider.get(), resourcesProvider.get()));
        MapDownloadActivityInjector.injectUrlFactory(instance, urlFactoryProvider.get());
    }

    @Override
    public void inject(MapInfoFieldsView instance) {
        MapInfoFieldsView_MembersInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        MapInfoFieldsView_MembersInjector.injectRouteManager(instance, routeManagerProvider.get());
    }

    @Override
    public void inject(PickDialogFragment instance) {
        PickDialogInjector.injectIntentFactory(instance, intentFactoryProvider.get());
        PickDialogInjector.injectDeviceConfig(instance, deviceIdentityProvider.get());
        PickDialogInjector.injectInReach(instance, hasInReachProvider.get());
        // The picker gets the same single WaypointManager as the map and waypoint screens.
        PickDialogInjector.injectWaypointManager(instance, waypointManagerProvider.get());
    }

    @Override
    public void inject(MapPreferenceFragment instance) {
        MapPreferenceFragment_MembersInjector.injectHasInReach(instance, hasInReachProvider.get());
    }

    @Override
    public void inject(MessageDetailsActivity instance) {
        MessageDetailsInjector.injectConversationManager(instance, conversationManagerProvider.get());
        MessageDetailsInjector.injectDeviceAndWebConfiguration(instance, deviceIdentityProvider.get());
        MessageDetailsInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        MessageDetailsInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        MessageDetailsInjector.injectRouteManager(instance, routeManagerProvider.get());
        MessageDetailsInjector.injectWaypointManager(instance, waypointManagerProvider.get());
    }

    /**
     * The cast picks the inject(BaseNavDrawerActivity) overload when compiling. Without it,
     * inject(instance) would resolve to this same method and call itself endlessly.
     */
    @Override
    public void inject(MessageRecipientsActivity instance) {
        // Its own fields are all set in onCreate; the drawer's come from the base class.
        inject((BaseNavDrawerActivity) instance);
    }

    @Override
    public void inject(MessagesActivity instance) {
        MessagesActivityInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        MessagesActivityInjector.injectConversationListManager(instance, conversationListManagerProvider.get());
        MessagesActivityInjector.injectConversationManager(instance, conversationManagerProvider.get());
        // MessageSelector is new per injection, over the single message queue.
        MessagesActivityInjector.injectConversationStatusHelper(instance, new MessageSelector(locationAwareMessageQueueProvider.get(), contextProvider.get()));
    }

    @Override
    public void inject(MessagingEventService instance) {
        MessagingEventServiceInjector.injectExploreAccountStore(instance, loginPreferencesProvider.get());
        MessagingEventServiceInjector.injectRecipientFactory(instance, recipientFactoryProvider.get());
        MessagingEventServiceInjector.injectMessageTypeConverter(instance, messageConverterProvider.get());
        MessagingEventServiceInjector.injectConversationManager(instance, conversationManagerProvider.get());
        MessagingEventServiceInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        MessagingEventServiceInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        MessagingEventServiceInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
    }

    /**
     * Java chooses among the inject overloads from the argument's declared type when compiling, so
     * a caller holding an AbstractMessageActivity reference reaches this method, with its twenty
     * setters.
     */
    @Override
    public void inject(AbstractMessageActivity instance) {
        MessagesFieldInjector.injectActivationStateProvider(instance, activationStateProvider.get());
        MessagesFieldInjector.injectConversationListManager(instance, conversationListManagerProvider.get());
        MessagesFieldInjector.injectConversationManager(instance, conversationManagerProvider.get());
        MessagesFieldInjector.injectDeviceCommandsPrefs(instance, deviceCommandModifiedTrackerProvider.get());
        MessagesFieldInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        MessagesFieldInjector.injectExploreAccountManager(instance, exploreAccountManagerProvider.get());
        MessagesFieldInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        MessagesFieldInjector.injectExploreSyncApiServiceHolder(instance, exploreSyncApiServiceHolderProvider.get());
        MessagesFieldInjector.injectGarminMessengerClient(instance, garminMessengerClientProvider.get());
        MessagesFieldInjector.injectGpsMessageQueue(instance, locationAwareMessageQueueProvider.get());
        MessagesFieldInjector.injectInReachDeviceImeiProvider(instance, deviceImeiProvider.get());
        MessagesFieldInjector.injectIridiumManager(instance, iridiumManagerProvider.get());
        MessagesFieldInjector.injectLastWebSyncSettings(instance, syncTimestampsProvider.get());
        MessagesFieldInjector.injectLogInManager(instance, logInManagerProvider.get());
        MessagesFieldInjector.injectMessagePrefs(instance, MessageLocationPrefsFactory.provideMessageLocationPrefs(sharedPreferencesProvider.get()));
        MessagesFieldInjector.injectMessageTypeConverter(instance, messageConverterProvider.get());
        MessagesFieldInjector.injectRecipientAddressParser(instance, recipientAddressParserProvider.get());
        MessagesFieldInjector.injectRecipientFactory(instance, recipientFactoryProvider.get());
        // The send task factory is new per injection and takes the same five inputs as the message
        // queue, plus the queue itself.
        MessagesFieldInjector.injectSendMessageTaskFactory(instance, new MessageSendTaskFactory(contextProvider.get(), iridiumManagerProvider.get(),
                locationAwareMessageQueueProvider.get(), messageConverterProvider.get(), conversationManagerProvider.get(),
                deviceConfigurationRepositoryProvider.get()));
        MessagesFieldInjector.injectSystemContactsSyncManager(instance, systemContactsSchedulerProvider.get());
    }

    @Override
    public void inject(MobileTrackingService instance) {
        MobileTrackingServiceInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        MobileTrackingServiceInjector.injectTrackingStatus(instance, trackingStatusProvider.get());
        MobileTrackingServiceInjector.injectNotificationManager(instance, notificationManagerProvider.get());
        MobileTrackingServiceInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
    }

    @Override
    public void injectMyInReachActivity(MyInReachActivity instance) {
        // Nineteen setters. The settings update manager is the same single object the
        // SettingsUpdateDialog receives.
        MyInReachActivityMembersInjector.injectEventAnalytics(instance, eventAnalyticsProvider.get());
        MyInReachActivityMembersInjector.injectGarminMessengerClient(instance, garminMessengerClientProvider.get());
        MyInReachActivityMembersInjector.injectActivationStateProvider(instance, activationStateProvider.get());
        MyInReachActivityMembersInjector.injectDeploymentEnvironmentStore(instance, deploymentEnvironmentStoreProvider.get());
        MyInReachActivityMembersInjector.injectDeviceAndWebConfiguration(instance, deviceIdentityProvider.get());
        MyInReachActivityMembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        MyInReachActivityMembersInjector.injectFirmwareUpdateDevice(instance, firmwareUpdaterProvider.get());
        MyInReachActivityMembersInjector.injectFirmwareUpdateErrorStringProvider(instance, firmwareStatusTextProvider.get());
        MyInReachActivityMembersInjector.injectLatestFirmwareUpdateTimeManager(instance, updateCheckPolicyProvider.get());
        // MessengerAppHelper is built directly here, separate from the helper made for the
        // foreground check in initialize.
        MyInReachActivityMembersInjector.injectMessengerAppHelper(instance, new MessengerAppHelper(contextProvider.get()));
        MyInReachActivityMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        MyInReachActivityMembersInjector.injectSettingsUpdateManager(instance, settingsUpdateManagerProvider.get());
        MyInReachActivityMembersInjector.injectWebFirmwareAvailableManager(instance, firmwareStoreProvider.get());
        MyInReachActivityMembersInjector.injectWirelessAdapter(instance, bluetoothAdapterWrapperProvider.get());
        MyInReachActivityMembersInjector.injectWirelessIdentityManager(instance, wirelessIdentityManagerProvider.get());
        MyInReachActivityMembersInjector.injectSubscriptionsManager(instance, subscriptionsManagerProvider.get());
        // uacWebViewManager builds a new manager on each call.
        MyInReachActivityMembersInjector.injectUacWebViewManager(instance, uacWebViewManager());
        MyInReachActivityMembersInjector.injectUrlFactory(instance, urlFactoryProvider.get());
        MyInReachActivityMembersInjector.injectLoginManager(instance, logInManagerProvider.get());
    }

    @Override
    public void injectSettingsUpdateDialog(MyInReachActivity.SettingsUpdateDialog instance) {
        // The same single manager that MyInReachActivity receives.
        MyInReachActivity_SettingsUpdateDialog_MembersInjector.injectSettingsUpdateManager(instance, settingsUpdateManagerProvider.get());
    }

    @Override
    public void inject(MapSelectionFragment instance) {
        MapSelectionFragmentInjector.injectDeploymentEnvironmentManager(instance, webServiceHolderProvider.get());
        MapSelectionFragmentInjector.injectExploreFeatureManager(instance, accountFeatureStoreProvider.get());
    }

    @Override
    public void inject(NetlinkService instance) {
        NetlinkServiceMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        NetlinkServiceMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        NetlinkServiceMembersInjector.injectNotificationSettings(instance, featureFlagsProvider.get());
        NetlinkServiceMembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
        NetlinkServiceMembersInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
        NetlinkServiceMembersInjector.injectDeploymentEnvironmentManager(instance, webServiceHolderProvider.get());
    }

    @Override
    public void inject(NetworkConnectionChangedReceiver instance) {
        NetworkReceiverMembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
    }

    @Override
    public void inject(NewMessageActivity instance) {
        NewMessageActivityInjector.injectExploreAccountStore(instance, loginPreferencesProvider.get());
        NewMessageActivityInjector.injectLogInManager(instance, logInManagerProvider.get());
    }

    @Override
    public void inject(OnboardingActivity instance) {
        OnboardingActivityMembersInjector.injectLegalPreferences(instance, legalPreferencesProvider.get());
        OnboardingActivityMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(PairingInstructionsActivity instance) {
        PairingInstructionsMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        PairingInstructionsMembersInjector.injectLogInManager(instance, logInManagerProvider.get());
    }

    @Override
    public void inject(PairingSupportedDevicesActivity instance) {
        PairingSupportedDevicesInjector.setEventAnalytics(instance, eventAnalyticsProvider.get());
        PairingSupportedDevicesInjector.setActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(PlanDetailsActivity instance) {
        PlanDetailsActivityMembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
        PlanDetailsActivityMembersInjector.injectSubscriptionsManager(instance, subscriptionsManagerProvider.get());
        PlanDetailsActivityMembersInjector.injectUacWebViewManager(instance, uacWebViewManager());
        PlanDetailsActivityMembersInjector.injectUrlFactory(instance, urlFactoryProvider.get());
        PlanDetailsActivityMembersInjector.injectViewModelFactory(instance,
                new PlanDetailsViewModelFactory(logInManagerProvider.get(), subscriptionsManagerProvider.get()));
    }

    @Override
    public void inject(PresetsActivity instance) {
        PresetsActivityMembersInjector.injectViewModelFactory(instance, new PresetsViewModelFactory(deviceConfigurationRepositoryProvider.get()));
    }

    @Override
    public void injectRecipientsTextView(RecipientsTextView instance) {
        RecipientsTextViewInjector.setRecipientAddressParser(instance, recipientAddressParserProvider.get());
        RecipientsTextViewInjector.setRecipientFactory(instance, recipientFactoryProvider.get());
    }

    @Override
    public void inject(RestoreMapDefaultsPreference instance) {
        RestoreMapDefaultsPreference_MembersInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
        RestoreMapDefaultsPreference_MembersInjector.injectWeatherUnitPreferences(instance, sharedPreferencesProvider.get());
    }

    @Override
    public void inject(RouteAlertsActivity instance) {
        RouteAlertsActivityInjector.injectRouteManager(instance, routeManagerProvider.get());
    }

    @Override
    public void inject(RouteDetailsActivity instance) {
        RouteDetailsActivityInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        RouteDetailsActivityInjector.injectRouteManager(instance, routeManagerProvider.get());
    }

    @Override
    public void inject(RouteForegroundService instance) {
        RouteForegroundServiceInjector.setActivityIntents(instance, intentFactoryProvider.get());
        RouteForegroundServiceInjector.setServiceIntents(instance, serviceIntentFactoryProvider.get());
        RouteForegroundServiceInjector.setRouteManager(instance, routeManagerProvider.get());
    }

    @Override
    public void inject(RouteNotificationReceiver instance) {
        RouteNotificationReceiver_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(RouteConfirmDialog instance) {
        RouteConfirmDialog_MembersInjector.injectRouteManager(instance, routeManagerProvider.get());
    }

    @Override
    public void inject(RoutesActivity instance) {
        RoutesActivity_MembersInjector.injectHasInReach(instance, hasInReachProvider.get());
        RoutesActivity_MembersInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        RoutesActivity_MembersInjector.injectRouteManager(instance, routeManagerProvider.get());
        // A new route list factory per injection, over the single formatter.
        RoutesActivity_MembersInjector.injectRoutesListViewModelFactory(instance, new RouteItemsFactory(mapStringFormatterProvider.get()));
    }

    @Override
    public void inject(SelectedPointDetailsActivity instance) {
        SelectedPointDetailsActivityInjector.injectDeviceAndWebConfiguration(instance, deviceIdentityProvider.get());
        SelectedPointDetailsActivityInjector.injectHasInReach(instance, hasInReachProvider.get());
        SelectedPointDetailsActivityInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        SelectedPointDetailsActivityInjector.injectRouteManager(instance, routeManagerProvider.get());
        SelectedPointDetailsActivityInjector.injectWaypointManager(instance, waypointManagerProvider.get());
    }

    @Override
    public void inject(SlideToConfirmDialog instance) {
        SlideToConfirmDialog_MembersInjector.injectResources(instance, resourcesProvider.get());
    }

    @Override
    public void inject(SyncErrorDialogFragment instance) {
        ActivityIntentsInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void injectSyncService(SyncService instance) {
        SyncService_MembersInjector.injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
        SyncService_MembersInjector.injectLogInManager(instance, logInManagerProvider.get());
        SyncService_MembersInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void inject(SystemContactsUpdateIntentService instance) {
        SystemContactsUpdateIntentService_MembersInjector.injectLoggedInStatusStore(instance, loggedInStatusStoreProvider.get());
    }

    @Override
    public void injectTeamListActivity(TeamListActivity instance) {
        TeamListActivityInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
        TeamListActivityInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        TeamListActivityInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
    }

    @Override
    public void injectTeamMemberDetailsActivity(TeamMemberDetailsActivity instance) {
        // teamTrackingAvailabilityProvider is not cached, so each injection gets a new
        // availability object.
        TeamMemberDetailsActivity_MembersInjector.injectTeamTrackingTabletLayoutManager(instance, teamTrackingAvailabilityProvider.get());
        TeamMemberDetailsActivity_MembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        TeamMemberDetailsActivity_MembersInjector.injectRouteManager(instance, routeManagerProvider.get());
        TeamMemberDetailsActivity_MembersInjector.injectMapEngineResources(instance, resourceProvider.get());
        TeamMemberDetailsActivity_MembersInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        TeamMemberDetailsActivity_MembersInjector.injectRecipientAddressParser(instance, recipientAddressParserProvider.get());
    }

    @Override
    public void inject(TeamMemberDetailsDialogFragment instance) {
        TeamMemberDialogInjector.injectActivityIntents(instance, intentFactoryProvider.get());
    }

    @Override
    public void injectTeamTrackingService(TeamTrackingService instance) {
        TeamTrackingServiceInjector.setDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        TeamTrackingServiceInjector.setRecipientFactory(instance, recipientFactoryProvider.get());
    }

    @Override
    public void inject(TrackingActivity instance) {
        TrackingActivityInjector.setEventAnalytics(instance, eventAnalyticsProvider.get());
        // The tracking settings are single and are received only by this screen.
        TrackingActivityInjector.setCustomTrackingSettings(instance, trackingSettingsProvider.get());
        TrackingActivityInjector.setDeviceAndWebConfiguration(instance, deviceIdentityProvider.get());
        TrackingActivityInjector.setDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        TrackingActivityInjector.setExploreFeatureManager(instance, accountFeatureStoreProvider.get());
        TrackingActivityInjector.setHasInReach(instance, hasInReachProvider.get());
        TrackingActivityInjector.setLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
        TrackingActivityInjector.setMobileTrackingStatus(instance, trackingStatusProvider.get());
        TrackingActivityInjector.setServiceIntents(instance, serviceIntentFactoryProvider.get());
    }

    @Override
    public void injectClearTrackLogDialogFragment(ClearTrackLogDialogFragment instance) {
        ClearTrackLogDialogFragment_MembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
    }

    @Override
    public void inject(TrackingMapFragment instance) {
        TrackingMapFragmentInjector.injectHistoryManager(instance, historyManagerProvider.get());
    }

    @Override
    public void inject(TrackingPreferenceFragment instance) {
        TrackingPreferenceFragmentMembersInjector.injectDeviceConfigurationManager(instance, deviceConfigurationRepositoryProvider.get());
        // The send interval manager is made new here, from the same shared preferences and
        // repository that went into the single tracking settings.
        TrackingPreferenceFragmentMembersInjector.injectTrackingPreferences(instance,
                TrackingSendIntervalManagerFactory.create(sharedPreferencesProvider.get(), deviceConfigurationRepositoryProvider.get()));
    }

    @Override
    public void injectTrackingService(TrackingService instance) {
        // The InReach manager is read from its unscoped provider; the Iridium manager is the
        // single one.
        TrackingServiceInjector.setInReachManager(instance, inReachManagerProvider.get());
        TrackingServiceInjector.setIridiumManager(instance, iridiumManagerProvider.get());
    }

    @Override
    public void injectTrackingTripInfoTableFragment(TrackingTripInfoTableFragment instance) {
        TrackingTripInfoTableFragment_MembersInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
    }

    @Override
    public void inject(TransferServiceSelectionActivity instance) {
        // Nothing to inject: the screen makes its own IntentFactoryImpl in onCreate.
    }

    @Override
    public void inject(UACActivity instance) {
        UACActivityInjector.injectSubscriptionsManager(instance, subscriptionsManagerProvider.get());
        UACActivityInjector.injectLogInManager(instance, logInManagerProvider.get());
        // A new UAC web view manager for each injection.
        UACActivityInjector.injectUacWebViewManager(instance, uacWebViewManager());
        UACActivityInjector.injectEventAnalytics(instance, eventAnalyticsProvider.get());
    }

    @Override
    public void inject(WaypointDetailsActivity instance) {
        WaypointDetailsActivityMembersInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
        WaypointDetailsActivityMembersInjector.injectRouteManager(instance, routeManagerProvider.get());
        WaypointDetailsActivityMembersInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        WaypointDetailsActivityMembersInjector.injectWaypointManager(instance, waypointManagerProvider.get());
    }

    @Override
    public void inject(WaypointsActivity instance) {
        WaypointsActivityMembersInjector.injectWaypointManager(instance, waypointManagerProvider.get());
        // The list factory is new per injection. WeatherFragment gets its own through the same
        // helper.
        WaypointsActivityMembersInjector.injectWaypointsListViewModelFactory(instance, waypointItemsFactory());
    }

    @Override
    public void inject(CoordinateDialog instance) {
        CoordinateDialogInjector.setMapStringFormatter(instance, mapStringFormatterProvider.get());
    }

    @Override
    public void inject(WeatherActivity instance) {
        WeatherActivityInjector.injectEventAnalytics(instance, eventAnalyticsProvider.get());
        WeatherActivityInjector.injectLogInManager(instance, logInManagerProvider.get());
        // A new tier provider over the device configuration repository, bound through
        // appServicesModule as the weather service.
        WeatherActivityInjector.injectBillingModelProvider(instance, WeatherServiceFactory.provideWeatherService(appServicesModule,
                new DeviceSubscriptionTierProvider(deviceConfigurationRepositoryProvider.get())));
        WeatherActivityInjector.injectDeviceAndWebConfiguration(instance, deviceIdentityProvider.get());
        WeatherActivityInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
        WeatherActivityInjector.injectOutboundInReachWeatherManager(instance, weatherSyncManagerProvider.get());
        WeatherActivityInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
        // New per injection, over context and the single map preferences.
        WeatherActivityInjector.injectWeatherUnitPreferences(instance, new WeatherUnitPreferences(contextProvider.get(), mapPreferencesProvider.get()));
    }

    @Override
    public void injectCoordinateEditFragment(CoordinateEditFragment instance) {
        CoordinateEditFragmentInjector.injectMapStringFormatter(instance, mapStringFormatterProvider.get());
    }

    @Override
    public void inject(WeatherFragment instance) {
        WeatherFragmentInjector.injectActivationStateProvider(instance, activationStateProvider.get());
        // The activation state and the list factory are both new per injection.
        WeatherFragmentInjector.injectWaypointsListViewModelFactory(instance, waypointItemsFactory());
    }

    @Override
    public void inject(WaypointPickerFragment instance) {
        WaypointPickerFragment_MembersInjector.injectDeviceAndWebConfiguration(instance, deviceIdentityProvider.get());
    }

    @Override
    public void injectNewLocationDialog(NewLocationDialog instance) {
        NewLocationDialogInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
    }

    @Override
    public void injectWeatherService(WeatherService instance) {
        // The forecast sink is derived from the single weather sync manager, so WeatherActivity
        // and WeatherService work through the same manager.
        WeatherServiceInjector.setForecastRequestModificationSink(instance,
                WeatherProvidesFactory.provideWeather(appBindingsModule, weatherSyncManagerProvider.get()));
        // The weather notification manager is new per injection.
        WeatherServiceInjector.setWeatherNotificationManager(instance, WeatherNotificationManagerFactory.newInstance(contextProvider.get(),
                notificationManagerProvider.get(), intentFactoryProvider.get(), serviceIntentFactoryProvider.get()));
    }

    @Override
    public void inject(WeatherForecastDialogFragment instance) {
        WeatherForecastDialogFragment_MembersInjector.injectServiceIntents(instance, serviceIntentFactoryProvider.get());
    }

    /**
     * Collects the two inputs. Setters return this so the calls chain. build may be called more
     * than once, and each call makes an independent component.
     */
    private static final class Builder implements AppComponent.Builder {
        private ZendeVanApplication application;
        /**
         * A builder that never receives testApplicationType passes NOT_TEST to the analytics
         * configuration.
         */
        private TestApplicationType testApplicationType = TestApplicationType.NOT_TEST;

        @Override
        public AppComponent build() {
            // A missing application fails here with IllegalStateException naming
            // ZendeVanApplication, before any provider exists.
            if (application == null) {
                throw new IllegalStateException(ZendeVanApplication.class.getCanonicalName() + " must be set");
            }
            return new AppComponentFactory(this);
        }

        /**
         * Overwrites any earlier value, so the last application set is the one built with.
         */
        @Override
        public AppComponent.Builder application(ZendeVanApplication zendeVanApplication) {
            this.application = zendeVanApplication;
            return this;
        }

        /**
         * Overwrites the NOT_TEST default; only the analytics configuration reads this value.
         */
        @Override
        public AppComponent.Builder testApplicationType(TestApplicationType testApplicationType) {
            this.testApplicationType = testApplicationType;
            return this;
        }
    }
}
