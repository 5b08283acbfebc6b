/*
 * Hosts the compass screen inside the navigation drawer and offers a menu item that marks a
 * waypoint at the current GPS fix and opens it on the map. It also relays compass data-source
 * state changes to the details fragment in its layout. Dependencies are injected in onCreate
 * before the layout is set, so the waypoint manager is ready by the time menu items can fire.
 */
package com.zendevan.components.compass;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.sensorcore.gps.GpsLocationManager;

public final class CompassActivity extends BaseNavDrawerActivity implements CompassStateListener {
  @Inject
  WaypointManager m_waypointManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);

    setContentView(FontScaleUtils.isExtraLargeFont(this) ?
            R.layout.activity_compass_extra_font_scale :
            R.layout.activity_compass);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.compass, menu);
    super.onCreateOptionsMenu(menu); // call for nav drawer
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Marks a waypoint at the last known GPS position and opens it on the map. With no fix, or
    // when creation returns null, nothing happens, yet the item still counts as handled.
    if (item.getItemId() == R.id.mark_waypoint) {
      GpsLocationManager c = GpsLocationManager.getInstance(this);
      Location loc = c.getLastKnownLocation();
      if (loc != null) {
        GeoPoint pt = new GeoPoint(loc.getLatitude(), loc.getLongitude());
        Waypoint wpt = m_waypointManager.createAtPoint(pt);
        if (wpt != null) {
          Intent i = m_activityIntents.openWaypointMap(wpt);
          startActivity(i);
        }
      }

      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStateChanged(CompassDataSourceStateMachine.State state) {
    // State is forwarded only when the fragment in the details slot implements the listener; if it
    // is absent or of another type, the change is dropped.
    Fragment friendFragment = getSupportFragmentManager().findFragmentById(R.id.compass_details_fragment);
    if (friendFragment instanceof CompassStateListener)
      ((CompassStateListener) friendFragment).onStateChanged(state);
  }
}
