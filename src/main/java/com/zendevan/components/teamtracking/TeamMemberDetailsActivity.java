/*
 * Shows one team member's position and derived figures, keeps them current, and offers navigating
 * to, messaging or mapping that member. The member address arrives as an intent extra in
 * onNewIntent. reloadMember looks that address up in a copy of the repository's team state and
 * binds seven info fields to TeamMemberDataItem adapters. While resumed, the activity observes the
 * repository, passes GPS fixes to the distance and bearing adapters, and runs a 30-second timer
 * that refreshes the last-update field. The navigate button toggles a route through RouteManager;
 * when no Bluetooth device is connected it first goes through a permission check and a
 * location-settings check.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.TeamTrackingMapLayer;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.RouteStatus;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.MapViewActionDispatcher;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TeamMemberDetailsActivity extends BaseNavDrawerActivity
        implements TeamTrackingObserver, GpsLocationListener, LocationSettingsDialog.LocationSettingsListener
{
    /**
     * Zoom applied to the embedded map on each resume; the View on Map button uses its own level
     * when it opens the full map.
     */
    private static final int INITIAL_MAP_ZOOM = 15;

    /**
     * Request code that ties onRequestPermissionsResult back to the navigate button's permission
     * request.
     */
    private static final int REQUEST_NAVIGATE_BUTTON = 0;
    private static final int VIEW_ON_MAP_BUTTON_ZOOM_LEVEL = 11;

    /**
     * Consulted when the Up button is pressed to decide whether the team list has to be reopened
     * explicitly.
     */
    TeamTrackingAvailability m_teamTrackingTabletLayoutManager;
    DeviceConfigurationRepository m_deviceConfigurationManager;
    RouteManager m_routeManager;
    ResourceProvider m_mapEngineResources;
    MapStringFormatter m_mapStringFormatter;
    RecipientAddressParser m_recipientAddressParser;

    private GLMapView m_mapView;
    private InfoFieldView m_distanceView;
    private InfoFieldView m_bearingView;
    private InfoFieldView m_coordsView;
    private InfoFieldView m_lastUpdateView;
    private InfoFieldView m_speedView;
    private InfoFieldView m_headingView;
    private InfoFieldView m_elevationView;
    private TeamTrackingMapLayer m_overlayMgr;
    private TeamTrackingMember m_member;
    /**
     * Set only from the intent extra; while it is null, most actions return without doing
     * anything.
     */
    private String m_memberAddress;
    /**
     * Obtained lazily in reloadMember, so it stays null until a member address is known.
     */
    private TeamTrackingRepository m_db;
    private Timer m_lastUpdateTimer;
    /**
     * Set when location permission is granted for the navigate button, and consumed in
     * onPostResume to continue the navigation start that the permission prompt interrupted.
     */
    private boolean m_navigateButtonPendingPermissionGranted;

    /**
     * Initializes views and wires listeners.
     */
    private void initViews()
    {
        m_mapView = (GLMapView) findViewById(R.id.member_detail_map);
        m_distanceView = (InfoFieldView) findViewById(R.id.member_detail_distance);
        m_bearingView = (InfoFieldView) findViewById(R.id.member_detail_bearing);
        m_coordsView = (InfoFieldView) findViewById(R.id.member_detail_coords);
        m_lastUpdateView = (InfoFieldView) findViewById(R.id.member_detail_time);
        m_speedView = (InfoFieldView) findViewById(R.id.member_detail_speed);
        m_headingView = (InfoFieldView) findViewById(R.id.member_detail_heading);
        m_elevationView = (InfoFieldView) findViewById(R.id.member_detail_elevation);
        Button navigateButton = (Button) findViewById(R.id.member_detail_navigation_btn);
        Button messageButton = (Button) findViewById(R.id.member_detail_message_btn);
        Button mapButton = (Button) findViewById(R.id.member_detail_view_map_btn);

        // The layer draws the member onto m_mapView and must exist before redrawMemberOnMap runs
        // in onResume.
        m_overlayMgr = new TeamTrackingMapLayer(this, m_mapView, m_mapEngineResources);
        m_mapView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openMemberOnMap();
            }
        });

        navigateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button works as a toggle: a route that is already following this member is
                // stopped, otherwise a new one is started.
                if (isMemberRouteActive()) {
                    m_routeManager.stopRoute();
                    updateNavigateButtonText();
                }
                else {
                    IridiumManager iridium = IridiumManager.getInstance(TeamMemberDetailsActivity.this);
                    // With a Bluetooth-connected device navigation starts directly; otherwise the
                    // phone's own location is needed, so permissions are checked first.
                    if (iridium.isBluetoothConnected()) {
                        startNavigationToMember();
                    }
                    else {
                        List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                                                                        Manifest.permission.ACCESS_COARSE_LOCATION);
                        boolean granted = PermissionRequestHelper.requestPermissionsIfNeeded(TeamMemberDetailsActivity.this,
                                                                                                    permissions,
                                                                                                    REQUEST_NAVIGATE_BUTTON,
                                                                                                    0);
                        // If permissions were not yet granted, a request is shown and the flow
                        // continues later from onRequestPermissionsResult and onPostResume.
                        if (granted) {
                            // Navigation starts only when showIfSourceLow reports that it showed
                            // no dialog; when it did show one, onLocationSourceChanged may start
                            // navigation later.
                            if (!LocationSettingsDialog.showIfSourceLow(TeamMemberDetailsActivity.this, 2, 1, 0)) {
                                startNavigationToMember();
                            }
                        }
                    }
                }
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendMessageToMember();
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openMemberOnMap();
            }
        });
    }

    /**
     * Checks if the current member route is active.
     */
    private boolean isMemberRouteActive()
    {
        // Without an address no route can match, which covers the state before onNewIntent has
        // supplied one.
        if (m_memberAddress == null) {
            return false;
        }

        RouteStatus status = m_routeManager.getStatus();
        if (!status.isActive()) {
            return false;
        }
        IRouteFollower follower = status.getFollower();
        // A route counts as this member's only when its follower is a team member whose
        // description equals the stored address; any other active route leaves the button offering
        // to navigate.
        return follower.getObjectType() == IRouteFollower.RouteObjectType.TeamMember &&
                       follower.getDescription().equals(m_memberAddress);
    }

    private void startNavigationToMember()
    {
        if (m_memberAddress == null) {
            return;
        }
        m_routeManager.startTeamMember(this, m_memberAddress);
    }

    /**
     * Handles view on map button click.
     */
    private void openMemberOnMap()
    {
        // m_member is null when the address was not found in the team state, so there is no
        // position to open.
        if (m_member == null) {
            return;
        }

        GeoPoint point = new GeoPoint(m_member.latitude, m_member.longitude);
        startActivity(m_activityIntents.openPoint(point, VIEW_ON_MAP_BUTTON_ZOOM_LEVEL));
    }

    public final void reloadMember()
    {
        // Cleared first so that a member who has dropped out of the team state leaves m_member
        // null instead of keeping the old record.
        m_member = null;
        if (m_memberAddress == null) {
            updateNavigateButtonText();
            return;
        }

        if (m_db == null) {
            // Created here rather than in onCreate; onResume relies on this call, made through
            // redrawMemberOnMap, happening before it registers the observer.
            m_db = TeamTrackingRepository.getInstance(this);
        }

        TeamTrackingState state = m_db.getTeamStateCopy();
        // Linear search for the first member whose address equals the requested one; members with
        // a null address are skipped.
        for (TeamTrackingMember member : state.members) {
            if (member.address != null && member.address.equals(m_memberAddress)) {
                m_member = member;
                break;
            }
        }

        // Updated before the early return so the button label is correct even when the member is
        // missing.
        updateNavigateButtonText();
        if (m_member == null) {
            return;
        }

        setTitle(m_member.name);

        // Each field gets a fresh adapter over the same member, told apart by the integer passed
        // with it.
        m_distanceView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 1, m_member));
        m_bearingView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 2, m_member));
        m_coordsView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 3, m_member));
        m_lastUpdateView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 4, m_member));
        m_speedView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 5, m_member));
        m_headingView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 6, m_member));
        m_elevationView.setAdapter(new TeamMemberDataItem(m_mapStringFormatter, 7, m_member));

        // Messaging is enabled only when the address parses as a valid recipient.
        boolean isRecipientValid = m_recipientAddressParser.isValidAddress(m_memberAddress);
        findViewById(R.id.member_detail_message_btn).setEnabled(isRecipientValid);
    }

    public final void sendMessageToMember()
    {
        if (m_memberAddress == null) {
            return;
        }

        startActivity(m_activityIntents.openNewMessage(MessageConfiguration.builder().setAddress(m_memberAddress).build()));
    }

    public final void updateNavigateButtonText()
    {
        Button navigateButton = (Button) findViewById(R.id.member_detail_navigation_btn);
        if (isMemberRouteActive()) {
            navigateButton.setText(R.string.navtab_stop_route);
        }
        else {
            navigateButton.setText(R.string.navtab_navigate);
        }
    }

    public final void redrawMemberOnMap()
    {
        // Reloads first so that the overlay and the map position use the newest member record.
        reloadMember();
        if (m_mapView != null && m_member != null) {
            m_overlayMgr.updateTeamMember(m_member, false);
            MapViewActionDispatcher dispatcher = m_mapView.getActionInterface();
            // Moves the map's location marker to the member's coordinates rather than to the
            // phone's.
            dispatcher.userLocationUpdate(m_member.latitude, m_member.longitude);
        }
    }

    @Override
    public void onGpsStateChanged(int state)
    {

    }

    @Override
    public void onLocationChanged(Location location, int priority)
    {
        if (location == null) {
            return;
        }

        // GPS updates can arrive before the views are found or before a member has been loaded and
        // its adapters attached; such fixes are dropped.
        if (m_distanceView == null || m_bearingView == null) {
            return;
        }

        TeamMemberDataItem distanceAdapter = (TeamMemberDataItem) m_distanceView.getAdapter();
        TeamMemberDataItem bearingAdapter = (TeamMemberDataItem) m_bearingView.getAdapter();
        if (distanceAdapter == null || bearingAdapter == null) {
            return;
        }
        // The new phone position becomes the reference point from which the distance and bearing
        // adapters compute their values.
        distanceAdapter.setRefLocation(location);
        bearingAdapter.setRefLocation(location);
    }

    @Override
    public int getDataSourceMask()
    {
        return 3;
    }

    @Override
    public void onTeamDataChanged()
    {
        // Repository callbacks may come from another thread, so the redraw is posted to the UI
        // thread, where views may be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                redrawMemberOnMap();
            }
        });
    }

    @Override
    public void onLocationSourceChanged(int source, int newState)
    {
        // Continues a navigation start that was held back when the location-settings dialog was
        // shown for source 2.
        if (newState == 0 && source == 2) {
            startNavigationToMember();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication) getApplication()).getAppComponent().injectTeamMemberDetailsActivity(this);
        setContentView(R.layout.activity_team_member_details);
        initViews();
        // Reads the member address from the launching intent; loading the member waits until
        // onResume.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.team_list, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Bundle args = intent.getExtras();
        // The address is only replaced when the extra is present, so an intent without it keeps
        // the previous member.
        if (args != null) {
            if (args.containsKey("addressString")) {
                m_memberAddress = args.getString("addressString");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When team tracking is not available here, the team list is started with
                // CLEAR_TOP so that Up returns to an existing list instead of stacking another
                // one; the details screen finishes either way.
                if (!m_teamTrackingTabletLayoutManager.isTeamTrackingAvailable()) {
                    Intent intent = m_activityIntents.openTeamList();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Undoes each registration made in onResume so that no callbacks reach a paused activity.
        if (m_db != null) {
            m_db.removeObserver(this);
        }

        GpsLocationManager gpsManager = GpsLocationManager.getInstance(this);
        if (gpsManager != null) {
            gpsManager.removeListener(this);
        }

        // Cancelling and nulling lets onResume create a new Timer, since a cancelled Timer cannot
        // be scheduled again.
        if (m_lastUpdateTimer != null) {
            m_lastUpdateTimer.cancel();
            m_lastUpdateTimer = null;
        }

        m_mapView.onPause();
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        // onPostResume follows the resume caused by the closing permission dialog, so the flag is
        // reset before the same Bluetooth and location-settings checks as the button click are
        // repeated.
        if (m_navigateButtonPendingPermissionGranted) {
            m_navigateButtonPendingPermissionGranted = false;
            IridiumManager iridium = IridiumManager.getInstance(this);
            if (!iridium.isBluetoothConnected()) {
                if (!LocationSettingsDialog.showIfSourceLow(this, 2, 1, 0)) {
                    startNavigationToMember();
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        DeviceConfiguration config = m_deviceConfigurationManager.getCurrentConfiguration();
        boolean isTeamTrackingEnabled = config.isTeamTrackingEnabled();
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        refresh.setVisible(isTeamTrackingEnabled);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_NAVIGATE_BUTTON) {
            // Only the first result is examined; a denial or an empty result leaves the flag
            // unset, so navigation is not started.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                m_navigateButtonPendingPermissionGranted = true;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        m_mapView.onResume();
        m_mapView.getActionInterface().specificMag(INITIAL_MAP_ZOOM);

        redrawMemberOnMap();

        GpsLocationManager gpsManager = GpsLocationManager.getInstance(this);
        if (gpsManager != null) {
            gpsManager.addListener(this, 256);
        }

        // redrawMemberOnMap above has created m_db if a member address is set; with no address
        // m_db can still be null, and then no observer is added.
        if (m_db != null) {
            m_db.addObserver(this);
        }

        m_lastUpdateTimer = new Timer();
        // Fires immediately and then every 30000 ms on the timer's own thread; the work is posted
        // to the UI thread because it touches views.
        m_lastUpdateTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        {
                            if (m_lastUpdateView != null && m_lastUpdateView.getAdapter() != null) {
                                // Notifying the adapter's observers redraws the last-update field
                                // every 30 seconds, even when no new team data arrives.
                                m_lastUpdateView.getAdapter().notifyObservers();
                            }
                        }
                    }
                });
            }
        }, 0, 30000L);
    }
}
