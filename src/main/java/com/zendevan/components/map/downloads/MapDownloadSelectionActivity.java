/*
 * Picks the hosted fragment from EXTRA_SELECTION_TYPE on first creation and records every map
 * center the fragment reports. It keeps that center across recreation through the saved-state
 * bundle. Every exit goes through finishWithRect, which returns RESULT_OK with the chosen
 * rectangle, possibly null, plus the last center and zoom.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.map.netlink.MapCenterWithZoom;
import com.zendevan.components.map.netlink.MapDownloadFragment;
import com.zendevan.components.weather.LocationCoordinatesListener;
import com.zendevan.components.weather.WeatherFragment;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;

/**
 * Hosts either the MapDownloadFragment for selecting a map region or a WeatherFragment,
 * and returns the selected area and last map center as the activity result.
 */
public class MapDownloadSelectionActivity extends BaseNavDrawerActivity implements MapDownloadFragment.MapDownloadObserver, LocationCoordinatesListener {

    /**
     * Keys shared with the caller: EXTRA_MBR and EXTRA_LAST_CENTER_ZOOM are read from the starting
     * intent and written again into the result.
     */
    public static final String EXTRA_MBR = "webPageMbr";
    public static final String EXTRA_URL = "webPageUrl";
    public static final String EXTRA_SHOW_ZOOM = "webPageShowZoom";
    public static final String EXTRA_LAST_CENTER_ZOOM = "webPageLastCenterZoom";
    public static final String EXTRA_SELECTION_TYPE = "selectionType";

    /**
     * Last center and zoom reported by the map fragment. It is seeded from the intent in the map
     * case or restored from saved state, and stays null until one of these sets it.
     */
    private MapCenterWithZoom m_lastMapCenterZoom;

    @Override
    public void onMbrChanged(GeoRect mbr) {

    }

    @Override
    public void onMbrFinalized(GeoRect mbr) {
        finishWithRect(mbr);
    }

    @Override
    public MapCenterWithZoom getInitialMapCenterWithZoom() {
        return m_lastMapCenterZoom;
    }

    @Override
    public void onLoadMapsTimeout() {
        // A timeout still finishes with RESULT_OK but with a null rectangle, so the caller must
        // check the extra rather than the result code.
        finishWithRect(null);
    }

    @Override
    public void onMapCenterChanged(MapCenterWithZoom mapCenterZoom) {
        m_lastMapCenterZoom = mapCenterZoom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_download_select_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_logo_with_highlight);
            actionBar.setTitle(R.string.mapDownload);
        }

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, and only the saved center is read back.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A missing extra defaults to 0, the map region picker; 1 and every other value open
            // the weather fragment.
            int selectionType = intent.getIntExtra(EXTRA_SELECTION_TYPE, 0);
            switch (selectionType) {
                case 0:
                    GeoRect mbr = (GeoRect) intent.getSerializableExtra(EXTRA_MBR);
                    String url = intent.getStringExtra(EXTRA_URL);
                    boolean showZoom = intent.getBooleanExtra(EXTRA_SHOW_ZOOM, false);
                    // The center is taken from the intent only in the map case; it is what
                    // getInitialMapCenterWithZoom later returns.
                    m_lastMapCenterZoom = intent.getParcelableExtra(EXTRA_LAST_CENTER_ZOOM);
                    ft.add(R.id.full_screen_fragment, MapDownloadFragment.newInstance(mbr, url, showZoom), "mapRegion");
                    break;
                case 1:
                    ft.add(R.id.full_screen_fragment, new WeatherFragment(), "waypoint");
                    break;
                default:
                    ft.add(R.id.full_screen_fragment, new WeatherFragment(), "waypoint");
                    break;
            }
            ft.commit();
        } else {
            if (savedInstanceState.containsKey(EXTRA_LAST_CENTER_ZOOM)) {
                m_lastMapCenterZoom = savedInstanceState.getParcelable(EXTRA_LAST_CENTER_ZOOM);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_download_select_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_cancel:
                // Cancel is reported as not handled, and here it neither reaches the superclass
                // nor finishes the activity.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Only a known center is saved, which matches the containsKey check in onCreate.
        if (m_lastMapCenterZoom != null) {
            outstate.putParcelable(EXTRA_LAST_CENTER_ZOOM, m_lastMapCenterZoom);
        }
    }

    public final void finishWithRect(GeoRect rect) {
        Intent resultIntent = new Intent();
        // The rectangle may be null, after a timeout or after coordinates that arrive without a
        // label.
        resultIntent.putExtra(EXTRA_MBR, rect);
        resultIntent.putExtra(EXTRA_LAST_CENTER_ZOOM, m_lastMapCenterZoom);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onCoordinatesEntered(double latitude, double longitude, String label) {
        GeoRect mbr = null;
        // Coordinates with a label become a small rectangle built by GeoRect.aroundPoint with
        // 0.001 around the point; without a label the result rectangle is null.
        if (label != null) {
            mbr = GeoRect.aroundPoint(new GeoPoint(latitude, longitude), 0.001);
        }
        finishWithRect(mbr);
    }
}
