/*
 * Shows details of one NamedLocation delivered in the "pointDetails" intent extra: five
 * ReferencePointRow rows in three layouts, a mini map centered on the point with a pin, a navigate
 * button, a send-message button and a save-as-waypoint menu item. onCreate injects dependencies,
 * reads the intent through onNewIntent, then finds the views and builds rows and map; a later
 * intent clears and rebuilds them. While resumed, the activity listens to GpsLocationManager and
 * passes each fix to directional rows. Navigating without a connected device may wait for a
 * location permission grant, carried to onPostResume by a flag.
 */
package com.zendevan.components.messaging.referencepoint;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendevan.appcore.BorderDrawableFactory;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.GeometryProvider;
import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.NamedLocation;
import com.zendevan.mapengine.annotations.LocationAnnotationController;
import com.zendevan.mapengine.annotations.SelectedPointController;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Arrays;
import java.util.List;

public class SelectedPointDetailsActivity extends BaseNavDrawerActivity
        implements GpsLocationListener, View.OnClickListener,
        LocationSettingsDialog.LocationSettingsListener {

    HasInReach m_hasInReach;
    WaypointManager m_waypointManager;
    RouteManager m_routeManager;
    DeviceIdentityProvider m_deviceAndWebConfiguration;
    MapStringFormatter m_mapStringFormatter;

    /**
     * Magnification passed to specificMag when the mini map is centered on the point.
     */
    private final static int MINI_MAP_VIEW_ZOOM_LEVEL = 11;
    /**
     * Request code tying the permission request in onClick to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_NAVIGATE_BUTTON = 0;
    /**
     * Text sizes used for the first row (large) and the third row (medium).
     */
    private static final int MEDIUM_TEXT_SIZE = 18;
    private static final int LARGE_TEXT_SIZE = 25;
    /**
     * Set when the navigate permission request is granted and cleared in onPostResume, which then
     * retries navigation once.
     */
    private boolean m_navigateButtonPendingPermissionGranted;

    private GLMapView m_mapView;
    private NamedLocation m_pointDetails;
    private ViewGroup m_firstFieldLayout;
    private ViewGroup m_secondFieldLayout;
    private ViewGroup m_extrasLayout;
    private Button m_navigateButton;
    private Button m_sendMessageButton;
    /**
     * Five rows built in initFieldsAndMap; null until a point has been shown, which
     * onLocationChanged checks before use.
     */
    private ReferencePointRow[] m_adapters;
    private SelectedPointController m_pointController;

    /**
     * Does nothing without a point; otherwise starts a route to the point's name and coordinates
     * through the RouteManager.
     */
    private void navigateToPoint() {
        if ( m_pointDetails == null ) {
            return;
        }

        GeoPoint p = m_pointDetails.toGeoPoint();
        m_routeManager.startTo( this, m_pointDetails.getName(), p.getLatitude(), p.getLongitude() );
    }

    /**
     * Needs findViews to have run, since it adds rows to the three layouts and uses the map view;
     * callers must first remove old rows, as onNewIntent does, or the new rows are added beside
     * them. Returns at once when there is no point.
     */
    public void initFieldsAndMap() {
        if ( m_pointDetails == null ) {
            return;
        }

        // Each row gets the same point and formatter and a distinct index from 1 to 5.
        m_adapters = new ReferencePointRow[]
                {
                        new ReferencePointRow( m_mapStringFormatter, 1, m_pointDetails ),
                        new ReferencePointRow( m_mapStringFormatter, 2, m_pointDetails ),
                        new ReferencePointRow( m_mapStringFormatter, 3, m_pointDetails ),
                        new ReferencePointRow( m_mapStringFormatter, 4, m_pointDetails ),
                        new ReferencePointRow( m_mapStringFormatter, 5, m_pointDetails )
                };

        for ( int i=0; i < m_adapters.length; i++ )
        {
            InfoFieldView infoFieldView = new InfoFieldView( this );
            ReferencePointRow adapter = m_adapters[ i ];
            infoFieldView.setClickable( false );
            infoFieldView.setFocusable( true );
            infoFieldView.setAdapter( adapter );
            // Row 0 goes alone into the first layout in large text, row 1 alone into the second
            // with selectable text, and rows 2 to 4 stack full width in the extras layout, where
            // only row 2 gets the medium size.
            if ( i == 0 )
            {
                infoFieldView.setTextSize( LARGE_TEXT_SIZE );
                m_firstFieldLayout.addView( infoFieldView );
            }
            else if ( i == 1 )
            {
                infoFieldView.setViewTextIsSelectable( true );
                m_secondFieldLayout.addView( infoFieldView );
            }
            else
            {
                if ( i == 2 )
                {
                    infoFieldView.setTextSize( MEDIUM_TEXT_SIZE );
                }
                infoFieldView.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
                infoFieldView.setGravity( Gravity.TOP );
                m_extrasLayout.addView( infoFieldView );
            }
        }

        GeoPoint geoPoint = m_pointDetails.toGeoPoint();
        double latitude = geoPoint.getLatitude();
        double longitude = geoPoint.getLongitude();

        m_mapView.getActionInterface().staticCenter( latitude, longitude );
        m_mapView.getActionInterface().specificMag( MINI_MAP_VIEW_ZOOM_LEVEL );

        LocationAnnotationController annotationController = m_mapView.getAnnotationController();
        // One controller for the screen, so a new point replaces the pin of the old one.
        if ( m_pointController == null ) {
            m_pointController = new SelectedPointController( getString( R.string.selected_point ) );
        }
        m_pointController.updatePin( annotationController, latitude, longitude );
    }

    public void findViews() {
        m_mapView = (GLMapView)findViewById( R.id.mapView );
        m_navigateButton = (Button)findViewById( R.id.btnNavigateTo );
        m_sendMessageButton = (Button)findViewById( R.id.btnSendMessage );
        m_firstFieldLayout = (ViewGroup)findViewById(R.id.reference_point_first_field_layout);
        m_secondFieldLayout = (ViewGroup)findViewById(R.id.reference_point_second_field_layout);
        m_extrasLayout = (ViewGroup)findViewById(R.id.reference_point_extras_layout);

        View navParent = (View)m_navigateButton.getParent();
        navParent.setClickable( false );
        View sendParent = (View)m_sendMessageButton.getParent();
        sendParent.setClickable( false );

        m_navigateButton.setOnClickListener( this );
        m_sendMessageButton.setOnClickListener( this );

        // Bordered backgrounds are applied only when the application context implements
        // GeometryProvider and returns a factory; otherwise the ClassCastException or the null
        // result leaves the default backgrounds.
        try
        {
            BorderDrawableFactory drawableFactory = ((GeometryProvider)getApplicationContext()).geometry();
            if ( drawableFactory != null )
            {
                navParent.setBackground( drawableFactory.create( this, false, true, true, true ) );
                sendParent.setBackground( drawableFactory.create( this, true, true, false, true ) );
            }
        }
        catch ( ClassCastException e )
        {
        }
    }

    @Override
    public void onGpsStateChanged( int state ) {

    }

    @Override
    public int getDataSourceMask() {
        return 3;
    }

    @Override
    public void onLocationSourceChanged( int source, int state ) {
        // Besides the navigate button, this callback can also start navigation: state 0 for source
        // 2 calls navigateToPoint.
        if (state == 0 && source == 2) {
            navigateToPoint();
        }
    }

    @Override
    public void onClick( View view ) {
        if (m_pointDetails == null) {
            return;
        }

        // Views are compared with the stored buttons, so a click from any other view does nothing.
        if ( m_navigateButton.equals( view ) ) {
            IridiumManager iridiumManager = IridiumManager.getInstance( this );
            // With a Bluetooth-connected device the route starts at once, with no permission or
            // settings check.
            if ( iridiumManager.isBluetoothConnected() ) {
                navigateToPoint();
            }
            else {
                // Without a device connection, navigate only once location permission and settings allow it.
                List<String> permissions = Arrays.asList( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION );
                // When the helper returns false nothing more happens here; a later grant is picked
                // up through onRequestPermissionsResult and onPostResume.
                if ( PermissionRequestHelper.requestPermissionsIfNeeded( this, permissions, REQUEST_NAVIGATE_BUTTON, 0 ) ) {
                    if ( !LocationSettingsDialog.showIfSourceLow( this, 2, 1, 0 ) )
                        navigateToPoint();
                }
            }
        } else if ( m_sendMessageButton.equals( view ) ) {
            // The new message carries the point's Location as its reference point and message code
            // 8.
            MessageConfiguration inReachMessageConfig = MessageConfiguration.builder()
                    .setReferencePoint( m_pointDetails.toLocation() )
                    .setMessageCode( 8 )
                    .build();
            startActivity( m_activityIntents.openNewMessage( inReachMessageConfig ) );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        ((ZendeVanApplication)getApplication()).getApplicationComponent().inject( this );

        setContentView( R.layout.activity_point_details );
        setTitle( R.string.map_details );
        // onNewIntent runs before findViews, so m_mapView is still null and it only reads the
        // point; the rows and map are then built once by initFieldsAndMap below, after the
        // injection above has supplied the formatter they need.
        onNewIntent( getIntent() );

        findViews();
        initFieldsAndMap();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.menu_save_waypoint, menu );

        // Visibility of the save item is decided in onPrepareOptionsMenu.
        super.onCreateOptionsMenu( menu );
        return true;
    }


    // Called from onCreate and whenever a new intent reaches the running activity.
    @Override
    public void onNewIntent( Intent intent ) {
        super.onNewIntent(intent);

        setIntent(intent);
        if (intent == null)
            return;

        // An intent without the extra keeps the previous point and views unchanged.
        if ( !intent.hasExtra( "pointDetails" ) )
            return;

        m_pointDetails = (NamedLocation)intent.getParcelableExtra( "pointDetails" );
        // Refreshes the menu so the save item's visibility follows the new point.
        invalidateOptionsMenu();

        // Once the views exist, the rows and map are rebuilt for the new point.
        if ( m_mapView != null ) {
            removeInfoFieldViews( m_firstFieldLayout );
            removeInfoFieldViews( m_secondFieldLayout );
            removeInfoFieldViews( m_extrasLayout );
            initFieldsAndMap();
        }
    }

    /**
     * Walks children from last to first so a removal does not shift the ones not yet visited: with
     * [A, B, C] where A and C are InfoFieldViews, it removes index 2, keeps 1, then removes 0.
     * Children of other types stay.
     */
    private void removeInfoFieldViews( ViewGroup layout ) {
        for ( int i = layout.getChildCount() - 1; i >= 0; i-- ) {
            if ( layout.getChildAt( i ) instanceof InfoFieldView ) {
                layout.removeViewAt( i );
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
            case ( R.id.menu_save_waypoint ): {
                if ( m_pointDetails != null ) {
                    // Starts from 255, 255 and keeps those values when the point has no Location;
                    // a waypoint is still requested with them.
                    GeoPoint p = new GeoPoint( 255, 255 );
                    if ( m_pointDetails.toLocation() != null ) {
                        p.setLatitude( m_pointDetails.toLocation().getLatitude() );
                        p.setLongitude( m_pointDetails.toLocation().getLongitude() );
                    }
                    Waypoint waypoint = m_waypointManager.createNamedAtPoint( m_pointDetails.getName(), p );
                    // The waypoint map opens only when the manager returns a waypoint.
                    if ( waypoint != null ) {
                        startActivity( m_activityIntents.openWaypointMap( waypoint ) );
                    }
                }
                // The item counts as handled even when there is no point.
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        m_mapView.onPause();

        // Removes the listener added in onResume; a missing GpsLocationManager is skipped.
        GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance( this );
        if ( gpsLocationManager != null ) {
            gpsLocationManager.removeListener( this );
        }

    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        if (m_navigateButtonPendingPermissionGranted) {
            // The flag is cleared first so the retry happens once per grant; it repeats onClick's
            // device and settings checks before navigating.
            m_navigateButtonPendingPermissionGranted = false;
            if ( !IridiumManager.getInstance( this ).isBluetoothConnected() && !LocationSettingsDialog.showIfSourceLow( this, 2, 1, 0 ) )
                navigateToPoint();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {

        super.onPrepareOptionsMenu( menu );

        boolean hasPoint = m_pointDetails != null;
        // The save item shows only while a point is loaded.
        menu.findItem( R.id.menu_save_waypoint ).setVisible( hasPoint );

        return true;
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if ( requestCode == REQUEST_NAVIGATE_BUTTON ) {
            // Only the first result is checked, so with fine location granted and coarse denied
            // the flag is still set; an empty result array leaves it unset.
            if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
                m_navigateButtonPendingPermissionGranted = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        m_mapView.onResume();

        GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance( this );
        if ( gpsLocationManager != null ) {
            // Registers for location updates, passing 256, for as long as the activity stays
            // resumed.
            gpsLocationManager.addListener( this, 256 );
        }
    }

    @Override
    public void onLocationChanged( Location location, int i ) {
        // Null fixes and fixes that arrive before the rows exist are dropped; otherwise each
        // directional row gets the fix and the other rows are left alone.
        if (location != null && m_adapters != null) {
            for (int j=0, len = m_adapters.length; j < len; j++) {
                ReferencePointRow adapter = m_adapters[j];
                if (adapter.isDirectional()) {
                    adapter.setGpsLocation( location );
                }
            }
        }
    }
}
