/*
 * Runs the main map screen: a GL map view fed by GPS, compass, route, team-tracking and device
 * events, with overlays, a team list, banners, and subscription and activation prompts around it.
 * onCreate injects collaborators, builds MapViews, overlays and listeners, binds the tracking
 * service and starts background fetches. onResume restores persisted map state, applies one-shot
 * intent extras and registers observers, which onPause removes again. Sensor callbacks write into
 * the lock-guarded m_locData and post dispatchLocationUpdate to the UI thread, which derives a
 * heading and feeds info fields, overlays and the map. Team selection is a set of member addresses
 * persisted in default shared preferences beside projection, pin and drawer state.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.collapsibledrawer.CollapsibleDrawer;
import com.zendevan.appcore.collapsibledrawer.OnDrawerHeightChangedListener;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.appcore.navdrawer.PairedDeviceMenuLoader;
import com.zendevan.appcore.SimplifiedBannerPrefs;
import com.zendevan.appcore.TooltipPrefs;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.GarminCredentials;
import com.zendevan.components.map.downloads.MapUpdateCheckJob;
import com.zendevan.components.map.netlink.MapDownloadDatabase;
import com.zendevan.components.map.picking.PickDialogFragment;
import com.zendevan.components.map.picking.QuickActionHandler;
import com.zendevan.components.messaging.NavDrawerPreferences;
import com.zendevan.components.messaging.history.HistoryAnnotationProvider;
import com.zendevan.components.messaging.history.HistoryManager;
import com.zendevan.components.messaging.history.TrackHistoryOverlay;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.myinreach.uac.RmaSwapMappingsKt;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.teamtracking.TeamMemberAdapter;
import com.zendevan.components.teamtracking.TeamMemberDetailsDialogFragment;
import com.zendevan.components.teamtracking.TeamTrackingObserver;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.components.teamtracking.TeamTrackingStatusMapper;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.components.tracking.TrackingStatus;
import com.zendevan.components.util.JavaFlow;
import com.zendevan.components.util.JavaSuspendHelper;
import com.zendevan.components.waypoints.WaypointAnnotationLayer;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.components.web.messenger.models.RmaSwapOptions;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.components.web.uac.models.SubscriptionState;
import com.zendevan.components.webview.ExploreDomainWebSiteLink;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.SubscriptionSettings;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;
import com.zendevan.earthmate.sync.models.SimplifiedBannerState;
import com.zendevan.earthmate.util.CompanionDeviceUtil;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.libcore.BluetoothHelper;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GLMapViewTouch;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.MapActivityStateMachine;
import com.zendevan.mapengine.MapDataConnection;
import com.zendevan.mapengine.MapGestureHandler;
import com.zendevan.mapengine.MapProjection;
import com.zendevan.mapengine.MapStatePersistence;
import com.zendevan.mapengine.MapStorageUtils;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.mapengine.StateListenerRegistry;
import com.zendevan.mapengine.ViewAttachable;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;
import com.evernote.android.job.JobManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import app.compass.AzimuthListener;
import app.compass.CompassSensor;
import app.account.sync.AccountFeatureStore;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import timber.log.Timber;
import app.pairing.WirelessIdentityManager;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The activity itself is the GPS, compass, drawer, pin-clearing and team observer, so it hands
 * itself to each source in onCreate or onResume, and onPause must take it back out of each.
 */
