/*
 * Shows one planned route on a details screen. The route arrives as a parcelable in the launching
 * or new intent, setRouteInternal stores it and computes its bounding rectangle, and
 * refreshRouteDetails pushes it into the field adapters, the color swatch, the visibility checkbox
 * and the map preview. Navigation is started or stopped through the injected RouteManager.
 * Starting may first detour through a location permission request or a location settings dialog,
 * whose results come back through onRequestPermissionsResult, onPostResume and
 * onLocationSourceChanged. While resumed, the screen listens to GPS fixes, route database
 * broadcasts and RouteManager events, and onPause unregisters all three. Track lines are drawn
 * only after onMapCreated, and the overlay work is queued on the map view.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.ColorSwatchDrawable;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.TrackLogOverlayManager;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.components.tracks.TrackManagerFactory;
import com.zendevan.components.util.AccessibilityUtils;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RouteStatus;
import com.zendevan.datacore.routes.RoutesDatabaseFeedback;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.libcore.Rgb565Colors;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.MapDataConnection;
import com.zendevan.mobilecore.TrackLog;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

public final class RouteDetailsActivity extends BaseNavDrawerActivity implements GLMapView.MapViewListener,
        GpsLocationListener, LocationSettingsDialog.LocationSettingsListener
{
    /**
     * Request codes for the location permission request, one per direction, so
     * onRequestPermissionsResult can tell which navigation to resume. The same values are also
     * passed to the location settings dialog.
     */
    private static final int REQUEST_NAVIGATE_BUTTON_FORWARD = 0;
    private static final int REQUEST_NAVIGATE_BUTTON_REVERSE = 1;

    /**
     * Maps each bottom button to its layout id. onCreate walks values() to attach one click
     * listener per button, and every listener leads back to onButtonClick.
     */
    public enum Buttons
    {
        Navigate(R.id.bt_navigate),
        View(R.id.bt_view),
        Delete(R.id.bt_delete);

        private final int id;

        Buttons(int id)
        {
            this.id = id;
        }

        /**
         * Returns a fresh array on each call, in declaration order, so callers can change it
         * without affecting the enum.
         */
        public static Buttons[] getAllButtons()
        {
            return new Buttons[]{Navigate, View, Delete };
        }

        public static int getViewId(Buttons button)
        {
            return button.id;
        }
    }

    /**
     * Dialog id handled by onCreateDialog; any other id falls through to the superclass.
     */
    private static final int DIALOG_DATABASE_ERROR = 1;

    /**
     * Controls whether onPrepareOptionsMenu shows the start menu item. updateNavigationButtons
     * sets it to false while this route is being navigated and to true otherwise.
     */
    private boolean m_showReverseRouteOption = false;

    private PlannedRoute m_route = null;
    /**
     * Bounding rectangle of the route's track, rebuilt by setRouteInternal. It is null when there
     * is no route or when the track manager gives no four-value result, and then zooming to the
     * route and drawing its line are both skipped.
     */
    private GeoRect m_routeMbr = null;
    /**
     * One display adapter per field, filled in onCreate for every RouteDetailsFields value, so
     * lookups in onLocationChanged always find an entry.
     */
    private final EnumMap<RouteDetailsFields, RouteDetailsItem> m_adapters =
            new EnumMap<RouteDetailsFields, RouteDetailsItem>(RouteDetailsFields.class);

    private GLMapView m_mapView = null;
    /**
     * Written by onMapCreated and read by updateMap, both inside synchronized(this) blocks on the
     * activity.
     */
    private boolean m_mapCreated = false;
    private TrackLogOverlayManager m_trackOverlayMgr = null;

    /**
     * Injected in onCreate, which must happen before the field adapters are built because each
     * RouteDetailsItem receives this formatter.
     */
    MapStringFormatter m_mapStringFormatter;
    RouteManager m_routeManager;

    /**
     * Set when location permission is granted for a forward or reverse navigate request.
     * onPostResume reads both flags and clears them, so navigation resumes once after the
     * permission dialog closes.
     */
    private boolean m_navigateForwardPendingPermissionGranted;
    private boolean m_navigateReversePendingPermissionGranted;

    /**
     * Reacts to route database broadcasts while the activity is resumed. An update for the shown
     * route reloads it, a delete of the shown route or a delete-all closes the screen, and any
     * other action is ignored.
     */
    private final BroadcastReceiver m_routeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            PlannedRoute currentRoute = getCurrentRoute();
            if(null == currentRoute || null == intent)
                return;

            RoutesDatabaseFeedback.RouteDbActionType actionType = RoutesDatabaseFeedback.getActionType(intent);
            if(null == actionType)
                return;

            switch (actionType) {
                case Update: {
                    PlannedRoute updatedRoute = RoutesDatabaseFeedback.getRouteObject(intent);
                    // Matching is by route id, so an update for a different route, for example id
                    // 7 while id 3 is shown, is ignored.
                    if(null != updatedRoute && updatedRoute.getRouteId() == currentRoute.getRouteId()) {
                        reloadRoute(updatedRoute);
                    }
                    break;
                }

                case Delete: {
                    Integer deletedId = RoutesDatabaseFeedback.getRouteId(intent);
                    // The Integer is unboxed in this comparison; the null check before it keeps a
                    // missing id from throwing.
                    if(null != deletedId && currentRoute.getRouteId() == deletedId) {
                        closeActivity();
                    }
                    break;
                }

                case DeleteAll: {
                    closeActivity();
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Start and stop callbacks post their work with runOnUiThread, because the menu and views must
     * be touched on the UI thread. The remaining callbacks do nothing on this screen.
     */
    private final RouteManager.Listener m_routeListener = new RouteManager.Listener()
    {
        @Override
        public void notifyRouteStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                    updateNavigationButtons();
                }
            });
        }

        @Override
        public void notifyRouteStopped() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                    updateNavigationButtons();
                }
            });
        }

        @Override
        public void notifyNextPointChanged() {

        }

        @Override
        public void notifyNextStopChanged() {

        }

        @Override
        public void notifyPointsChanged() {

        }

        @Override
        public void notifyRouteUpdated(IRouteFollower follower) {

        }
    };


    //------------------------------------------------------------------------
    private Dialog buildDatabaseErrorDialog()
    {
        Dialog result = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.route_db_error_message);
        builder.setCancelable(false);
        // The dialog is not cancelable, so OK is the only way out, and OK also finishes the
        // activity.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        result = builder.create();

        return(result);
    }

    @Override
    public void onZoomCompleted()
    {
    }

    @Override
    public int getDataSourceMask()
    {
        return 3;
    }

    @Override
    public void onConnectionsUpdated(MapDataConnection[] connections)
    {
    }

    @Override
    public void onConnectionsReceived(MapDataConnection[] connections, int error)
    {
    }

    @Override
    public void onRenderResult(int result)
    {
    }

    //------------------------------------------------------------------------
    public final void refreshRouteDetails()
    {
        // Refresh state of navigation buttons.
        updateNavigationButtons();

        // Navigation buttons are refreshed first, so they stay correct even when no route is shown
        // and the rest of the method is skipped.
        PlannedRoute currentRoute = getCurrentRoute();

        if(null == currentRoute)
            return;

        // Initialize a dummy location.
        Location dummyCurrentLocation = new Location("");
        dummyCurrentLocation.setLatitude(currentRoute.getStartLatitude());
        dummyCurrentLocation.setLongitude(currentRoute.getStartLongitude());

        // Update all data columns in route section.
        for(RouteDetailsItem item : m_adapters.values())
        {
            // Every adapter receives the same route object. Bearing and Distance also receive the
            // current position later, from onLocationChanged.
            item.setRoute(currentRoute);
        }

        // Force update.
        updateMap();

        int routeColor = currentRoute.getColor();
        int red = Color.red(routeColor);
        int green = Color.green(routeColor);
        int blue = Color.blue(routeColor);
        // Rebuilding the color from its red, green and blue parts drops the alpha byte and forces
        // full opacity. For example, 0x80FF0000 becomes 0xFFFF0000 for both the swatch and its
        // accessibility description.
        int rgb = Color.rgb(red, green, blue);

        ImageView routeColorView = (ImageView)findViewById(R.id.route_color_view);
        String content = AccessibilityUtils.getColorDescription(getApplicationContext(), rgb);
        routeColorView.setContentDescription(content);
        routeColorView.setBackground(new ColorSwatchDrawable(rgb));

        CheckBox visibilityCheckbox = (CheckBox)findViewById(R.id.route_visible_check);
        boolean visible = currentRoute.isVisible();
        // The checkbox listener set in onCreate calls setRouteVisible. That method saves only when
        // the flag differs from the route's value, so this refresh never writes back to the
        // database.
        visibilityCheckbox.setChecked(visible);
    }

    //------------------------------------------------------------------------
    public final void startNavigation(boolean reverse)
    {
        // Does nothing when no route is shown. Otherwise it hands the route and direction to
        // RouteManager, and the later start event refreshes the menu and the navigate button
        // through m_routeListener.
        PlannedRoute routeObject = getCurrentRoute();
        if(null == routeObject)
            return;

        m_routeManager.startRoute(this, routeObject, reverse, true);
    }

    //------------------------------------------------------------------------
    public final void navigate(boolean reverse)
    {
        // Works as a toggle. If this route is already being navigated, it stops it. Otherwise it
        // starts at once when IridiumManager reports a Bluetooth connection, and only when there
        // is no connection does it check location permission and location settings first.
        if(isRouteBeingNavigated())
        {
            //
            // Stop Navigation
            //
            m_routeManager.stopRoute();

            updateNavigationButtons();
        }
        else if(IridiumManager.getInstance(this).isBluetoothConnected())
        {
            //
            // Start Navigation
            //
            startNavigation(reverse);
        }
        else
        {
            // The request code carries the direction so the permission result can resume the right
            // navigation. When permissions are missing this returns false, and navigation
            // continues later in onPostResume.
            boolean hasPermissions = PermissionRequestHelper.requestPermissionsIfNeeded(this,
                    Arrays.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}),
                    reverse ? REQUEST_NAVIGATE_BUTTON_REVERSE : REQUEST_NAVIGATE_BUTTON_FORWARD, 0);

            if (hasPermissions) {
                // If the settings dialog is shown, navigation waits for onLocationSourceChanged.
                // It starts here only when no dialog is needed.
                boolean showLocationSettingsDialog = LocationSettingsDialog.showIfSourceLow(this, 2, 1, reverse ? REQUEST_NAVIGATE_BUTTON_REVERSE : REQUEST_NAVIGATE_BUTTON_FORWARD);

                if (!showLocationSettingsDialog) {
                    startNavigation(reverse);
                }
            }
        }
    }

    //------------------------------------------------------------------------
    public final void deleteRoute()
    {
        try {
            // Navigation state is read before the route is cleared, because isRouteBeingNavigated
            // returns false once m_route is null.
            boolean navigating = isRouteBeingNavigated();

            PlannedRoute currentRoute = getCurrentRoute();
            if(null != currentRoute)
            {
                // Clear route.
                setRouteInternal(null);

                // Stop navigation if it exists.
                if(navigating)
                {
                    m_routeManager.stopRoute();
                }

                // Remove from database.
                RouteManager.removeRoute(this, currentRoute);
            }
        } catch (Exception ignore) {
        }

    }

    //------------------------------------------------------------------------
    public final void deleteAndFinish()
    {
        // deleteRoute catches any exception itself, so finish runs in every case.
        deleteRoute();
        finish();
    }

    //------------------------------------------------------------------------
    public final PlannedRoute getRouteFromIntent(Intent routeIntent)
    {
        PlannedRoute routeObject = null;
        // Reads the parcelable stored under the key routeObject. It returns null for a null intent
        // or one without that extra, and showRoute then stores no route.
        if(null != routeIntent && routeIntent.hasExtra("routeObject"))
        {
            routeObject = routeIntent.getParcelableExtra("routeObject");
        }
        return(routeObject);
    }

    //------------------------------------------------------------------------
    @Override
    public void onGpsStateChanged(int state)
    {
    }

    //------------------------------------------------------------------------
    public final PlannedRoute getCurrentRoute()
    {
        return(m_route);
    }

    //------------------------------------------------------------------------
    public final boolean isRouteBeingNavigated()
    {
        // Returns true only when RouteManager has an active route whose follower is a planned
        // route with the same id as the shown one. A running route of another type or another id
        // gives false.
        PlannedRoute currentRoute = getCurrentRoute();
        if(null == currentRoute)
            return(false);

        boolean activeRoute = false;

        RouteStatus routeStatus = m_routeManager.getStatus();
        if(routeStatus.isActive())
        {
            IRouteFollower followerObject = routeStatus.getFollower();
            activeRoute =
                    followerObject.getObjectType() == IRouteFollower.RouteObjectType.PlannedRoute &&
                            followerObject.getId() == currentRoute.getRouteId();
        }
        return(activeRoute);
    }

    //------------------------------------------------------------------------
    public void onButtonClick(Buttons button)
    {
        // The Navigate button always passes reverse as false; the reverse direction is reached
        // through the options menu.
        switch(button)
        {
            case Delete:
                deleteAndFinish();
                break;

            case Navigate:
                navigate(false);
                break;

            case View:
                openMapWithBounds();
                break;

            default:
                break;
        }
    }

    //------------------------------------------------------------------------
    public final void showRoute(PlannedRoute routeObject)
    {
        // Stores the route and its bounds before refreshing, because refreshRouteDetails and
        // updateMap read both.
        setRouteInternal(routeObject);
        refreshRouteDetails();
    }

    //------------------------------------------------------------------------
    public final void closeActivity()
    {
        finish();
    }

    //------------------------------------------------------------------------
    public final void reloadRoute(PlannedRoute route)
    {
        // Used by the update broadcast. It goes through showRoute so the bounding rectangle is
        // recomputed from the updated route.
        showRoute(route);
    }

    //------------------------------------------------------------------------
    public final void setRouteVisible(boolean visible)
    {
        // Get current route.
        PlannedRoute routeObject = getCurrentRoute();

        // Update visibility flag.
        if(null != routeObject && routeObject.isVisible() != visible)
        {
            // The route object is changed in place, and only a real change is written through
            // RouteManager.saveRoute.
            routeObject.setVisible(visible);

            // Update database.
            RouteManager.saveRoute(this, routeObject);
        }
    }

    //------------------------------------------------------------------------
    public final void updateNavigationButtons()
    {
        // Hide button if route is being navigated.
        View navigateButton = findViewById(R.id.bt_navigate);
        // The invalidateOptionsMenu call at the end lets onPrepareOptionsMenu pick up the new
        // m_showReverseRouteOption.
        boolean navigating = isRouteBeingNavigated();

        if(navigating)
        {
            navigateButton.setVisibility(View.GONE);
            m_showReverseRouteOption = false;
        }
        else
        {
            navigateButton.setVisibility(View.VISIBLE);
            m_showReverseRouteOption = true;
        }
        invalidateOptionsMenu();
    }

    //------------------------------------------------------------------------
    public final void setRouteInternal(PlannedRoute routeObject)
    {
        // Bounds are reset first, so a null route or a track without bounds never keeps the
        // previous route's rectangle.
        m_route = routeObject;
        m_routeMbr = null;

        if(null != routeObject)
        {
            // Initialize track manager of appropriate type.
            ITrackManager tm =
                    TrackManagerFactory.createTrackManager(this, routeObject.getTrackSource());

            // And get MBR.
            if(null != tm)
            {
                // The track manager is chosen by the route's track source. Its result must hold
                // exactly four values, which go in the same order into GeoRect; otherwise the
                // bounds stay null.
                double[] mbr = tm.getTrackMbr(new int[]{routeObject.getTrackId()});
                if(null != mbr && mbr.length == 4)
                {
                    // Convert to geo rect.
                    m_routeMbr =
                            new GeoRect(mbr[0], mbr[1],
                                    mbr[2], mbr[3]);
                }
            }
        }
    }

    //------------------------------------------------------------------------
    public final void updateMap()
    {
        // Don't do anything if map or track overlay is null.
        if(null == m_mapView || null == m_trackOverlayMgr)
            return;

        // The view is fitted to the route bounds even before the map is created; only the line
        // drawing waits for onMapCreated.
        if(null != m_routeMbr)
        {
            m_mapView.getActionInterface().staticMbr(m_routeMbr);
        }

        // If the map is not ready yet, this returns early, and onMapCreated calls updateMap again
        // once it is.
        synchronized (this)
        {
            // Defer initial update until map has been created.
            if (!m_mapCreated)
                return;
        }

        PlannedRoute currentRoute = getCurrentRoute();
        if(null == currentRoute)
            return;

        // Route values are copied into final locals now because the runnable runs later from the
        // map's event queue. m_routeMbr, by contrast, is read at the moment the runnable runs.
        final PlannedRoute.TrackSource trackSource = currentRoute.getTrackSource();
        final boolean isVisible = currentRoute.isVisible();
        final int trackId = currentRoute.getTrackId();
        // Both fill and border colors pass through Rgb565Colors.rgb565ToColor before drawing.
        final int color = Rgb565Colors.rgb565ToColor(currentRoute.getColor());
        final int borderColor = Rgb565Colors.rgb565ToColor(currentRoute.getBorderColor());

        m_mapView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // Old lines are removed first, so a hidden route or a route without bounds leaves
                // no line on the map. When there are no bounds, only a redraw is requested.
                m_trackOverlayMgr.removeAllTrackLines();

                if (null == m_routeMbr)
                {
                    m_mapView.requestRender();
                }
                else
                {
                    if(isVisible)
                    {
                        // Standalone tracks use the Mobile creator, backed by the mobile track log
                        // data source set in onCreate. Every other track source uses the inReach
                        // creator.
                        TrackLogOverlayManager.LogCreator logCreator =
                                (trackSource == PlannedRoute.TrackSource.Standalone)
                                        ? TrackLogOverlayManager.LogCreator.Mobile
                                        : TrackLogOverlayManager.LogCreator.inReach;

                        m_trackOverlayMgr.addTrackLine(logCreator, trackId, color, borderColor);
                    }
                }
            }
        });
    }

    //------------------------------------------------------------------------
    public final void openMapWithBounds()
    {
        PlannedRoute currentRoute = getCurrentRoute();
        // Needs both a route and its bounds; otherwise a tap on the map or on View does nothing.
        if(null != currentRoute && null != m_routeMbr)
        {
            startActivity(m_activityIntents.openMapRegion(m_routeMbr));
        }
    }

    //------------------------------------------------------------------------
    @Override
    public void onLocationSourceChanged(int source, int status)
    {
        // The status carries the direction passed to the location settings dialog.
        if(status == 0 && source == 2)
        {
            // Status 0 and 1 equal REQUEST_NAVIGATE_BUTTON_FORWARD and
            // REQUEST_NAVIGATE_BUTTON_REVERSE, and source must equal 2 in both cases.
            startNavigation(false);
        }

        if(status == 1 && source == 2)
        {
            startNavigation(true);
        }
    }

    //------------------------------------------------------------------------
    @Override
    public void onMapCreated()
    {
        // Update map.
        synchronized (this)
        {
            // Set under the same lock that updateMap checks; updateMap then runs the drawing it
            // deferred earlier.
            m_mapCreated = true;

        }
        updateMap();
    }

    //------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication) getApplication()).getComponent().inject(RouteDetailsActivity.this);
        // The injection above must come before the adapters are built, because they use
        // m_mapStringFormatter. The route is cleared so nothing is shown until onNewIntent at the
        // end supplies one.
        m_mapCreated = false;
        setRouteInternal(null);
        setContentView(R.layout.route_details);

        setTitle(R.string.title_route_details);

        final InfoFieldView routeNameField = findViewById(R.id.field_route_name);
        routeNameField.setSingleLine(true);

        for(final Buttons b : Buttons.values())
        {
            // Each listener captures its enum constant, so every click leads into onButtonClick
            // with the right button.
            Button button = findViewById(Buttons.getViewId(b));
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onButtonClick(b);
                }
            });
        }

        // Every field gets an adapter keyed by its enum constant, which is what lets m_adapters
        // lookups elsewhere assume a non-null entry.
        for(RouteDetailsFields field : RouteDetailsFields.values())
        {
            InfoFieldView view = (InfoFieldView)findViewById(field.getViewId());
            RouteDetailsItem item = new RouteDetailsItem(m_mapStringFormatter, field);
            m_adapters.put(field, item);

            view.setAdapter(item);
        }

        m_mapView = (GLMapView)findViewById(R.id.map_view);
        // The mobile track log is attached as a data source so the Mobile log creator in updateMap
        // has data to draw.
        m_trackOverlayMgr = new TrackLogOverlayManager(this, m_mapView, 0);
        TrackLog trackLog = MobileTrackManager.getInstance(this).getTrackLog();
        m_trackOverlayMgr.setMobileDataSource(trackLog.getOverlayDataSource());

        // Map callbacks such as onMapCreated reach this activity through this listener.
        m_mapView.setMapViewListener(this);
        m_mapView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openMapWithBounds();
            }
        });

        CheckBox visCheckBox = (CheckBox)findViewById(R.id.route_visible_check);
        // User toggles go through setRouteVisible, which saves the change.
        visCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                setRouteVisible(isChecked);
            }
        });

        // Uses the new-intent path, so the launching intent and later intents are handled the same
        // way.
        onNewIntent(getIntent());
    }

    //------------------------------------------------------------------------
    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog result = null;

        switch (id) {
            case DIALOG_DATABASE_ERROR:
                result = buildDatabaseErrorDialog();
                break;

            default:
                result = super.onCreateDialog(id);
                break;
        }

        return (result);
    }

    //------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi  = getMenuInflater();
        mi.inflate(R.menu.route_details_action_bar, menu);
        super.onCreateOptionsMenu(menu);

        return(true);
    }

    //------------------------------------------------------------------------
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivered intent.
        setIntent(intent);

        // Show route.
        showRoute(getRouteFromIntent(intent));
    }

    @Override
    public void onLocationChanged(Location location, int mask)
    {
        // Only fields flagged requiresCurrentPosition, which are Bearing and Distance, receive the
        // fix; the mask parameter is not used.
        for(RouteDetailsFields field : RouteDetailsFields.values())
        {
            if(field.requiresCurrentPosition())
                m_adapters.get(field).setCurrentPosition(location);
        }
    }

    //------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch(item.getItemId())
        {
            case android.R.id.home:
            {
                // Returns to the route list with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
                // stacked above an existing instance of it, then closes this screen.
                Intent bluetoothIntent = m_activityIntents.openRoutes();
                bluetoothIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(bluetoothIntent);
                finish();
                break;
            }

            case R.id.action_start_navigate_forward:
                // This menu item calls navigate with reverse set to true. Its visibility follows
                // m_showReverseRouteOption.
                navigate(true);
                break;

            case R.id.action_stop_navigation:
                // Stops whichever route is active; the menu shows this item whenever RouteManager
                // reports any active route, not only this one.
                m_routeManager.stopRoute();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return(handled);
    }

    //------------------------------------------------------------------------
    @Override
    public void onPause()
    {
        super.onPause();
        // Each registration made in onResume is undone here, so a paused screen gets no
        // broadcasts, GPS fixes or route events.
        m_mapView.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_routeBroadcastReceiver);

        GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance(this);
        if(null != gpsLocationManager)
            gpsLocationManager.removeListener(this);

        m_routeManager.removeListener(m_routeListener);
    }

    //------------------------------------------------------------------------
    @Override
    public void onPostResume()
    {
        super.onPostResume();

        // Permission results arrive before the activity resumes, so the pending navigation is
        // continued here. Both flags are cleared first so it runs at most once, and reverse wins
        // if both are set.
        if (m_navigateForwardPendingPermissionGranted || m_navigateReversePendingPermissionGranted) {
            boolean directionIsReverse = m_navigateReversePendingPermissionGranted;

            m_navigateForwardPendingPermissionGranted = false;
            m_navigateReversePendingPermissionGranted = false;

            // If Bluetooth is connected, nothing starts here. Without it, the location settings
            // check is repeated, and if the dialog is shown, onLocationSourceChanged continues
            // later.
            if (!IridiumManager.getInstance(this).isBluetoothConnected() && !LocationSettingsDialog.showIfSourceLow(this, 2, 1, directionIsReverse ? REQUEST_NAVIGATE_BUTTON_REVERSE : REQUEST_NAVIGATE_BUTTON_FORWARD)) {
                startNavigation(directionIsReverse);
            }
        }
    }

    //------------------------------------------------------------------------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Recomputed on each invalidateOptionsMenu, which the route listener,
        // updateNavigationButtons and onResume all trigger.
        boolean routeIsActive = m_routeManager.getStatus().isActive();

        MenuItem stopAction = menu.findItem(R.id.action_stop_navigation);
        stopAction.setVisible(routeIsActive);

        MenuItem startReverse = menu.findItem(R.id.action_start_navigate_forward);
        startReverse.setVisible(m_showReverseRouteOption);


        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, and an empty result array, as when the request is
        // interrupted, sets no flag.
        if (requestCode == REQUEST_NAVIGATE_BUTTON_FORWARD && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            m_navigateForwardPendingPermissionGranted = true;
        }

        if (requestCode == REQUEST_NAVIGATE_BUTTON_REVERSE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            m_navigateReversePendingPermissionGranted = true;
        }
    }

    //------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();

        // These registrations match the removals in onPause. refreshRouteDetails runs on every
        // resume, so navigation state changed while the screen was away is shown.
        m_mapView.onResume();
        GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance(this);
        if(null != gpsLocationManager)
            gpsLocationManager.addListener(RouteDetailsActivity.this, 256);

        // Refresh route details.
        refreshRouteDetails();

        LocalBroadcastManager.getInstance(this).registerReceiver(m_routeBroadcastReceiver,
                RoutesDatabaseFeedback.createAllFilter());

        m_routeManager.addListener(m_routeListener);

        // Update menu items.
        invalidateOptionsMenu();
    }

    @Override
    public void onPickResult(List items, GeoPoint pickPoint, Set categories, int requestId)
    {
    }

}