public class MapActivity extends BaseNavDrawerActivity implements GpsLocationListener, AzimuthListener, OnDrawerHeightChangedListener,
        QuickActionHandler.PinClearable, TeamTrackingObserver {
    /**
     * Request code for the location permission asked for by the locate-me button;
     * onRequestPermissionsResult matches it to set the pending track flag that onPostResume
     * consumes.
     */
    private static final int REQUEST_TRACK_USER_BUTTON = 0;
    /**
     * Value passed to the map view by the manage-maps menu item through sendRequestCodeEvent.
     */
    private static final int REQUEST_MANAGE_MAPS_BUTTON = 0;

    /**
     * Bit flags for updateBearingAndOverlays: UPDATE_BEARING is 1, UPDATE_COORDINATE is 1 << 1 =
     * 2, and UPDATE_ALL ORs them into 3. dispatchLocationUpdate passes 1 for an azimuth-only
     * change and 3 otherwise.
     */
    private static final int UPDATE_BEARING = 1;
    private static final int UPDATE_COORDINATE = UPDATE_BEARING << 1;
    private static final int UPDATE_ALL = UPDATE_BEARING | UPDATE_COORDINATE;
    /**
     * Compass tuning: events every 250 ms, the compass azimuth used only below 0.5 m/s, overlay
     * redraws only when the bearing moves more than 2 degrees, and the compass stopped after more
     * than 4 whole seconds of movement (see computeHeading).
     */
    private static final int COMPASS_EVENT_DELAY_MS = 250;
    private static final float COMPASS_SPEED_THRESHOLD_MPS = .5f;
    private static final float COMPASS_REDRAW_THRESHOLD_DEGREES = 2.0f;
    private static final int STOP_INACTIVE_COMPASS_AFTER_SECONDS = 4;

    /**
     * Keys in the default shared preferences, written by saveMapState and read by restoreMapState;
     * the row-count key holds the info drawer openness reported by onDrawerHeightChanged.
     */
    private static final String KEY_PROJECTION = "map_projection";
    private static final String KEY_PIN = "map_pin";
    private static final String KEY_ZOOM_LEVEL = "zoom_level";
    private static final String KEY_MAP_STATE = "map_state";
    private static final String KEY_INFO_FIELDS_VISIBLE_ROW_COUNT = "info_fields_padding";
    private static final String KEY_INFO_TEAMTRACKING_TEAM_LIST_VISIBLE = "teamtracking_teamlist_visible";

    /**
     * Team list sort, stored as a status code rather than a radio id, and the selected member
     * addresses as a string set; written by saveTeamPreferences and read by loadTeamPreferences.
     */
    private static final String PREFKEY_TEAM_MEMBER_SORT = "mapTeamMemSort";
    private static final String PREFKEY_TEAM_MEMBER_SELECTION = "mapTeamMemSelection";

    /**
     * Center modes returned by computeCenterMode; selectTeamPredicate maps 2 to match-all, 1 to
     * the selected-address predicate, and any other value, including 0, to match-none.
     */
    private static final int TEAM_MEMBER_ZOOM_DISABLED = 0;
    private static final int TEAM_MEMBER_ZOOM_SELECTED_MEMBERS = 1;
    private static final int TEAM_MEMBER_ZOOM_ALL_MEMBERS = 2;

    /**
     * Fallbacks passed to TeamTrackingStatusMapper when converting between stored sort codes and
     * radio ids in either direction.
     */
    private static final int DEFAULT_TEAM_MEMBER_SORT = 1;
    private static final int DEFAULT_TEAM_MEMBER_SORT_RADIO_ID = R.id.team_member_sort_time;
    /**
     * Tooltip ids passed to showTooltip; its action button uses them to pick which TooltipPrefs
     * flag to clear.
     */
    private static final int LOGIN_TOOLTIP = 2;
    private static final int PAIR_DEVICE_TOOLTIP = 1;
    /**
     * Loader id for the paired-device menu loader started in onCreate.
     */
    private static final int LOADER_ID_COMMON_MENU_MAP = 101;
    private static final int NOTIFICATIONS_PERMISSION_REQUESTED = 234;

    /**
     * Extras meant to act once: onResume applies them after restoring the saved map state, then
     * strips them from the launching intent through clearSingleUseIntentExtras, so a later resume
     * with the same intent does not re-center, re-zoom or re-fit the map.
     */
    private static final String[] SINGLE_USE_INTENT_EXTRA_KEYS = {
            "mapCenter",
            "mapZoomLevel",
            "navigate",
            "mapFitMbr",
    };

    /**
     * Fields without modifiers are filled by app.getApplicationComponent().inject(this) in
     * onCreate; nothing may read them before that call.
     */
    ServiceIntentFactory m_serviceIntents;
    MapStringFormatter m_mapStringFormatter;
    LogInManager m_loginManager;
    TrackingStatus m_mobileTrackingStatus;
    DeviceConfigurationRepository m_deviceConfigurationManager;
    MapDialogProvider m_dialogProvider;
    WaypointManager m_waypointManager;
    RouteManager m_routeManager;
    WirelessIdentityManager m_wirelessIdentityManager;
    SubscriptionsManager subscriptionsManager;
    // whether hunt is enabled for the current user
    private boolean m_huntEnabled = false;
    SubscriptionSettings m_subscriptionSettings;
    com.zendevan.earthmate.ExpiryDialogChecker m_subscriptionDialogManager;
    /**
     * Background task started by startMapTypeNamesTask in onCreate and cancelled with interruption
     * in onDestroy.
     */
    private com.zendevan.components.map.netlink.UpdateMapTypeNamesTask updateMapTypeNamesTask;
    com.zendevan.earthmate.WebServiceHolder m_deploymentEnvironmentManager;
    app.map.noaa.NoaaUpdateWindow m_noaaChartsHelper;
    com.zendevan.appcore.FeatureFlags m_notificationSettings;
    AccountFeatureStore m_exploreFeatureManager;
    LocalBroadcastManager m_localBroadcastManager;
    NavDrawerPreferences m_navDrawerPreferences;

    com.zendevan.components.iridium.HasInReach m_hasInReach;
    MapDataConnectionsListener m_mapInstrumentationStore;
    ResourceProvider m_mapEngineResources;
    DeviceIdentityProvider m_deviceAndWebConfiguration;
    private com.zendevan.appcore.navdrawer.ConnectOptionMenuModel m_commonMenuDataModel;
    /**
     * Route context for the map view and the state machine: locked while the route manager reports
     * an active route, navigating while the map preference enables navigation. onResume also
     * consults isNavigating when handling the navigate extra.
     */
    private final MapActivityStateMachine.LocateMeConditions m_routingContextInfo = new MapActivityStateMachine.LocateMeConditions() {
        @Override
        public boolean isLocked() {
            return m_routeManager.getStatus().isActive();
        }

        @Override
        public boolean isNavigating() {
            return m_preferences.isNavigationEnabled();
        }
    };

    analytics.EventAnalytics eventAnalytics;
    GarminMessengerClient garminMessengerClient;
    private SubscriptionState subscriptionState;

    private ActivationJobEntity.ActivityType activationJobActivityType;
    /**
     * compositeDisposable holds the subscription, banner and plan fetches and is cleared only in
     * onDestroy; compositeDisposableForActivation holds the chain from fetchRmaSwapOptions and is
     * cleared on every onPause, so leaving the screen abandons that chain.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CompositeDisposable compositeDisposableForActivation = new CompositeDisposable();


    com.zendevan.components.myinreach.firmware.ActivationState m_activationStateProvider;

    /**
     * Tooltip popups created as a pair in showTooltip; the menu loader callback and onDestroy
     * dismiss them when they exist.
     */
    PopupWindow arrowPopUpWindow;
    PopupWindow bubblePopUpWindow;

    /**
     * Registered with IridiumManager in onResume and removed in onPause. Each device time update
     * looks up the wireless address for the logged-in IMEI on the calling thread, then hops to the
     * UI thread to associate it.
     */
    private final com.zendevan.sensorcore.iridium.IridiumEventListener m_deviceEventListener = new com.zendevan.sensorcore.iridium.IridiumEventListener() {
        @Override
        public void onTimeUpdate(long time) {
            String address = m_wirelessIdentityManager.getAddressForImei(m_loginManager.getLoggedInStatus().deviceImei());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncDeviceAddress(address);
                }
            });
        }
    };

    /**
     * Callbacks for the paired-device menu loader started in onCreate; onLoadFinished casts the
     * result and hands it to onMenuModelLoaded.
     */
    private final LoaderManager.LoaderCallbacks m_commonMenuLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new PairedDeviceMenuLoader(MapActivity.this);
        }

        public void onMenuModelLoaded(Loader loader, com.zendevan.appcore.navdrawer.ConnectOptionMenuModel model) {
            // Only a non-null model that differs by equals from the current one rebuilds the menu,
            // so repeated identical loads do not re-run onPrepareOptionsMenu and its tooltip
            // logic.
            if (model != null && !model.equals(m_commonMenuDataModel)) {
                m_commonMenuDataModel = model;
                invalidateOptionsMenu();
                // The popups are dismissed together, and only when both exist, if the new model
                // asks for tooltips to go away.
                if (arrowPopUpWindow != null && bubblePopUpWindow != null
                        && m_commonMenuDataModel.shouldDismissTooltips()) {
                    arrowPopUpWindow.dismiss();
                    bubblePopUpWindow.dismiss();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onMenuModelLoaded(loader, (com.zendevan.appcore.navdrawer.ConnectOptionMenuModel) data);
        }
    };

    /**
     * Builds the overlays from m_views and m_historyManager, so it must run after MapViews is
     * constructed in onCreate. The order in m_overlayMgrs is the order in which each manager
     * receives locations and start and stop calls.
     */
    private void initOverlays() {
        WaypointAnnotationLayer waypointOverlay = new WaypointAnnotationLayer(this);
        HistoryAnnotationProvider historyMarkerOvr = new HistoryAnnotationProvider(this, m_historyManager);

        // add the overlays to the annotation controller so they can get focus events
        m_views.mapView.getAnnotationController().setDbAnnotationSources(waypointOverlay, historyMarkerOvr);

        m_historyLineOverlayManager = new TrackHistoryOverlay(this, m_views.mapView, m_historyManager);
        m_trackLogOverlayManager = new TrackLogOverlayManager(this, m_views.mapView);
        m_routeLineOverlayManager = new RouteOverlayController(this, m_views.mapView, this.m_routeManager);
        m_teamTrackingOverlayManager = new TeamTrackingMapLayer(this, m_views.mapView, m_mapEngineResources);

        // Clearing first keeps the list to the four managers created here if this method runs
        // again.
        m_overlayMgrs.clear();
        m_overlayMgrs.add(m_historyLineOverlayManager);
        m_overlayMgrs.add(m_trackLogOverlayManager);
        m_overlayMgrs.add(m_routeLineOverlayManager);
        m_overlayMgrs.add(m_teamTrackingOverlayManager);


        m_views.mapView.setRoutingContext(m_routingContextInfo);

        // set the string formatter for the mapscale view
        m_views.scaleBarView.setStringFormatter(m_mapStringFormatter);

        // In landscape on screens that are not large, the zoom buttons are re-laid out once their container is measured.
        Configuration configuration = getResources().getConfiguration();
        // Landscape on every size except LARGE, XLARGE included, gets a layout listener;
        // onDrawerHeightChanged attaches it to the zoom button container, and it then chooses a
        // horizontal or vertical layout from the measured height.
        int screenSize = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) && (screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            m_shouldUpdateZoomButtonsPosition = true;
            m_zoomButtonsGlobalLayoutListener = new ZoomButtonsLayoutListener();
        }
    }

    private TeamTrackingState m_teamState;
    private TeamMemberAdapter m_teamListAdapter;

    private static boolean m_hasShownNoDataDialog;
    private boolean m_trackUserButtonPendingPermissionGranted;

    /**
     * Registered in onResume with createLocalBroadcastFilter and unregistered in onPause, so these
     * actions are missed while paused; onResume rebuilds the menu, overlays and team panel itself
     * to catch up.
     */
    private final BroadcastReceiver m_localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Actions are compared with string resources that must match the ones added in
            // createLocalBroadcastFilter. A preferences change only rebuilds the menu, while both
            // team actions rebuild the team panel and overlay visibility.
            if (getString(R.string.action_preferences_updated).equals(action)) {
                invalidateOptionsMenu();
            } else if (getString(R.string.action_teamtracking_configuration_updated).equals(action)) {
                refreshTeamAndOverlays();
            } else if (getString(R.string.action_teamtracking_data_changed).equals(action)) {
                refreshTeamAndOverlays();
            } else if (getString(R.string.action_mapdownload_state_changed).equals(action)) {
                // Map view calls are skipped while m_views or its map view is null; highlighted
                // connections come from a string-array extra whose key is also a string resource.
                if (m_views != null && m_views.mapView != null) {
                    m_views.mapView.requestConnRefresh();
                }
            } else if (getString(R.string.action_highlighted_connections_changed).equals(action)) {
                if (m_views != null && m_views.mapView != null) {
                    String[] highlightedConnections = intent.getStringArrayExtra(getString(R.string.extra_highlighted_connections));
                    m_views.mapView.setHighlightedConnections(highlightedConnections);
                }
            }
        }
    };

    /**
     * Error sinks for the subscription and banner Rx chains; they only log, so a failed fetch
     * leaves the UI and stored banner text unchanged.
     */
    public static void logSubscriptionInfoError(Throwable errorMessage) {
        Timber.d("Failed to retrieve Subscription Info: " + errorMessage);
    }

    public static void logSimplifiedBannerError(Throwable errorMessage) {
        Timber.d("Failed to retrieve Simplified Banner State: " + errorMessage);
    }

    /**
     * Requests the Bluetooth connect permissions from BluetoothHelper under the given code.
     * onCreate passes 147, which onRequestPermissionsResult answers with a forced Bluetooth
     * connection refresh when granted; onCreate does not use the returned boolean.
     */
    private boolean requestConnectPermissions(int requestCode) {
        final Collection<String> permissions = BluetoothHelper.getConnectPermissions();

        return PermissionRequestHelper.requestPermissionsIfNeeded(this, permissions, requestCode, 6);
    }

    /**
     * Static so any holder of the intent can strip the one-shot extras; onResume calls it on
     * getIntent() right after applying them.
     */
    public static void clearSingleUseIntentExtras(Intent activityIntent) {
        for (String key : SINGLE_USE_INTENT_EXTRA_KEYS) {
            activityIntent.removeExtra(key);
        }
    }

    /**
     * Clear the default map zoom level from user preferences.
     */
    public static void clearZoomLevelPreference(Context context) {
        // The key is removed from the same default preferences file that holds the saved
        // projection and pin; apply() writes asynchronously.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_ZOOM_LEVEL);
        editor.apply();
    }

    /**
     * Shown while the swap options chain runs; launchDeviceSetup, onRmaSwapFailed and onResume
     * hide it again. A null argument would throw on unboxing.
     */
    private void setActivationProgressVisible(Boolean isVisible) {
        if (isVisible) {
            m_views.activationStartProgressView.setVisibility(View.VISIBLE);
        } else {
            m_views.activationStartProgressView.setVisibility(View.GONE);
        }
    }

    public final boolean hasTeamListAdapter() {
        return (null != m_teamListAdapter);
    }

    /**
     * m_compass is null before onCreate creates it and after onDestroy releases it; computeHeading
     * returns null early in that state.
     */
    public final boolean hasCompass() {
        return (null != m_compass);
    }

    private int m_checkedTeamMemberSortRadio = 0;
    private boolean m_centerOnTeamSelection = false;

    /**
     * Predicates for zoomToTeamMembers: match every member, match no member, and match members
     * whose non-null address is in m_selectedTeam.
     */
    private static final com.zendevan.libcore.Predicate TEAM_MEMBER_ALL_OF_PRECICATE = com.zendevan.libcore.Predicates.alwaysTrue();
    private static final com.zendevan.libcore.Predicate TEAM_MEMBER_NONE_OF_PREDICATE = com.zendevan.libcore.Predicates.alwaysFalse();
    private final com.zendevan.libcore.Predicate m_teamMemberSelectionPredicate = new com.zendevan.libcore.Predicate() {
        public boolean isSelected(TeamTrackingMember member) {
            // A member with a null address never counts as selected, in line with only non-null
            // addresses ever being added to m_selectedTeam.
            return (null != member.address) && m_selectedTeam.contains(member.address);
        }

        @Override
        public boolean apply(Object o) {
            return isSelected((TeamTrackingMember) o);
        }
    };

    /**
     * Overlay managers filled by initOverlays; updateBearingAndOverlays delivers locations to
     * each, onResume starts them and onPause stops them.
     */
    private final ArrayList<OverlayLocationListener> m_overlayMgrs = new ArrayList<>();
    private TrackHistoryOverlay m_historyLineOverlayManager;
    private TrackLogOverlayManager m_trackLogOverlayManager;
    private RouteOverlayController m_routeLineOverlayManager;

    private MapViews m_views;

    /**
     * Attaches every listener to the map view and its controls; it needs m_views and the overlays
     * from initOverlays and runs once from onCreate. Team panel listeners are attached only when
     * the layout has a team panel.
     */
    public final void initMapViewListeners() {
        m_views.mapView.setMapViewListener(new GLMapView.MapViewListener() {
            @Override
            public void onZoomCompleted() {
                updateZoomButtonsState();
            }

            @Override
            public void onConnectionsReceived(MapDataConnection[] connections, int error) {
                // A nonzero error drops the result entirely; with error 0 the connections, even
                // when null, are stored in the registry and the connections screen opens.
                if (0 == error) {
                    if (connections != null) {
                        // Update the display names from the database.
                        Map<String, String> displayNames = Collections.emptyMap();
                        // Display names come from the download database; if opening or reading it
                        // throws, the error is logged and the empty map leaves every connection's
                        // name unchanged, while the finally block closes any database that was
                        // created.
                        MapDownloadDatabase db = null;
                        try {
                            db = new MapDownloadDatabase(MapActivity.this);
                            db.open();
                            displayNames = db.getMapTypeDisplayNames();
                        } catch (Exception e) {
                            Timber.e(e);
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }

                        // Each connection whose group key has a stored name gets that name as its
                        // decoration name; keys without a stored name are left alone.
                        for (MapDataConnection connection : connections) {
                            String key = connection.getGroupKey();
                            if (displayNames.containsKey(key)) {
                                connection.setDecorationName(displayNames.get(key));
                            }
                        }
                    }

                    // Save the list of connections
                    MapConnectionRegistry.getInstance().setConnections(connections);

                    // The connections screen receives the currently visible map rectangle with no
                    // inset.
                    Intent intent = m_activityIntents.openMapConnections(m_views.mapView.getGeoRectInset(0,0));
                    startActivity(intent);
                }
            }

            @Override
            public void onConnectionsUpdated(MapDataConnection[] connections) {
                // The instrumentation store hears every update, but the NOAA banner is only
                // changed while this activity is resumed.
                m_mapInstrumentationStore.onDataConnectionsChanged(connections);
                // The request for updated connections could have been initiated from another activity.
                // Check the 'onResume' flag before async updating the UI.
                if (m_isActivityResumed) {
                    updateNoaaBanner(connections);
                }
            }

            @Override
            public void onRenderResult(int line) {
                // Only result 3 has an effect; 0, 1, 2, 4 and 5 are accepted silently and any
                // other value is logged.
                switch (line) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        break;
                    case 3:
                        // The static flag limits the no-data dialog to once per process, and it is
                        // shown only when a non-hunt map directory exists; onResume also sets the
                        // flag from an intent extra to suppress it.
                        if (!m_hasShownNoDataDialog) {
                            if (hasLocalMapFiles()) {
                                m_hasShownNoDataDialog = true;
                                // This may be called off the UI thread, so the dialog is shown via runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MapDialogManager.getInstance().showDialog("com.zendevan.components.map.no_map_data_available");
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        Timber.d("Invalid M2dRenderResult(%d)", line);
                        break;
                }
            }

            @Override
            public void onMapCreated() {
                invalidateOptionsMenu();
            }

            @Override
            public void onPickResult(List objects, GeoPoint location, Set metadataAge, int pickRadius) {
                // Picks arriving while paused are dropped; otherwise a quick-action dialog is
                // built for the picked location, projection and radius, shown, and then given the
                // picked objects.
                if (m_isActivityResumed) {
                    PickDialogFragment quickActionsDialog = PickDialogFragment.newInstance(location, m_views.mapView.getProjection(), pickRadius);
                    quickActionsDialog.show(getSupportFragmentManager(), "Quick Actions");
                    quickActionsDialog.setMapElements(objects);
                }
            }
        });

        m_views.locateMeToggleButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the button starts user tracking; unchecking it disables tracking.
                if (m_views.locateMeToggleButton.isChecked()) {
                    boolean haveBtDevice = IridiumManager.getInstance(MapActivity.this).isBluetoothConnected();

                    // With a Bluetooth device connected the permission request is skipped by
                    // short-circuit and tracking starts; otherwise a true result from the
                    // permission helper is taken as permission already held. When a request goes
                    // out instead, onRequestPermissionsResult and onPostResume finish the job.
                    boolean hasLocationPermissions = haveBtDevice
                            || PermissionRequestHelper.requestPermissionsIfNeeded(MapActivity.this,
                            Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                            REQUEST_TRACK_USER_BUTTON, 0);

                    if (hasLocationPermissions) {
                        m_views.mapView.getActionInterface().trackUser();
                        if (!haveBtDevice) {
                            // Only phone-sourced locations prompt for location settings;
                            // onPostResume repeats the same call.
                            LocationSettingsDialog.showIfSourceLow(MapActivity.this, 2, 1, 0);
                        }
                    }
                } else {
                    m_views.mapView.getActionInterface().disableTrackUser();
                }
            }
        });

        m_views.locateTeamButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking Lock first turns Center off so the two team modes never run together,
                // then fits all members; if none has a fix, zoomToTeamMembers returns false and
                // the button is unchecked again.
                if (m_views.locateTeamButton.isChecked()) {
                    if (null != m_views.teamMemberCenter) {
                        // Switch 'Center' mode off
                        m_centerOnTeamSelection = false;
                        updateCenterButtonIcon();
                    }

                    if (!zoomToTeamMembers(TEAM_MEMBER_ZOOM_ALL_MEMBERS)) {
                        m_views.locateTeamButton.setChecked(false);
                    }
                } else {
                    // Stop following the team
                    m_views.mapView.getActionInterface().disableAutoZoomMbr();
                }
            }
        });

        m_views.northIndicatorButton.setFrameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A NorthUp rotation state switches the map to north-up, any other non-null state
                // to course-up, and a null state does nothing.
                MapActivityStateMachine.MapRotationButtonState state = m_views.northIndicatorButton.getRotationState();
                if (state != null) {
                    if (state == MapActivityStateMachine.MapRotationButtonState.NorthUp) {
                        m_views.mapView.getActionInterface().northUp();
                    } else {
                        m_views.mapView.getActionInterface().courseUp();
                    }
                }
            }
        });

        // The first listener zooms in (true), the second zooms out (false).
        m_views.zoomButtonsViewHolder.setZoomClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_views.mapView.getActionInterface().zoomButton(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_views.mapView.getActionInterface().zoomButton(false);
            }
        });

        // One MapStateListener receives projection changes, map state changes and pin taps.
        m_views.mapView.addProjectionListener(m_mapViewListeners);
        m_views.mapView.addMapStateListener(m_mapViewListeners);
        m_views.mapView.setOnPinTappedListener(m_mapViewListeners);

        if (null != m_views.teamTrackingPanel) {
            // Toggles between all and none: when the selection count differs from the team count,
            // every member with a non-null address is selected; otherwise the selection is
            // cleared. For example 2 of 5 selected selects all 5, and 5 of 5 selects none. Center
            // mode then re-fits the map to the new selection.
            m_views.teamMemberSelectAllNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == m_teamState) {
                        return;
                    }

                    int selectionCount = m_selectedTeam.size();
                    m_selectedTeam.clear();
                    if (selectionCount != m_teamState.getTeamMemberCount()) {
                        for (TeamTrackingMember member : m_teamState.members) {
                            if ((null != member) && (null != member.address)) {
                                m_selectedTeam.add(member.address);
                            }
                        }
                    }

                    updateTeamListChecks();
                    updateTeamHeader();

                    if (null != m_views.teamMemberCenter) {
                        if (m_centerOnTeamSelection) {
                            zoomToTeamMembers(TEAM_MEMBER_ZOOM_SELECTED_MEMBERS);
                        }
                    }
                }
            });

            // Center and Lock exclude each other: turning Center on unchecks Lock and fits the
            // selected members, turning it off stops the map following the team, and the icon is
            // updated either way.
            m_views.teamMemberCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_centerOnTeamSelection = !m_centerOnTeamSelection;

                    if (m_centerOnTeamSelection) {
                        // Uncheck 'Lock' if 'Center' is checked
                        m_views.locateTeamButton.setChecked(false);
                        zoomToTeamMembers(TEAM_MEMBER_ZOOM_SELECTED_MEMBERS);
                    } else {
                        // Stop following the team
                        m_views.mapView.getActionInterface().disableAutoZoomMbr();
                    }

                    updateCenterButtonIcon();
                }
            });

            m_views.teamMemberDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Note that only one will be selected since the details option is disabled w/ multi-select
                    Iterator<String> selectionIter = m_selectedTeam.iterator();
                    if (selectionIter.hasNext()) {
                        String address = selectionIter.next();
                        // A member with valid coordinates opens the track details screen; a
                        // missing member or one without a fix falls back to the dialog, which gets
                        // a null name when the member is gone.
                        TeamTrackingMember member = m_teamState.getTeamMemberByAddress(address);
                        if (null != member && member.hasValidCoordinates()) {
                            Intent trackIntent = m_activityIntents.openTeamMemberDetails(address);
                            startActivity(trackIntent);
                        } else {
                            // Fall back to the details dialog if no valid coordinates
                            TeamMemberDetailsDialogFragment dialog = TeamMemberDetailsDialogFragment.newInstance(address,
                                    (null == member) ? null : member.name);
                            dialog.show(getSupportFragmentManager(), TeamMemberDetailsDialogFragment.class.getSimpleName());
                        }
                    }
                }
            });

            // The list view's own checked state decides whether the tapped member's address is
            // added or removed; members without an address are ignored. Center mode re-fits the
            // map after every change.
            m_views.teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TeamTrackingMember member = (TeamTrackingMember) m_teamListAdapter.getItem(position);
                    if ((member == null) || (member.address == null)) {
                        return;
                    }
                    if (m_views.teamListView.isItemChecked(position)) {
                        m_selectedTeam.add(member.address);
                    } else {
                        m_selectedTeam.remove(member.address);
                    }
                    updateTeamHeader();

                    if (m_centerOnTeamSelection) {
                        zoomToTeamMembers(TEAM_MEMBER_ZOOM_SELECTED_MEMBERS);
                    }
                }
            });

            m_views.teamMemberSortRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked radio id is remembered for saveTeamPreferences before the
                    // adapter is re-sorted.
                    m_checkedTeamMemberSortRadio = checkedId;
                    refreshTeamListSort();
                }
            });
        }

        m_views.noaaChartsDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the check date in the charts helper and hides the banner.
                m_noaaChartsHelper.saveCheckDate();
                m_views.noaaChartsBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called on an io thread from checkActivationPrompt's subscription fetch. No bundle for a
     * device that needs activation and has no new job posts MapActivityRefresher to show the
     * activation dialog; a present bundle only marks the dialog as shown; no bundle in any other
     * case does nothing.
     */
    public final void handleSubscriptionInfo(boolean needsActivation, boolean hasNewJob, Optional subscriptionBundle){
        // Do not show Activation dialog when starting new activation job
        if (!subscriptionBundle.isPresent() && needsActivation && !hasNewJob){
            runOnUiThread(new MapActivityRefresher(this));
        } else if (subscriptionBundle.isPresent()) {
            com.zendevan.appcore.ActivationDialogPrefs.INSTANCE.setActivationDialogShown(this, true);
        }
    }

    /**
     * Turns the banner state into text stored in SimplifiedBannerPrefs, then posts
     * MapActivityUpdater so updatePlanChangeBanner reads it on the UI thread. Hide stores an empty
     * text, which updatePlanChangeBanner treats as hidden; dates are formatted in the Joda long
     * date style for the default locale.
     */
    public final void applyBannerState(SimplifiedBannerState simplifiedBannerState){
        switch (simplifiedBannerState.getBannerState()){
            case Hide:
                SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, "");
                break;
            case NewPlansAvailable:
                SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.new_plans_banner_text,
                        new DateTime(simplifiedBannerState.getPlansAvailableOnDate()).
                                toString(DateTimeFormat.longDate())));
                break;
            case ChangedPlansAlready:
                SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.changed_plans_already_text));
                break;
            case PlanWillChangeOnRenewDate:
                // Without an annual renewal date the invoice-date text is stored instead.
                if (simplifiedBannerState.getAnnualRenewalDate() != null) {
                    SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.plan_renewal_date_text,
                            new DateTime(simplifiedBannerState.getAnnualRenewalDate()).
                                    toString(DateTimeFormat.longDate())));
                }else {
                    SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.plan_invoice_date_text));
                }
                break;
            default:
                break;
        }
        // Posted for every state, unknown ones included, so the banner is re-evaluated after each
        // fetch.
        runOnUiThread(new MapActivityUpdater(this));
    }

    /**
     * Extras of the latest intent: set in onNewIntent, applied and then cleared in onResume.
     */
    private Bundle m_extras = null;

    /**
     * Keys of the dialogs registered with the map dialog manager.
     */
    private final String[] m_mapDialogKeys = {
            "com.zendevan.components.map.external_storage_not_available",
            "com.zendevan.components.map.no_map_data_available",
            "com.zendevan.components.map.hunt_subscription_expired",
            "com.zendevan.components.map.hunt_subscription_expiring",
            "com.zendevan.components.map.outdoor_subscription_expiring"
    };

    /**
     * True only when onCreate ran without saved state; onResume acts on the download extras only
     * then.
     */
    private boolean m_isFirstStart = false;

    /**
     * Flag set in onResume() and cleared in onPause()
     */
    private boolean m_isActivityResumed;

    /**
     * Wall-clock time of the last connection refresh or hunt delete requested by onResume,
     * compared with the preferences' last update time. It starts at 0, so any positive stored
     * update time triggers a refresh on the first resume unless the hunt branch already did.
     */
    private long m_lastConnectionRefresh;

    MapPreferences m_preferences;

    /**
     * Compass state for computeHeading and updateBearingAndOverlays: m_lastBearing gates overlay
     * redraws, and m_startedMovingTime is the elapsed-realtime moment movement began, or 0 while
     * at rest.
     */
    private CompassSensor m_compass = null;
    private float m_lastBearing = 0f;
    private long m_startedMovingTime = 0L;
    /**
     * Shared by all instances: set in onDestroy as that instance removes the dialog keys from the
     * shared MapDialogManager, cleared in onCreate, and checked in onResume so the keys are
     * registered again.
     */
    static private boolean s_needReRegister = false;

    private final MapStateListener m_mapViewListeners = new MapStateListener();
    /**
     * GPS service status changes do not affect the map.
     */
    @Override
    public void onGpsStateChanged(int serviceStatus) {
    }

    /**
     * Latest fix and azimuth, shared between sensor callbacks and the UI thread; every read and
     * write goes through synchronized(m_locData), and the m_new flags mark values not yet
     * dispatched.
     */
    public class LocationState {
        public Location m_loc = null;
        public boolean m_newLoc = false;
        public int m_gpsFixType = 0;
        public Float m_azimuth = null;
        public boolean m_newAzimuth = false;
    }

    /**
     * Snapshots and clears the new-value flags under the lock, then works outside it. Because the
     * flags are cleared, several queued dispatches collapse: the first does the work and the rest
     * find nothing new. Nothing is drawn until a location exists, even while azimuth updates
     * arrive.
     */
    public final void dispatchLocationUpdate()
    {
        Location realLoc;
        boolean isNewLoc;
        Float userAzimuth;
        boolean isNewAzimuth;
        int gpsFixType;

        synchronized(m_locData)
        {
            realLoc = m_locData.m_loc;
            gpsFixType = m_locData.m_gpsFixType;
            isNewLoc = m_locData.m_newLoc;
            m_locData.m_newLoc = false;
            userAzimuth = m_locData.m_azimuth;
            isNewAzimuth = m_locData.m_newAzimuth;
            m_locData.m_newAzimuth = false;
        }

        if (null != realLoc)
        {
            if (isNewLoc || isNewAzimuth)
            {
                // An azimuth-only change updates just the bearing
                int updateMask;
                // A new location, with or without an azimuth, updates everything (mask 3); an
                // azimuth alone only updates the bearing (mask 1), and the overlays still redraw
                // if that bearing moved more than 2 degrees.
                if (isNewLoc || !isNewAzimuth)
                {
                    updateMask = UPDATE_ALL;
                }
                else
                {
                    updateMask = UPDATE_BEARING;
                }
                updateBearingAndOverlays(realLoc, gpsFixType, computeHeading(realLoc, userAzimuth), updateMask);
            }
        }
    }

    @Override
    public void onLocationChanged(final Location loc, int gpsFixType)
    {
        // May be called off the UI thread: the fix is stored under the lock and a dispatch is
        // posted.
        synchronized(m_locData)
        {
            m_locData.m_loc = loc;
            m_locData.m_gpsFixType = gpsFixType;
            m_locData.m_newLoc = true;
        }

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                dispatchLocationUpdate();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDataSourceMask()
    {
        return 3;
    }

    /**
     * Decide whether the compass azimuth is used for the user heading.
     *
     * @param loc   user location
     * @param userAzimuth   user azimuth
     * @return  the compass azimuth, or null if it should not be used
     */
    public final Float computeHeading(Location loc, Float userAzimuth) {
        // No compass exists before onCreate or after onDestroy, so the GPS course is used.
        if (!hasCompass()) return null;

        // Moving at 0.5 m/s or faster always returns null. Example at 0.6 m/s: the first call
        // records the start time; 5000 ms later 5000 / 1000 = 5 > 4 and the compass stops, while
        // at 4999 ms integer division gives 4 and it keeps listening.
        if (loc.getSpeed() >= COMPASS_SPEED_THRESHOLD_MPS)
        {
            if (0 == m_startedMovingTime)
            {
                m_startedMovingTime = SystemClock.elapsedRealtime();
            }
            else
            {
                if (m_compass.isListening())
                {
                    final long timeSinceStartedMovingMS = SystemClock.elapsedRealtime() - m_startedMovingTime;
                    if ((timeSinceStartedMovingMS / 1000) > STOP_INACTIVE_COMPASS_AFTER_SECONDS)
                    {
                        clearCompassAzimuth();
                    }
                }
            }
            // While moving, the course from the location is used instead of the compass.
            return null;
        }

        // At rest the timer resets, so any later movement starts a fresh four-second count.
        m_startedMovingTime = 0;

        // At rest the compass is started; its azimuth is used once it is listening.
        if (!m_compass.isListening())
        {
            startCompass();
            return null;
        }

        return (userAzimuth);
    }

    private TeamTrackingMapLayer m_teamTrackingOverlayManager;

    /**
     * Applies a location and optional compass azimuth to the info fields, team list, overlays and
     * map. With an azimuth, the magnetic declination at the fix's position and current time is
     * added to get a heading; without one the GPS course is shown. Example: azimuth 90 with
     * declination -14 gives heading 76.
     */
    public final void updateBearingAndOverlays(Location loc, int gpsFixType, Float realBearing, int flags)
    {
        boolean isActiveDeviceTracking = false;
        if ((0 != (flags & UPDATE_BEARING)) && (loc != null))
        {
            if (realBearing != null)
            {
                Date now = new Date();
                // Get a magnetic field object for declination estimation
                GeomagneticField geomagneticField = new GeomagneticField((float) loc.getLatitude(), (float) loc.getLongitude(),
                        (float) loc.getAltitude(), now.getTime());

                float declination = geomagneticField.getDeclination();
                float heading = realBearing + declination;
                // The heading is written into the Location because the same object's bearing is
                // read below and sent on to overlays and the map.
                loc.setBearing(heading);
                m_views.infoFieldsView.setHeading(heading);
                m_views.infoFieldsView.setBearingMode(CompassListener.BEARING_MODE_HEADING);
            }
            else
            {
                m_views.infoFieldsView.setCourse(loc.getBearing());
                m_views.infoFieldsView.setBearingMode(CompassListener.BEARING_MODE_COURSE);
            }
        }

        // Without a location the previous bearing is reused, so the threshold test compares it
        // with itself and only the coordinate flag can trigger the redraw.
        float bearing = (null != loc) ? loc.getBearing() : m_lastBearing;

        if (InReachManager.getInstance().isTracking() || m_mobileTrackingStatus.isTracking())
        {
            isActiveDeviceTracking = true;
        }

        // Redraws when coordinates changed or the bearing moved more than 2 degrees: last 10 and
        // new 12.5 differ by 2.5 and redraw; last 10 and new 11.5 do not, and m_lastBearing stays
        // 10 so slow drift adds up until it passes the threshold.
        if ((0 != (flags & UPDATE_COORDINATE) || Math.abs(m_lastBearing - bearing) > COMPASS_REDRAW_THRESHOLD_DEGREES))
        {
            m_lastBearing = bearing;
            if (null != loc)
            {
                m_views.infoFieldsView.setUserLocation(loc);
                if (hasTeamListAdapter())
                {
                    m_teamListAdapter.updateReferenceLocation(loc);
                    updateTeamListChecks();
                }
            }

            for (OverlayLocationListener mgr : m_overlayMgrs)
            {
                // Overlays receive the location even when it is null, together with whether device
                // or mobile tracking is active.
                mgr.deliverLocation(loc, isActiveDeviceTracking);
            }

            if (null != loc)
            {
                // The map receives the fix only when there is one, with a mode index derived from
                // the GPS fix type.
                m_views.mapView.getActionInterface().sendLocation(loc, ModeUtils.toModeIndex(gpsFixType));
            }
        }
    }

    @Override
    public void onTeamDataChanged() {
        // Ensure that observer callback is run from the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshTeamState();
            }
        });
    }

    /**
     * Shows an arrow popup under the toolbar's action menu and a message bubble beneath it. It
     * returns at once while either popup is showing, so repeated onPrepareOptionsMenu calls do not
     * stack tooltips; if the toolbar has no ActionMenuView child the popups are built but never
     * shown.
     */
    public final void showTooltip(String messageHtml, int tooltipId)
    {
        if (
                (arrowPopUpWindow != null && arrowPopUpWindow.isShowing())
                        ||
                        (bubblePopUpWindow != null && bubblePopUpWindow.isShowing())
        ) return;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpViewArrow = inflater.inflate(R.layout.popup_tooltip_arrow, null);
        arrowPopUpWindow = new PopupWindow(popUpViewArrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowPopUpWindow.setOutsideTouchable(true);
        arrowPopUpWindow.setElevation(getResources().getDimension(R.dimen.popup_elevation));

        View popUpViewBubble = inflater.inflate(R.layout.popup_tooltip_bubble, null);
        bubblePopUpWindow = new PopupWindow(popUpViewBubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubblePopUpWindow.setOutsideTouchable(true);
        bubblePopUpWindow.setElevation(getResources().getDimension(R.dimen.popup_elevation));

        TextView messageView = popUpViewBubble.findViewById(R.id.popup_message);
        messageView.setText(messageHtml);

        View button = popUpViewBubble.findViewById(R.id.popup_action);
        // The action button clears the TooltipPrefs flag that onPrepareOptionsMenu checks for this
        // tooltip, then dismisses both popups; an unknown id only dismisses them.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooltipId == PAIR_DEVICE_TOOLTIP) {TooltipPrefs.INSTANCE.setPairDeviceTooltipShown(getApplicationContext(), false);
                } else if (tooltipId == LOGIN_TOOLTIP){TooltipPrefs.INSTANCE.setLoginTooltipShown(getApplicationContext(),false);}
                arrowPopUpWindow.dismiss();
                bubblePopUpWindow.dismiss();
            }
        });

        Toolbar toolbar = findViewById(R.id.nav_header_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                arrowPopUpWindow.showAsDropDown(toolbar.getChildAt(i), 0, 0);
                // The bubble is anchored to the arrow's content view and aligned to its end edge,
                // so it sits right below the arrow.
                bubblePopUpWindow.showAsDropDown(arrowPopUpWindow.getContentView(), 0, 0, Gravity.END);
                return;
            }
        }
    }

    /**
     * Stop listening to azimuth events, clear state.
     */
    public final void clearCompassAzimuth()
    {
        if (null != m_compass)
        {
            m_compass.stopListening();
            // The azimuth and its new flag are cleared together, so a pending dispatch cannot
            // apply a compass heading after the compass stops.
            synchronized (m_locData)
            {
                m_locData.m_azimuth = null;
                m_locData.m_newAzimuth = false;
            }
        }
    }

    public final void startCompass()
    {
        // Does nothing once onDestroy has released the compass.
        if (m_compass != null)
        {
            m_compass.startListening();
        }
    }

    @Override
    public void onAzimuthChanged(float azimuth)
    {
        // Sensor callback: the azimuth is stored under the lock and a dispatch posted to the UI
        // thread, which ignores it until a location exists.
        synchronized(m_locData)
        {
            m_locData.m_azimuth = azimuth;
            m_locData.m_newAzimuth = true;
        }
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                dispatchLocationUpdate();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDrawerHeightChanged(int openness, int bottomHeight, int horizon) {
        // The spacer keeps map content clear of the drawer's horizon height; the openness is saved
        // by saveMapState and fed back to the drawer by restoreMapState. The zoom layout listener
        // is added on each change and removes itself after its first layout pass.
        m_views.infoFieldsSpace.setMinimumHeight(horizon);

        // Store updated info fields visible row count.
        m_visibleInfoFieldRows = openness;

        if (m_shouldUpdateZoomButtonsPosition && m_zoomButtonsGlobalLayoutListener != null) {
            m_views.zoomButtonsViewHolder.mapZoomButtonsContainer.getViewTreeObserver().addOnGlobalLayoutListener(m_zoomButtonsGlobalLayoutListener);
        }
    }

    public final void refreshTeamAndOverlays()
    {
        // Called by the broadcast receiver when team configuration or data change.
        refreshTeamPanel();
        refreshOverlayVisibility();
    }

    public final void registerMapDialogs()
    {
        // Every key is registered against the same provider; called from onCreate and from
        // onResume when s_needReRegister is set.
        final MapDialogManager dialogManager = MapDialogManager.getInstance();
        for (String key : m_mapDialogKeys)
        {
            dialogManager.registerDialogProvider(key, m_dialogProvider);
        }
    }

    /**
     * Restores persisted projection, pin, map state and drawer and team-list flags. With no saved
     * projection the map starts at magnitude 7, centered on a valid last known location or else on
     * fixed default coordinates. The map state is stored as a long, -1 meaning absent; a value
     * stored under another type throws ClassCastException and leaves the state null.
     */
    public final void restoreMapState(Location lastKnownLocation)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MapStatePersistence.ProjectionState mapViewState = MapStatePersistence.ProjectionState.load(prefs, KEY_PROJECTION);
        MapStatePersistence.GeoPointData pinFactory = MapStatePersistence.GeoPointData.load(prefs, KEY_PIN);
        MapActivityStateMachine.MapViewState panZoomState = null;

        try
        {
            long stateLong = prefs.getLong(KEY_MAP_STATE, -1);
            if (-1 != stateLong)
            {
                panZoomState = MapActivityStateMachine.MapViewState.fromLong(stateLong);
            }
        }
        catch (ClassCastException exc)
        {
            /* long expected. */
        }

        m_visibleInfoFieldRows = prefs.getInt(KEY_INFO_FIELDS_VISIBLE_ROW_COUNT, 0);
        m_teamtracking_teamlist_visible = prefs.getBoolean(KEY_INFO_TEAMTRACKING_TEAM_LIST_VISIBLE, true);

        // Changes are made on a copy of the current projection, which is set back on the map once
        // complete.
        final MapProjection currentProjection = new MapProjection(m_views.mapView.getProjection());

        if (null != mapViewState)
        {
            mapViewState.applyTo(currentProjection);
        }
        else
        {
            currentProjection.setMag(7);

            if ((null != lastKnownLocation) && GeoUtils.isValidLocation(lastKnownLocation))
            {
                currentProjection.setCenter(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            }
            else
            {
                currentProjection.setCenter(44.270554, -71.303334);
            }
        }

        m_views.mapView.setProjection(currentProjection);

        // A saved pin is reselected; without one the current selection is left as it is.
        if (null != pinFactory)
        {
            m_views.mapView.getAnnotationController().setSelectedPoint(pinFactory.toGeoPoint());
        }

        m_views.mapView.setMapStateAndFireEvent(panZoomState);
        m_views.infoFieldsDrawer.setOpenness(m_visibleInfoFieldRows);
    }

    /**
     * Counterpart of restoreMapState, called from onSaveInstanceState. Projection and pin are
     * saved as their own entries; the map state is written as a long only when non-null, so an
     * earlier stored value survives otherwise, and the drawer openness and team-list flag go in
     * one editor.
     */
    public final void saveMapState()
    {
        if (null != m_views.mapView)
        {
            MapStatePersistence.ProjectionState projectionPersistor = MapStatePersistence.ProjectionState.fromMapViewport(m_views.mapView.getProjection());

            projectionPersistor.save(PreferenceManager.getDefaultSharedPreferences(this), KEY_PROJECTION);

            GeoPoint currentPointSelection = m_views.mapView.getAnnotationController().getSelectedPoint();

            MapStatePersistence.GeoPointData.fromGeoPoint(currentPointSelection).save(PreferenceManager.getDefaultSharedPreferences(this), KEY_PIN);
        }

        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();

        MapActivityStateMachine.MapViewState saveState = m_views.mapView.getMapState();
        if (saveState != null)
        {
            prefs.putLong(KEY_MAP_STATE, saveState.toLong());
        }

        prefs.putInt(KEY_INFO_FIELDS_VISIBLE_ROW_COUNT, m_visibleInfoFieldRows)
                .putBoolean(KEY_INFO_TEAMTRACKING_TEAM_LIST_VISIBLE, m_teamtracking_teamlist_visible).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Cleared before this instance registers its dialogs; see onDestroy and onResume.
        s_needReRegister = false;
        super.onCreate(savedInstanceState);

        ZendeVanApplication app = (ZendeVanApplication)getApplication();
        // Injection fills the package-visible collaborators that everything below depends on.
        app.getApplicationComponent().inject(this);

        // A finishing activity returns here before any views, listeners or tasks are created.
        if (true == isFinishing())
        {
            return;
        }

        startMapTypeNamesTask();

        // The hunt flag comes from the feature store's sync state and is handed to
        // MapStorageUtils; onResume compares against it to detect a change.
        m_huntEnabled = m_exploreFeatureManager.features().isSyncComplete();

        MapStorageUtils.setHuntEnabled(m_huntEnabled);

        loadDeviceConfiguration();

        // The layout must be set before MapViews looks up its views.
        setContentView(R.layout.map);

        m_isFirstStart = (null == savedInstanceState);

        if (null != getIntent())
        {
            // m_views is still null here, so this call only records the extras; the info-field
            // reset it can trigger applies only to later intents.
            onNewIntent(getIntent());
        }

        registerMapDialogs();

        m_views = new MapViews(this);
        initOverlays();
        initMapViewListeners();

        // The compass reports to this activity every 250 ms; onResume and computeHeading start it.
        m_compass = CompassSensor.create(getWindowManager().getDefaultDisplay(), this, this, COMPASS_EVENT_DELAY_MS);

        m_mobileTrackingService.bindTrackingService();

        // The periodic map update check is scheduled only when JobManager holds no request tagged
        // CheckForMapUpdates, so relaunches do not add duplicates.
        if (JobManager.instance().getAllJobRequestsForTag("CheckForMapUpdates").isEmpty()) {
            MapUpdateCheckJob.scheduleCheck();
        }

        // Bluetooth connect permissions are requested only when a device IMEI is stored.
        if (m_hasInReach.hasStoredImei()) {
            requestConnectPermissions(147);
        }

        if (CompanionDeviceUtil.INSTANCE.needsNotificationPermission(this)) {
            requestNotificationPermissions(NOTIFICATIONS_PERMISSION_REQUESTED);
        }

        // A device already connected at creation is associated now instead of waiting for its
        // first time update.
        if (InReachManager.getInstance().isDeviceConnected())
        {
            String address = m_wirelessIdentityManager.getAddressForImei(m_loginManager.getLoggedInStatus().deviceImei());
            syncDeviceAddress(address);
        }

        // Results arrive through m_commonMenuLoaderCallbacks and drive the login and pair menu
        // items.
        getSupportLoaderManager().initLoader(LOADER_ID_COMMON_MENU_MAP, null, m_commonMenuLoaderCallbacks);

        // Both flows are collected in the lifecycle scope, so collection ends with the activity;
        // the subscription state is collected only when an IMEI is known, while the in-progress
        // activation job type feeds checkActivationPrompt.
        if (m_loginManager.safeGetDeviceImei() != null) {
            JavaFlow.collectInJava(LifecycleOwnerKt.getLifecycleScope(this),
                    false,
                    subscriptionsManager.getCachedSubscriptionStateFlow(),
                    data -> setSubscriptionState((SubscriptionState) data)
            );
        }

        JavaFlow.collectInJava(LifecycleOwnerKt.getLifecycleScope(this),
                false,
                subscriptionsManager.getJobInProgressActivityTypeStateFlow(),
                data -> setActivationJobActivityType((ActivationJobEntity.ActivityType) data)
        );

        // Starts the plan fetch; its disposable lives until onDestroy.
        loadSubscriptionStatus();
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        // MapDialogManager maps the numeric id back to a key and provider, and the provider builds
        // the dialog; an unknown id yields no dialog.
        final MapDialogManager.DialogEntry entry = MapDialogManager.getInstance().getDialogEntry(id);

        if (entry == null)
        {
            return (null);
        }

        final String key = entry.m_key;
        final DialogProvider provider = entry.m_provider;

        return provider.createDialog(this, key);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The map menu is inflated before the base implementation runs; item visibility is set
        // later in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.actions_map, menu);

        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public void onDestroy()
    {
        // Set before this instance removes the shared dialog keys below, so the next onResume
        // re-registers them.
        s_needReRegister = true;
        super.onDestroy();
        if (null != updateMapTypeNamesTask)
            updateMapTypeNamesTask.cancel(true);
        if (null != m_compass)
        {
            // Releasing and nulling the compass makes hasCompass false, so computeHeading and
            // startCompass do nothing afterwards.
            m_compass.release();
            m_compass = null;
        }

        final MapDialogManager dialogManager = MapDialogManager.getInstance();
        for (String key : m_mapDialogKeys)
        {
            dialogManager.removeDialog(key);
        }

        // Unbinding pairs with the bind in onCreate; background fetches held in
        // compositeDisposable are cancelled here.
        m_mobileTrackingService.unbindTrackingService();
        compositeDisposable.clear();
        if (null != arrowPopUpWindow)
        {
            arrowPopUpWindow.dismiss();
        }
        if (null != bubblePopUpWindow)
        {
            bubblePopUpWindow.dismiss();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        logNativeHeapAndTrim();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Each new intent replaces the stored extras, which onResume applies next.
        super.onNewIntent(intent);

        if (true == isFinishing())
        {
            return;
        }

        m_extras = intent.getExtras();

        // This extra resets the info fields, but only once the views exist.
        if ((null != m_extras) && m_extras.containsKey("mapInitializeInfoFields"))
        {
            if (null != m_views)
            {
                m_views.infoFieldsView.initialize();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opening login or pairing from the menu clears the matching tooltip flag.
            case R.id.action_login:
                TooltipPrefs.INSTANCE.setLoginTooltipShown(this, false);
                startActivity(m_activityIntents.openLogin(Boolean.FALSE));
                return true;
            case R.id.action_pair_device:
                TooltipPrefs.INSTANCE.setPairDeviceTooltipShown(this, false);
                startActivity(m_activityIntents.openPairingSupportedDevices(true));
                return true;
            case R.id.action_open_hybrid_view:
                launchMapFromCurrentView();
                return true;
            case R.id.action_manage_maps:
                m_views.mapView.sendRequestCodeEvent(REQUEST_MANAGE_MAPS_BUTTON);
                return (true);
            // The waypoint goes at the last fix, read under the lock, or at the map center without
            // one; the waypoint screen opens only when creation returns a waypoint.
            case R.id.action_new_waypoint:
                Location currentLocation;
                synchronized (m_locData) {
                    currentLocation = m_locData.m_loc;
                }
                GeoPoint currentLocationPoint = (null != currentLocation) ? new GeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude()) : null;
                MapProjection projection = m_views.mapView.getProjection();
                GeoPoint targetLocality = ((null != currentLocationPoint) ? currentLocationPoint : projection.getCenter());
                Waypoint pW = m_waypointManager.createAtPoint(targetLocality);
                if (null != pW) {
                    Intent waypointViewIntent = m_activityIntents.openWaypointMap(pW);
                    startActivity(waypointViewIntent);
                }
                return (true);
            case R.id.action_stop_route:
                m_routeManager.stopRoute();
                return true;

            // Hiding or showing the team list updates the persisted flag and the panel, then
            // rebuilds the menu so the opposite item appears.
            case R.id.action_hide_team_list:
                m_teamtracking_teamlist_visible = false;
                if (null != m_views.teamTrackingPanel) {
                    m_views.teamTrackingPanel.setVisibility(View.GONE);
                }

                invalidateOptionsMenu();
                return (true);
            case R.id.action_show_team_list:
                m_teamtracking_teamlist_visible = true;
                if (null != m_views.teamTrackingPanel) {
                    m_views.teamTrackingPanel.setVisibility(View.VISIBLE);
                }

                invalidateOptionsMenu();
                return (true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Undoes the registrations made in onResume; team preferences are saved while an adapter
        // exists, and overlays and the compass stop before the GPS listener is removed.
        TeamTrackingRepository.getInstance(this).removeObserver(this);

        if (hasTeamListAdapter()) {
            saveTeamPreferences();
        }

        for (OverlayLocationListener mgr : m_overlayMgrs)
        {
            mgr.stop();
        }

        clearCompassAzimuth();

        GpsLocationManager mgr = GpsLocationManager.getInstance(getApplicationContext());
        if (null != mgr)
        {
            mgr.removeListener(this);
        }

        m_routeManager.removeListener(m_routeListener);

        MapDialogManager.getInstance().setMapActivity(null);

        super.onPause();

        m_views.mapView.onPause();
        m_localBroadcastManager.unregisterReceiver(m_localBroadcastReceiver);

        IridiumManager.getInstance(getApplicationContext()).unregisterObserver(m_deviceEventListener);

        // Later async callbacks, such as connection updates and picks, check this flag and skip UI
        // work.
        m_isActivityResumed = false;

        // Cancels any running activation chain; onResume hides the spinner it may have left
        // visible.
        compositeDisposableForActivation.clear();
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        // Completes a locate-me request whose permission was granted while the permission dialog
        // had the activity paused; the flag is consumed so tracking starts once.
        if (m_trackUserButtonPendingPermissionGranted)
        {
            m_trackUserButtonPendingPermissionGranted = false;
            boolean haveBtDevice = IridiumManager.getInstance(this).isBluetoothConnected();
            m_views.mapView.getActionInterface().trackUser();
            if (!haveBtDevice) {
                LocationSettingsDialog.showIfSourceLow(this, 2, 1, 0);
            }
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        final MapDialogManager.DialogEntry entry = MapDialogManager.getInstance().getDialogEntry(id);

        if (entry == null)
        {
            return;
        }

        final String key = entry.m_key;
        final DialogProvider provider = entry.m_provider;

        provider.prepareDialog(this, key, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Recomputed on each invalidateOptionsMenu. Team list items need team tracking in this
        // layout, the team and device items follow configuration and a stored IMEI, and stop-route
        // follows an active route; login and pair items and their tooltips wait for the loader's
        // menu model.
        final boolean hasStoredImei = m_hasInReach.hasStoredImei();
        final boolean hasRoute = m_routeManager.getStatus().isActive();
        final boolean isTeamAvailable = isTeamTrackingAvailable();
        final boolean isTeamTrackingOn = m_deviceConfigurationManager.getCurrentConfiguration().isTeamTrackingEnabled();

        final boolean isSignedIn = m_loginManager.getLoggedInStatus().isSignedIn();

        menu.findItem(R.id.action_hide_team_list).setVisible(isTeamAvailable && m_teamtracking_teamlist_visible);
        menu.findItem(R.id.action_show_team_list).setVisible(isTeamAvailable && !m_teamtracking_teamlist_visible);
        menu.findItem(R.id.action_team_tracking).setVisible(isTeamTrackingOn);
        menu.findItem(R.id.action_inreach_device).setVisible(hasStoredImei);
        menu.findItem(R.id.action_stop_route).setVisible(hasRoute);
        if (m_commonMenuDataModel != null) {
            MenuItem actionLogin = menu.findItem(R.id.action_login);
            if (actionLogin != null) {
                // Login is offered to signed-out accepted users, and its tooltip shows when the
                // item is visible and the TooltipPrefs flag is set.
                actionLogin.setVisible(!isSignedIn && UserTypeChecks.INSTANCE.isAcceptedUser(this));
                if (actionLogin.isVisible() && TooltipPrefs.INSTANCE.isLoginTooltipShown(this)){
                    showTooltip(getString(R.string.login_tooltip_html), LOGIN_TOOLTIP);
                }
            }
            MenuItem actionLinkDevice = menu.findItem(R.id.action_pair_device);
            if (actionLinkDevice != null) {
                actionLinkDevice.setVisible(m_commonMenuDataModel.getShowPair());
                if (m_commonMenuDataModel.getShowPair() && TooltipPrefs.INSTANCE.isPairDeviceTooltipShown(this)){
                    showTooltip(getString(R.string.pair_device_tooltip_html), PAIR_DEVICE_TOOLTIP);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked; 147 is the code requestConnectPermissions is
        // given in onCreate.
        switch (requestCode) {
            case REQUEST_TRACK_USER_BUTTON:
                // Handle the result by restarting the User button action if permission was just granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    m_trackUserButtonPendingPermissionGranted = true;
                }
                break;
            case 147:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    m_loginManager.forceBluetoothConnectionsRefresh();
                }
                break;
        }
    }

    @Override
    public void onResume()
    {
        // Saved state is restored before the single-use extras are applied, so the extras act on
        // top of it, and the observers are registered before m_isActivityResumed is set.
        super.onResume();

        if (false == m_navDrawerPreferences.isNavDrawerShown()) {
            m_navDrawerPreferences.setNavDrawerShown(true);
        }

        // Download extras are honoured only on a fresh start; MAP_BLOCK_DOWNLOAD_PROMTS suppresses
        // the no-data dialog and MAP_START_DOWNLOAD opens the download screen.
        if (m_isFirstStart && (null != m_extras))
        {
            if (m_extras.containsKey("com.zendevan.intent.action.MAP_BLOCK_DOWNLOAD_PROMTS"))
            {
                m_hasShownNoDataDialog = true;
            }

            if (m_extras.containsKey("com.zendevan.intent.action.MAP_START_DOWNLOAD"))
            {
                launchMapDownload();
            }
        }

        GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance(getApplicationContext());
        Location lastKnownLocation = (gpsLocationManager != null) ? gpsLocationManager.getLastKnownLocation() : null;

        restoreMapState(lastKnownLocation);

        if (MapActivity.s_needReRegister)
        {
            MapActivity.s_needReRegister = false;
            registerMapDialogs();
        }

        MapDialogManager.getInstance().setMapActivity(this);

        if (gpsLocationManager != null)
        {
            gpsLocationManager.addListener(this, 5348);
        }

        m_routeManager.addListener(m_routeListener);
        centerOnRouteFollower();

        m_views.mapView.onResume();
        m_views.scaleBarView.setScaleMode(m_preferences.getTrackDirectionMode());

        // One-shot extras are applied in this order: center, magnitude, fitted bounds, then
        // navigate.
        if (m_extras != null)
        {
            if (m_extras.containsKey("mapCenter"))
            {
                final GeoPoint mapCenter = (GeoPoint) m_extras.getSerializable("mapCenter");

                if (null != mapCenter)
                {
                    m_views.mapView.getActionInterface().staticCenter(mapCenter.getLatitude(), mapCenter.getLongitude());
                }
            }

            if (m_extras.containsKey("mapZoomLevel"))
            {
                int zoomLevel = m_extras.getInt("mapZoomLevel");
                m_views.mapView.getActionInterface().specificMag(zoomLevel);
            }

            if (m_extras.containsKey("mapFitMbr"))
            {
                GeoRect mbr = (GeoRect) m_extras.getSerializable("mapFitMbr");
                m_views.mapView.getActionInterface().staticMbr(mbr);
            }

            if (m_extras.containsKey("navigate"))
            {
                // With navigation enabled the state is copied, switched to course-up unless it is
                // north-up, and locked to UserStop before being set back.
                if (m_routingContextInfo.isNavigating())
                {
                    MapActivityStateMachine.MapViewState state = m_views.mapView.getMapState().copy();
                    if (state.getOrientation() != MapActivityStateMachine.Orientation.NorthUp)
                    {
                        state.setOrientation(MapActivityStateMachine.Orientation.CourseUp);
                    }
                    state.setUserLockMode(MapActivityStateMachine.UserLockMode.UserStop);
                    m_views.mapView.setMapState(state);
                }
            }

            m_extras = null; // Clear any processed extras to avoid consuming them repeatedly
            if (getIntent() != null) {
                MapActivity.clearSingleUseIntentExtras(getIntent());
            }
        }

        // Decides whether map connections need a plain refresh or a hunt delete.
        boolean connectionRefreshRequired = false;
        boolean requestHuntDelete = false;

        // When the hunt feature changes, the map connections need to be refreshed
        boolean updatedHuntHasChanged = m_exploreFeatureManager.features().isSyncComplete();
        // The hunt flag flips to match the feature store: false at onCreate and true now flips it
        // to true, forces a refresh and updates MapStorageUtils. Only when hunt is unchanged is
        // the last map update time compared with m_lastConnectionRefresh.
        if (m_huntEnabled != updatedHuntHasChanged)
        {
            m_huntEnabled = !m_huntEnabled;
            connectionRefreshRequired = true;
            MapStorageUtils.setHuntEnabled(m_huntEnabled);
        }
        else if (m_preferences.getLastUpdateTime() > m_lastConnectionRefresh)
        {
            // map update has occurred, connections should be refreshed
            connectionRefreshRequired = true;
        }

        // A pending hunt map delete is consumed once and takes priority: the map view gets a
        // delete request instead of a plain refresh.
        if (m_subscriptionSettings.isNeedHuntMapDelete()) {
            m_subscriptionSettings.setNeedHuntMapDelete(false);
            connectionRefreshRequired = true;
            requestHuntDelete = true;
        }

        if (connectionRefreshRequired || requestHuntDelete)
        {
            m_lastConnectionRefresh = System.currentTimeMillis();
            if (requestHuntDelete) {
                m_views.mapView.requestHuntDelete();
            } else {
                m_views.mapView.requestConnRefresh();
            }
        }

        String popupToShow = null;

        // The expiry check picks at most one dialog: 1 shows the hunt-expired dialog and clears
        // the expired setting, 2 shows the expiring dialog and marks it shown, 3 shows nothing,
        // and any other value shows the storage dialog when no local map directory exists.
        final int expiryDialogCheck = m_subscriptionDialogManager.getExpiryDialog();

        switch (expiryDialogCheck) {
            case 1:
                popupToShow = "com.zendevan.components.map.hunt_subscription_expired";
                m_subscriptionSettings.setHuntDidExpire(false);
                break;
            case 2:
                popupToShow = "com.zendevan.components.map.hunt_subscription_expiring";
                m_subscriptionDialogManager.markHuntOrOutdoorExpireShown();
                break;
            case 3:
                break;
            default:
                if (!hasLocalMapFiles()) {
                    popupToShow = "com.zendevan.components.map.external_storage_not_available";
                }
                break;
        }

        if (null != popupToShow)
        {
            MapDialogManager.getInstance().showDialog(popupToShow);
        }

        // Registration pairs with the unregister in onPause.
        m_localBroadcastManager.registerReceiver(m_localBroadcastReceiver, createLocalBroadcastFilter());
        invalidateOptionsMenu();

        m_views.infoFieldsView.refresh();
        startCompass();

        // Overlays restart after onPause stopped them, then their visibility follows the current
        // configuration.
        for (OverlayLocationListener mgr : m_overlayMgrs)
        {
            mgr.start();
        }

        refreshOverlayVisibility();

        // Team preferences load before refreshTeamPanel so a newly built adapter starts with the
        // stored sort and selection.
        loadTeamPreferences();

        restoreZoomButtonState();

        refreshTeamPanel();
        // The observer is added after the panel refresh has loaded the current team state.
        TeamTrackingRepository.getInstance(this).addObserver(this);

        m_isActivityResumed = true;

        IridiumManager mgr = IridiumManager.getInstance(getApplicationContext());
        if (mgr != null)
        {
            mgr.registerObserver(m_deviceEventListener);
        }

        // The activation prompt, plan banner and spinner reset run on every resume.
        checkActivationPrompt();
        updatePlanChangeBanner();
        setActivationProgressVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        saveMapState();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Timber.d("onTrimMemory(%d)", level);

        // Trims at TRIM_MEMORY_RUNNING_LOW and every higher level, including the UI-hidden and
        // background levels.
        if (level >= TRIM_MEMORY_RUNNING_LOW)
        {
            logNativeHeapAndTrim();
        }
    }

    public final void refreshTeamPanel()
    {
        // Reloads team state when team tracking is on and shows the Lock card accordingly; when it
        // is off the previous team state is kept. With a team panel and tracking on, the adapter
        // is built once with the saved sort and selection; otherwise it is dropped and the panel
        // hidden, so turning tracking on again rebuilds it.
        final boolean showLocateTeam = m_deviceConfigurationManager.getCurrentConfiguration().isTeamTrackingEnabled();

        if (showLocateTeam) {
            m_teamState = TeamTrackingRepository.getInstance(this).getTeamStateCopy();
        }

        m_views.locateTeamButton.setCardVisibility(showLocateTeam ? View.VISIBLE : View.INVISIBLE);

        if (isTeamTrackingAvailable()) {
            setTitle(R.string.title_team_tracking);

            if (!hasTeamListAdapter()) {
                m_teamListAdapter = new TeamMemberAdapter(this, this.m_teamState, m_preferences, m_mapStringFormatter);
                m_views.teamListView.setAdapter(m_teamListAdapter);
                m_views.teamMemberSortRadio.check(m_checkedTeamMemberSortRadio);
                // The radio id is converted to a sort status code, with the default sort for
                // unknown ids.
                m_teamListAdapter.setSortMode(TeamTrackingStatusMapper.getStatusCode(m_checkedTeamMemberSortRadio, DEFAULT_TEAM_MEMBER_SORT));
                updateTeamListChecks();
                updateTeamHeader();

                if (null != m_views.teamTrackingPanel) {
                    m_views.teamTrackingPanel.setVisibility(m_teamtracking_teamlist_visible ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            setTitle(R.string.title_map);
            m_teamListAdapter = null;
            if (null != m_views.teamTrackingPanel) {
                m_views.teamTrackingPanel.setVisibility(View.GONE);
            }
        }
    }

    public final void refreshOverlayVisibility()
    {
        // Track history lines and the track log are hidden when the configuration reports tracking
        // features; the team layer is hidden whenever team tracking is off.
        final boolean canHideTrackOverlays = m_deviceAndWebConfiguration.hasTrackingFeatures();
        final boolean shouldShowTeamTracking = m_deviceConfigurationManager.getCurrentConfiguration().isTeamTrackingEnabled();

        m_historyLineOverlayManager.setTrackLineHidden(canHideTrackOverlays);
        m_trackLogOverlayManager.setHidden(canHideTrackOverlays);
        m_teamTrackingOverlayManager.setHidden(!shouldShowTeamTracking);
    }

    /**
     * Whether the team list panel is shown; restored by restoreMapState with true as default and
     * saved by saveMapState.
     */
    private boolean m_teamtracking_teamlist_visible;

    /**
     * Info drawer openness from onDrawerHeightChanged, persisted under the row-count key.
     */
    private int m_visibleInfoFieldRows;

    /**
     * Added in onResume and removed in onPause. Route start and stop rebuild the menu and post
     * info-field and navigation changes to the UI thread, skipping them while views are missing;
     * next-stop changes center on the follower directly.
     */
    private final RouteManager.Listener m_routeListener = new RouteManager.Listener() {
        @Override
        public void notifyNextStopChanged() {
            centerOnRouteFollower();
        }

        @Override
        public void notifyRouteStopped() {
            invalidateOptionsMenu();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != m_views) {
                        // ----- Update info fields -----
                        m_views.infoFieldsView.refresh();

                        m_views.mapView.getActionInterface().stopNavigation();
                    }
                }
            });
        }

        @Override
        public void notifyRouteUpdated(IRouteFollower iRouteFollower) {

        }

        @Override
        public void notifyPointsChanged() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != m_views) {
                        // ----- Update info fields -----
                        m_views.infoFieldsView.refresh();

                        centerOnRouteFollower();
                    }
                }
            });
        }

        @Override
        public void notifyRouteStarted() {
            invalidateOptionsMenu();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != m_views) {
                        // ----- Update info fields -----
                        m_views.infoFieldsView.refresh();

                        m_views.mapView.getActionInterface().startNavigation();

                        centerOnRouteFollower();
                    }
                }
            });
        }

        @Override
        public void notifyNextPointChanged() {
        }
    };

    public final void loadTeamPreferences()
    {
        // Reads the stored sort code, mapped to a radio id with the default radio as fallback, and
        // replaces the selection with the stored addresses; a missing set leaves it empty. Skipped
        // when the layout has no sort radio.
        if (null != m_views.teamMemberSortRadio)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            m_checkedTeamMemberSortRadio = TeamTrackingStatusMapper.getStatusResId(prefs.getInt(PREFKEY_TEAM_MEMBER_SORT, DEFAULT_TEAM_MEMBER_SORT), DEFAULT_TEAM_MEMBER_SORT_RADIO_ID);

            m_selectedTeam.clear();
            final Set<String> storedSet = prefs.getStringSet(PREFKEY_TEAM_MEMBER_SELECTION, null);
            if (null != storedSet)
            {
                m_selectedTeam.addAll(storedSet);
            }
        }
    }

    private final HashSet<String> m_selectedTeam = new HashSet<>();

    public final void saveTeamPreferences()
    {
        // Mirror of loadTeamPreferences: the sort is stored as a status code with the selected
        // address set, applied asynchronously.
        if (null != m_views.teamMemberSortRadio)
        {
            final int sortStatusCode = TeamTrackingStatusMapper.getStatusCode(m_checkedTeamMemberSortRadio, DEFAULT_TEAM_MEMBER_SORT);
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
            prefs.putInt(PREFKEY_TEAM_MEMBER_SORT, sortStatusCode);
            prefs.putStringSet(PREFKEY_TEAM_MEMBER_SELECTION, m_selectedTeam);
            prefs.apply();
        }
    }

    /**
     * Chain the RmaSwapOptions and then project devices requests. If successful, begin UAC with the resulting devices.
     */
    public final void fetchRmaSwapOptions() {
        Long imei = m_loginManager.getLoggedInStatus().deviceImei();

        // Nothing starts without a device IMEI.
        if (imei == null) {
            return;
        }

        setActivationProgressVisible(true);
        GarminCredentials credentials = m_loginManager.getGarminCredentials();

        // Fetches swap options; when present, fetches display information for their source devices
        // and maps both into UAC devices, while an absent option yields an empty list. On the main
        // thread a non-empty list opens the service proposal, an empty one the plain activation
        // flow, and any error also falls back to the activation flow.
        Disposable disposable = JavaSuspendHelper.INSTANCE.rmaSwapOptions(garminMessengerClient, credentials, imei)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object value) {
                        Optional optionalRmaSwapOptions = (Optional) value;
                        if (optionalRmaSwapOptions.isPresent()) {
                            final RmaSwapOptions rmaSwapOptions = (RmaSwapOptions) optionalRmaSwapOptions.get();
                            return JavaSuspendHelper.INSTANCE
                                    .deviceDisplayInformation(garminMessengerClient,
                                            credentials,
                                            RmaSwapMappingsKt.toDeviceIdentifiers(rmaSwapOptions.getSourceDevices()))
                                    .map(new Function() {
                                        @Override
                                        public Object apply(Object optionalDevices) {
                                            // Missing display information becomes an empty list,
                                            // so the mapping still runs from the source devices
                                            // alone.
                                            List devices = (List) ((Optional) optionalDevices).orElse(new ArrayList<>());

                                            return RmaSwapMappingsKt.toUacDevices(rmaSwapOptions.getSourceDevices(), devices);

                                        }
                                    });
                        }
                        return io.reactivex.Single.just(new ArrayList<>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> launchDeviceSetup(imei, (List) list),
                        err -> onRmaSwapFailed(imei, (Throwable) err));
        compositeDisposableForActivation.add(disposable);
    }

    public final void onRmaSwapFailed(Long imei, Throwable error) {
        Timber.d("Chaining rmaSwapOptions and device info failed: " + error.getMessage());
        setActivationProgressVisible(false);
        startActivity(m_activityIntents.openActivationFlow(imei, false));
    }


    public final void launchDeviceSetup(Long imei, List deviceList) {
        setActivationProgressVisible(false);
        // The proposal screen is started for a result under code 102; a null or empty list goes
        // straight to the activation flow.
        if (deviceList != null && !deviceList.isEmpty()) {
            Intent composeIntent = m_activityIntents.openAdditionalServiceProposal(imei.toString(), new ArrayList<>(deviceList), false);
            startActivityForResult(composeIntent, 102);
        } else {
            startActivity(m_activityIntents.openActivationFlow(imei, false));
        }
    }

    public void launchMapDownload() {
        // Opens the map screen on a rectangle built by GeoRect.aroundPoint with 0.001 around the
        // last known location, or with no rectangle when there is no fix.
        Location location = GpsLocationManager.getInstance(getApplicationContext()).getLastKnownLocation();
        Intent intent;
        if (location != null) {
            GeoPoint userLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
            // Suggested download region around the user's current location.
            GeoRect boundingRect = GeoRect.aroundPoint(userLocation, 0.001);
            intent = m_activityIntents.openMapAt(boundingRect);
        } else {
            intent = m_activityIntents.openMapAt(null);
        }
        startActivity(intent);
    }

    public void launchMapFromCurrentView() {
        // Opens the same screen on the currently visible map area, or with null while views are
        // missing.
        GeoRect bounds = null;
        if (null != m_views) {
            if (m_views.mapView != null) {
                bounds = m_views.mapView.getGeoRectInset(0, 0);
            }
        }

        startActivity(m_activityIntents.openMapAt(bounds));
    }

    public final void startMapTypeNamesTask() {
        // The handle is kept so onDestroy can cancel the task.
        updateMapTypeNamesTask = new com.zendevan.components.map.netlink.UpdateMapTypeNamesTask(this, m_deploymentEnvironmentManager.getMapPackageWebService());
        updateMapTypeNamesTask.execute();
    }

    public final boolean hasLocalMapFiles() {
        // True as soon as any non-hunt map directory path exists on disk; null paths are skipped
        // and an empty list gives false.
        for (String path: MapStorageUtils.getMapDirsExcludingHunt(getApplicationContext())) {
            if (path != null) {
                File mapDir = new File(path);
                if (mapDir.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    private final TrackingServiceConnection m_mobileTrackingService = new TrackingServiceConnection();

    /**
     * Binds the mobile tracking service with BIND_AUTO_CREATE from onCreate and unbinds in
     * onDestroy; the flag turns an unbind without a bind into a no-op.
     */
    public class TrackingServiceConnection
    {
        // whether the tracking service is currently bound
        private boolean m_isBound;

        public void bindTrackingService()
        {
            bindService(m_serviceIntents.createMobileTrackingIntent(),
                    m_connection, Context.BIND_AUTO_CREATE);
            m_isBound = true;
        }

        public void unbindTrackingService()
        {
            if (m_isBound)
            {
                unbindService(m_connection);
                m_isBound = false;
            }
        }

        private final ServiceConnection m_connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service)
            {
                // Only the service's local binder is accepted; its track log's overlay data source
                // goes to the track log overlay, which initOverlays created before the bind.
                if (service instanceof MobileTrackingService.TrackingLocalBinder)
                {
                    MobileTrackingService.TrackingLocalBinder sBinder = (MobileTrackingService.TrackingLocalBinder)service;
                    if (null != m_trackLogOverlayManager)
                    {
                        m_trackLogOverlayManager.setMobileDataSource(sBinder.getTrackLog().getOverlayDataSource());
                    }
                }
                else
                {
                    Timber.d("Error in onServiceConnected: service parameter is null or an unexpected type.");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className)
            {
            }
        };
    }

    /**
     * Set by initOverlays for landscape screens that are not LARGE; the listener is attached in
     * onDrawerHeightChanged.
     */
    private boolean m_shouldUpdateZoomButtonsPosition;
    private ViewTreeObserver.OnGlobalLayoutListener m_zoomButtonsGlobalLayoutListener;

    /**
     * Looks up every view once after setContentView. Team panel views may be absent from a layout,
     * which is why callers check teamTrackingPanel or teamMemberCenter for null; the button cards
     * are wrapped in view holders.
     */
    public static class MapViews {
        private final ViewGroup teamTrackingPanel;
        /* list of TeamTrackingMember objects. */
        private final ListView teamListView;
        private final TextView teamMemberSelectAllNone;
        private final TextView teamMemberCenter;
        private final TextView teamMemberDetails;

        private final RadioGroup teamMemberSortRadio;
        private final LocateTeamButtonViewHolder locateTeamButton;

        private final GLMapViewTouch mapView;
        private final ProgressBar activationStartProgressView;

        private final MapScaleBarView scaleBarView;

        private final LocateMeButtonViewHolder locateMeToggleButton;
        private final MapInfoFieldsView infoFieldsView;
        private final Space infoFieldsSpace;
        private final CollapsibleDrawer infoFieldsDrawer;
        private final NorthIndicatorButtonViewHolder northIndicatorButton;
        private final ZoomButtonsViewHolder zoomButtonsViewHolder;
        private final ConstraintLayout noaaChartsBanner;
        private final Button noaaChartsDismissButton;
        private final TextView noaaBannerTextView;
    
        private final SimplifiedBannerViews simplifiedBanner;
        /**
         * Root and text of the plan change banner, shown and hidden by updatePlanChangeBanner.
         */
        public static final class SimplifiedBannerViews {
            private final ConstraintLayout root;
            private final TextView textView;
            
            public SimplifiedBannerViews(Activity activity, int rootId, int textViewId) {
                this.root = activity.findViewById(rootId);
                this.textView = activity.findViewById(textViewId);
            }
        }


        public MapViews(Activity baseView) {
            teamTrackingPanel = baseView.findViewById(R.id.team_list_panel);
            teamListView = baseView.findViewById(R.id.team_member_list);
            teamMemberSelectAllNone = baseView.findViewById(R.id.team_list_select_all_none);
            teamMemberCenter = baseView.findViewById(R.id.team_list_center);
            teamMemberDetails = baseView.findViewById(R.id.team_list_details);
            teamMemberSortRadio = baseView.findViewById(R.id.team_member_sort_options);
            locateTeamButton = new LocateTeamButtonViewHolder(baseView.findViewById(R.id.locate_team_card));
            mapView = baseView.findViewById(R.id.mapview);
            activationStartProgressView = baseView.findViewById(R.id.activationStartProgress);
            scaleBarView = baseView.findViewById(R.id.scale_bar);
            locateMeToggleButton = new LocateMeButtonViewHolder(baseView.findViewById(R.id.locate_me_card));
            infoFieldsView = baseView.findViewById(R.id.info_fields);
            infoFieldsSpace = baseView.findViewById(R.id.info_fields_space);
            infoFieldsDrawer = baseView.findViewById(R.id.info_fields_drawer);
            northIndicatorButton = new NorthIndicatorButtonViewHolder(baseView.findViewById(R.id.north_indicator_card));
            zoomButtonsViewHolder = new ZoomButtonsViewHolder(baseView.findViewById(R.id.map_zoom_buttons_view_holder));
            noaaChartsBanner = baseView.findViewById(R.id.noaa_charts_banner);
            noaaChartsDismissButton = baseView.findViewById(R.id.noaa_charts_dismiss_btn);
            noaaBannerTextView = baseView.findViewById(R.id.noaa_banner_message_text_view);
            simplifiedBanner = new SimplifiedBannerViews(baseView, R.id.simplified_banner_item, R.id.simplified_banner_text);
        }
    }

    public final void updateZoomButtonsState() {
        // Magnitude 17 marks the zoom-in limit and magnitude 0 at zoom 1.0 the zoom-out limit;
        // anything else leaves the buttons in their default state. Called after each zoom and on
        // resume.
        int magLevel = m_views.mapView.getProjection().getMag();
        if (magLevel == 17) {
            m_views.zoomButtonsViewHolder.updateZoomButtons(ZoomButtonsViewHolder.ZoomState.ZOOMED_TO_MAX);
        } else if ((magLevel == 0) && (m_views.mapView.getProjection().getZoom() == 1d)) {
            m_views.zoomButtonsViewHolder.updateZoomButtons(ZoomButtonsViewHolder.ZoomState.ZOOMED_TO_MIN);
        } else {
            m_views.zoomButtonsViewHolder.updateZoomButtons(ZoomButtonsViewHolder.ZoomState.DEFAULT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sign-in started from the activation dialog, UAC is marked as started
        // from the prompt and the swap options chain begins.
        if ((requestCode == MyInReachActivity.ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE.intValue()) && (resultCode == RESULT_OK)) {
            try {
                wasUacStartedFromActivationPrompt = true;
                fetchRmaSwapOptions();
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Return Unit so they can serve as the flow collectors in onCreate; they only store the latest
     * value.
     */
    public final Unit setSubscriptionState(SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
        return Unit.INSTANCE;
    }

    public final Unit setActivationJobActivityType(ActivationJobEntity.ActivityType activityType) {
        this.activationJobActivityType = activityType;
        return Unit.INSTANCE;
    }

    public final void checkActivationPrompt() {
        // Runs on each resume for active users who have not yet seen the activation dialog. Paired
        // but signed out: the dialog shows directly when activation is needed. Signed in and
        // paired with an IMEI: subscription info is fetched on io and handleSubscriptionInfo
        // decides; any other status does nothing.
        Boolean isActiveUser = UserTypeChecks.INSTANCE.isActiveUser(this);
        if (!com.zendevan.appcore.ActivationDialogPrefs.INSTANCE.isActivationDialogShown(this) && isActiveUser) {
            // A non-null activity type means an activation job is in progress, which
            // handleSubscriptionInfo uses to hold back the dialog.
            final boolean hasNewActivationJob = activationJobActivityType != null;
            final boolean needsActivation = (m_activationStateProvider.isUnactivated() || m_activationStateProvider.isActivated());

            switch (m_loginManager.getLoggedInStatus().getUacStatus()) {
                case PAIRED_AND_NOT_LOGGED_IN:
                    if (needsActivation) {
                        showActivationDialog();
                    }
                    break;
                case LOGGED_IN_AND_PAIRED:
                    if (m_loginManager.getLoggedInStatus().deviceImei() != null) {
                        eventAnalytics.logEvent(EarthmateAnalytics.Event.SubscriptionInfoTriggerFromActivationPrompt);
                        Disposable disposable = garminMessengerClient
                                .getSubscriptionInfoRx(m_loginManager.getGarminCredentials(), m_loginManager.getLoggedInStatus().deviceImei().toString())
                                .subscribeOn(Schedulers.io())
                                .subscribe(subscriptionBundle -> handleSubscriptionInfo(needsActivation, hasNewActivationJob, (Optional) subscriptionBundle),
                                        error -> logSubscriptionInfoError((Throwable) error));
                        compositeDisposable.add(disposable);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public final void showActivationDialog() {
        // Two-button dialog that touching outside cannot cancel. The positive button signs in for
        // a result handled in onActivityResult, or starts the swap chain, depending on status;
        // either button records the dialog as shown so checkActivationPrompt does not show it
        // again.
        Dialog activationAlert = com.zendevan.appcore.DialogFactory.createTwoButtonDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            switch (m_loginManager.getLoggedInStatus().getUacStatus()) {
                                case PAIRED_AND_NOT_LOGGED_IN:
                                    startActivityForResult(m_activityIntents.openLogin(Boolean.FALSE), MyInReachActivity.ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE.intValue());
                                    break;
                                case LOGGED_IN_AND_PAIRED:
                                    fetchRmaSwapOptions();
                                    break;
                                default:
                                    break;
                            }
                        } catch (ActivityNotFoundException e) {
                        }
                        com.zendevan.appcore.ActivationDialogPrefs.INSTANCE.setActivationDialogShown(getApplicationContext(), true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        com.zendevan.appcore.ActivationDialogPrefs.INSTANCE.setActivationDialogShown(getApplicationContext(), true);
                    }
                });
        activationAlert.setCanceledOnTouchOutside(false);
        activationAlert.show();
    }

    public final void loadSubscriptionStatus() {
        // Logs an analytics event and starts the plan fetch-and-save; the disposable lives until
        // onDestroy.
        eventAnalytics.logEvent(EarthmateAnalytics.Event.SubscriptionInfoTriggerFromMap);
        final Disposable disposable = JavaSuspendHelper.INSTANCE.fetchPlanInfoAndSaveInDatabaseRx(subscriptionsManager);
        compositeDisposable.add(disposable);
    }

    public final void loadDeviceConfiguration() {
        // Fetches and saves the simplified banner state on io for supported users who have not
        // opened the plan change details and have an IMEI; a present state goes to
        // applyBannerState, an absent one is ignored.
        final Boolean isSupportedUser = UserTypeChecks.INSTANCE.isSupportedUser(this);
        if (!com.zendevan.appcore.PlanChangeDetailsPrefs.INSTANCE.isPlanChangeDetailsWebviewShown(this) && isSupportedUser) {
            final GarminCredentials credentials = m_loginManager.getGarminCredentials();
            final Long deviceImei = m_loginManager.safeGetDeviceImei();

            if (deviceImei != null) {
                final Disposable disposable = JavaSuspendHelper.INSTANCE
                        .fetchAndSaveSimplifiedBannerState(garminMessengerClient, credentials, deviceImei.toString())
                        .subscribeOn(Schedulers.io())
                        .subscribe(simplifiedBannerState -> handleBannerOptional((Optional) simplifiedBannerState),
                                error -> logSimplifiedBannerError((Throwable) error));
                compositeDisposable.add(disposable);
            }
        }
    }

    public final void handleBannerOptional(Optional simplifiedBannerState){
        simplifiedBannerState.ifPresent(it -> applyBannerState((SimplifiedBannerState) it));
    }

    public final void updatePlanChangeBanner() {
        // Hides the banner once the details page has been opened, for unsupported users, or when
        // the stored text is empty; otherwise shows the stored text. A tap records the page as
        // opened, so the next call hides the banner, and opens the plan change details page.
        final Boolean isPlanChangeEnabled = UserTypeChecks.INSTANCE.isSupportedUser(this);
        final Boolean isPlanChangeDetailsWebviewShown = com.zendevan.appcore.PlanChangeDetailsPrefs.INSTANCE.isPlanChangeDetailsWebviewShown(this);
        final String simplifiedBannerState = SimplifiedBannerPrefs.INSTANCE.getSimplifiedBannerStateText(this);
        if (isPlanChangeDetailsWebviewShown || !isPlanChangeEnabled || "".equals(simplifiedBannerState)) {
            m_views.simplifiedBanner.root.setVisibility(View.GONE);
        } else {
            m_views.simplifiedBanner.root.setVisibility(View.VISIBLE);
            m_views.simplifiedBanner.textView.setText(SimplifiedBannerPrefs.INSTANCE.getSimplifiedBannerStateText(this));
            m_views.simplifiedBanner.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.zendevan.appcore.PlanChangeDetailsPrefs.INSTANCE.setPlanChangeDetailsWebviewShown(MapActivity.this, true);
                    startActivity(m_activityIntents.openWebPage(ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS.name()));
                }
            });
        }
    }

    public final void syncDeviceAddress(String address) {
        // Association is attempted only when CompanionDeviceUtil reports a new enough platform.
        if (CompanionDeviceUtil.INSTANCE.isAndroid8OrNewer()) {
            CompanionDeviceUtil.INSTANCE.associateDevice(this, address);
        }
    }

    public final void updateCenterButtonIcon()
    {
        // Locked icon while Center mode is on, unlocked otherwise.
        int icon = m_centerOnTeamSelection ? R.drawable.ic_lock_locked_black_24x : R.drawable.ic_lock_unlocked_black_24x;

        m_views.teamMemberCenter.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    public final void updateNoaaBanner(MapDataConnection[] connections) {
        // Shown when the charts helper reports an active window or a due update for these
        // connections; the message resource is formatted with a string resource, rendered from
        // html and made link-clickable.
        if (m_noaaChartsHelper.isWindowActive() || m_noaaChartsHelper.isNoaaUpdateDue(connections)) {
            String noaaNoticeText = getString(m_noaaChartsHelper.getMessageResId(), getString(R.string.inreach));
            m_views.noaaBannerTextView.setText(Html.fromHtml(noaaNoticeText));
            m_views.noaaBannerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            m_views.noaaChartsBanner.setVisibility(View.VISIBLE);
        } else {
            m_views.noaaChartsBanner.setVisibility(View.GONE);
        }
    }

    public final boolean isTeamTrackingAvailable() {
        // Needs both a team panel in the layout and team tracking enabled in the current
        // configuration.
        if (null == m_views.teamTrackingPanel) {
            return (false);
        }

        return (m_deviceConfigurationManager.getCurrentConfiguration().isTeamTrackingEnabled());
    }

    public final void updateTeamButtons()
    {
        // Details is enabled only with exactly one selected member, matching the single-selection
        // assumption in its click handler.
        boolean enable = (m_selectedTeam.size() == 1);

        int iconId = enable ? R.drawable.ic_details_black_24x : R.drawable.ic_details_open_inreach_black_24x;
        int textColor = getResources().getColor(enable ? R.color.light_blue : R.color.light_gray);

        m_views.teamMemberDetails.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        m_views.teamMemberDetails.setTextColor(textColor);
        m_views.teamMemberDetails.setEnabled(enable);
    }

    public final void refreshTeamListSort()
    {
        if (null != m_teamListAdapter)
        {
            m_teamListAdapter.setSortMode(TeamTrackingStatusMapper.getStatusCode(m_checkedTeamMemberSortRadio, DEFAULT_TEAM_MEMBER_SORT));
            updateTeamListChecks();
        }
    }

    public final void refreshTeamState()
    {
        // The center mode is read before the new state loads, then the adapter gets the new
        // members and the map re-fits if Lock or Center is active.
        int centerMode = computeCenterMode();
        m_teamState = TeamTrackingRepository.getInstance(this).getTeamStateCopy();
        if (hasTeamListAdapter())
        {
            m_teamListAdapter.updateMembers(m_teamState);
            updateTeamListChecks();
        }

        if (TEAM_MEMBER_ZOOM_DISABLED != centerMode)
        {
            zoomToTeamMembers(centerMode);
        }
    }

    public final void updateTeamHeader()
    {
        updateSelectAllNoneLabel();
        updateTeamButtons();
    }

    public final void updateTeamListChecks()
    {
        // Rebuilds the list checks from m_selectedTeam by position, so it must run after every
        // sort or member change, and it needs a non-null adapter. Addresses not in the list stay
        // in the set but show no check.
        m_views.teamListView.clearChoices();

        boolean firstItem = true;
        for (int index=0; index < m_teamListAdapter.getCount(); ++index)
        {
            TeamTrackingMember member = (TeamTrackingMember) m_teamListAdapter.getItem(index);
            if ( (null != member) && m_selectedTeam.contains(member.address))
            {
                m_views.teamListView.setItemChecked(index, true);
                firstItem = false;
            }
        }

        if (firstItem)
        {
            // Nothing is checked: force a layout pass so the cleared selection is redrawn.
            m_views.teamListView.requestLayout();
        }
    }

    public final IntentFilter createLocalBroadcastFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_preferences_updated));
        intentFilter.addAction(getString(R.string.action_teamtracking_configuration_updated));
        intentFilter.addAction(getString(R.string.action_teamtracking_data_changed));
        intentFilter.addAction(getString(R.string.action_mapdownload_state_changed));
        intentFilter.addAction(getString(R.string.action_highlighted_connections_changed));

        return intentFilter;
    }

    public final void updateSelectAllNoneLabel()
    {
        if (null == m_teamState)
        {
            return;
        }

        // With 2 of 5 selected the button reads select all; with 5 of 5 it reads select none,
        // matching its click handler's toggle.
        int selectedCount = m_selectedTeam.size();
        int totalCount = m_teamState.getTeamMemberCount();

        boolean selectAll = selectedCount != totalCount;
        m_views.teamMemberSelectAllNone.setText(selectAll ? R.string.select_all : R.string.select_none);
    }

    public final int computeCenterMode()
    {
        // Lock takes priority over Center; with neither the mode is disabled.
        if (m_views.locateTeamButton.isChecked())
        {
            return TEAM_MEMBER_ZOOM_ALL_MEMBERS;
        }
        else if ((null != m_views.teamMemberCenter) && m_centerOnTeamSelection)
        {
            return TEAM_MEMBER_ZOOM_SELECTED_MEMBERS;
        }

        return TEAM_MEMBER_ZOOM_DISABLED;
    }

    /**
     * Filter team members and center the map on a boundary focused on the provided collection
     *
     * @param selectZoomMode    indicates which team members to pass into the boundary
     */
    public final boolean zoomToTeamMembers(int selectZoomMode) {
        // Collects members allowed by the mode's predicate, keeps those with valid coordinates and
        // fits the map to their bounds. For a selection mode, null bounds, for example selected
        // members without any fix, return false so the caller can uncheck Lock.
        Collection<TeamTrackingMember> members = m_teamState.filterMembers(selectTeamPredicate(selectZoomMode));

        List<GeoPoint> geoPointsWithFix = new ArrayList<>(members.size());
        for (TeamTrackingMember member : members) {
            if (member.hasValidCoordinates())
            {
                geoPointsWithFix.add(new GeoPoint(member.latitude, member.longitude));
            }
        }

        GeoRect mercatorMbr = GeoUtils.boundsOf(geoPointsWithFix);

        if ((null == mercatorMbr) && (TEAM_MEMBER_ZOOM_DISABLED != selectZoomMode)) {
            return (false);
        }

        m_views.mapView.getActionInterface().autoZoomToMbr(mercatorMbr);
        return (true);
    }

    public final com.zendevan.libcore.Predicate selectTeamPredicate(int zoomMode) {
        switch (zoomMode)
        {
            case TEAM_MEMBER_ZOOM_ALL_MEMBERS:
            {
                return (TEAM_MEMBER_ALL_OF_PRECICATE);
            }

            case TEAM_MEMBER_ZOOM_SELECTED_MEMBERS:
            {
                return (m_teamMemberSelectionPredicate);
            }

            default:
            {
                return (TEAM_MEMBER_NONE_OF_PREDICATE);
            }
        }
    }

    public final void logNativeHeapAndTrim() {
        // Logs native heap figures with Locale.US formatting, then asks the map view to release
        // memory while views exist.
        Timber.d(String.format(Locale.US, "Native Heap Free: %d, Size: %d, AllocSize: %d",
                Debug.getNativeHeapFreeSize(), Debug.getNativeHeapSize(),
                Debug.getNativeHeapAllocatedSize()));

        if (null != m_views) {
            m_views.mapView.onLowMemory();
        }
    }

    public final void centerOnRouteFollower() {
        // Sends the route follower's position to the map as the next stop; nothing happens without
        // a follower, a position or views.
        IRouteFollower follower = m_routeManager.getStatus().getFollower();
        if (null != follower) {
            GeoPoint position = follower.getPosition();
            if ((null != m_views) && (null != position)) {
                m_views.mapView.getActionInterface().nextStop(position.getLatitude(), position.getLongitude());
            }
        }
    }

    public final void restoreZoomButtonState() {
        // The zoom buttons' container follows the preference, then their state is recomputed.
        m_views.zoomButtonsViewHolder.setContainerVisible(m_preferences.isZoomButtonsEnabled());
        updateZoomButtonsState();
    }

    /**
     * Requests the notification permissions from BluetoothHelper under the given code; onCreate
     * calls it when CompanionDeviceUtil says they are needed.
     */
    public final boolean requestNotificationPermissions(int requestCode) {
        final Collection<String> tiramisuPerms =
                BluetoothHelper.getNotificationPermissions();

        return PermissionRequestHelper.requestPermissionsIfNeeded(this, tiramisuPerms, requestCode, 7);
    }

    @Override
    public void clearPin() {
        if (m_views != null) {
            m_views.mapView.getAnnotationController().clearSelectedPoint();
        }
    }

    /**
     * Single object registered with the map view for projection, state and pin-tap events.
     */
    public class MapStateListener implements StateListenerRegistry, ViewAttachable, MapGestureHandler.GeoPointListener {
        @Override
        public void addStateListener(MapActivityStateMachine.MapViewState state) {
            // On each map state: refreshes the rotation and locate-me buttons, drops Center and
            // Lock when the map is not fitted to bounds, sets info field coordinate mode 1 in Pan
            // lock and 0 otherwise, sets resting state 0 only in User lock, and locks rotation
            // when north-up.
            if (state != null) {
                MapActivityStateMachine.LocateMeButtonState buttons = MapActivityStateMachine.locateMeButtonState(state, m_routingContextInfo);
                MapActivityStateMachine.MapRotationButtonState northIndicatorButtonState = MapActivityStateMachine.getRotationButtonState(state);

                if (m_views != null) {
                    // Update view using the new map state
                    m_views.northIndicatorButton.updateRotation(state, northIndicatorButtonState);
                    m_views.locateMeToggleButton.updateState(buttons);

                    // Uncheck 'Center' and 'Lock' when the map is not fitted to an MBR
                    if (!state.isUseMbr()) {
                        if (null != m_views.teamMemberCenter) {
                            m_centerOnTeamSelection = false;
                            updateCenterButtonIcon();
                        }

                        m_views.locateTeamButton.setChecked(false);
                    }

                    m_views.infoFieldsView.setCoordinateMode(state.getUserLockMode() == MapActivityStateMachine.UserLockMode.Pan ?
                            1 : 0);

                    if (MapActivityStateMachine.UserLockMode.User == state.getUserLockMode()) {
                        m_views.mapView.setRestingState(0);
                    } else {
                        m_views.mapView.setRestingState(1);
                    }

                    m_views.mapView.setRotationLocked(MapActivityStateMachine.Orientation.NorthUp == state.getOrientation());
                }
            }
        }

        @Override
        public void setView(MapProjection mapProjection) {
            // On each projection change the scale bar and north indicator get the projection, and
            // the info fields get its center as a Location.
            if (m_views != null) {
                m_views.scaleBarView.setView(mapProjection);
                m_views.northIndicatorButton.setView(mapProjection);

                GeoPoint centerGeoPoint = mapProjection.getCenter();
                Location centerPointLocation = new Location("");
                centerPointLocation.setLatitude(centerGeoPoint.getLatitude());
                centerPointLocation.setLongitude(centerGeoPoint.getLongitude());
                m_views.infoFieldsView.setMapCenter(centerPointLocation);
            }
        }

        @Override
        public void onPointSelected(GeoPoint point) {
            // The pick padding is half of 40 dp in pixels: at density 2.0, 80 px gives 40; at
            // 2.625, 105 px gives 52.5, rounded to 53.
            float pinRadiusInDp = 40;
            float pinRadiusInPx = pinRadiusInDp * getResources().getDisplayMetrics().density;

            int touchPadding = Math.round(pinRadiusInPx / 2);
            m_views.mapView.pickAt(point, touchPadding);
        }
    }

    /**
     * Runs once per attachment: it removes itself, then lays out the zoom buttons horizontally
     * with 10 dp top and right margins on the zoom-in button when the container is under 400 px
     * tall, or vertically with zero margins otherwise. Example: a 350 px container at density 2
     * gets 20 px margins.
     */
    public class ZoomButtonsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final int CONTAINER_HEIGHT_THRESHOLD = 400; // Minimum height for buttons container.
        private final int BUTTON_MARGIN = 10;

        @Override
        public void onGlobalLayout() {
            // Remove the listener to avoid re-running code on subsequent layout updates
            m_views.zoomButtonsViewHolder.mapZoomButtonsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            final View mapZoomButtonsContainer = m_views.zoomButtonsViewHolder.mapZoomButtonsContainer;
            final LinearLayout mapZoomButtonsLinearLayout =
                    m_views.zoomButtonsViewHolder.mapZoomButtonsLinearLayout;
            final View mapZoomInButton = m_views.zoomButtonsViewHolder.mapZoomInButton;

            if (mapZoomButtonsContainer.getHeight() < CONTAINER_HEIGHT_THRESHOLD) {
                mapZoomButtonsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                final ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) mapZoomInButton.getLayoutParams();
                final float marginPx =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, BUTTON_MARGIN,
                                getResources().getDisplayMetrics());
                params.topMargin = (int)marginPx;
                params.rightMargin = (int)marginPx;
                mapZoomInButton.setLayoutParams(params);
            } else {
                mapZoomButtonsLinearLayout.setOrientation(LinearLayout.VERTICAL);
                final ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) mapZoomInButton.getLayoutParams();
                final float marginPx =
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 0,
                                getResources().getDisplayMetrics());
                params.topMargin = (int)marginPx;
                params.rightMargin = (int)marginPx;
                mapZoomInButton.setLayoutParams(params);
            }
        }
    }
    
    /**
     * Shared lock and storage for the latest fix and azimuth.
     */
    private final LocationState m_locData = new LocationState();

    /**
     * Injected history manager used by initOverlays for history markers and lines.
     */
    HistoryManager m_historyManager;

    /**
     * Shows the activation dialog when no subscription was found for a device that needs activation.
     */
    private static class MapActivityRefresher implements Runnable {

        /**
         * The weak reference lets a queued runnable run after the activity is gone without keeping
         * it alive; it acts only on a live, non-finishing activity.
         */
        private final WeakReference <MapActivity> mapActivityRef;

        public MapActivityRefresher(MapActivity mapActivity) {
            this.mapActivityRef = new WeakReference<>(mapActivity);
        }

        @Override
        public void run() {
            MapActivity mapActivity = this.mapActivityRef.get();
            if (mapActivity != null && !mapActivity.isFinishing()) {
                mapActivity.showActivationDialog();
            }
        }
    }

    /**
     * Posted by applyBannerState from a background thread; it refreshes the plan banner only when
     * the activity is alive, not finishing and has its views.
     */
    private static class MapActivityUpdater implements Runnable {

        private final WeakReference <MapActivity> mapActivityRef;

        public MapActivityUpdater(MapActivity mapActivity) {
            this.mapActivityRef = new WeakReference<>(mapActivity);
        }

        @Override
        public void run() {
            MapActivity mapActivity = this.mapActivityRef.get();
            if (mapActivity != null && !mapActivity.isFinishing() && null != mapActivity.m_views) {

                mapActivity.updatePlanChangeBanner();
            }
        }
    }

}
