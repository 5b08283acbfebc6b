/*
 * Shows a list of waypoints. In onCreate it builds a WaypointsListController over the layout's
 * views, using the last location from saved state and the sort order from default shared
 * preferences. Loading goes through one LoaderManager loader: refreshWaypoints packs location and
 * sort into a Bundle, onCreateLoader turns that Bundle into a WaypointsListLoader, and
 * onLoadFinished passes the resulting list to the controller. The WaypointsDelegate callbacks
 * delete waypoints through the injected WaypointManager or start other activities, and a database
 * failure shows a dialog that closes the screen.
 */
package com.zendevan.components.waypoints;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

import java.util.List;

import javax.inject.Inject;

public class WaypointsActivity extends BaseNavDrawerActivity implements LoaderManager.LoaderCallbacks<List>, WaypointsDelegate {
    /**
     * Preference key for the sort order: onStop writes it and onCreate reads it, defaulting to 1
     * when it has never been saved.
     */
    private static final String PREFKEY_WPT_SORT = "wptSort";
    private static final String STATE_LOCATION = "location";
    /**
     * The only loader id; refreshWaypoints creates this loader and reloadWaypoints looks it up.
     */
    private static final int WAYPOINT_LOADER_ID = 0;
    /**
     * Bundle keys that refreshWaypoints writes and onCreateLoader reads back, so both sides must
     * use the same strings.
     */
    private static final String EXTRA_LOADER_LOCATION = "userLocation";
    private static final String EXTRA_LOADER_LIST_SORT = "listSort";
    private static final int DIALOG_DATABASE_ERROR = 1;

    @Inject
    WaypointManager m_waypointManager;

    @Inject
    WaypointItemsFactory m_waypointsListViewModelFactory;

    private WaypointsListController m_waypointsListController;

    /**
     * Passes the loaded list to the controller, skipping it if onCreate has not yet built one.
     */
    public void updateWaypoints(Loader loader, List waypoints) {
        if (null != m_waypointsListController)
            m_waypointsListController.setWaypoints(waypoints);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle extras) {
        // Every id falls to the default branch, so any request builds a WaypointsListLoader from
        // the location and sort that refreshWaypoints stored.
        switch (id) {
            default:
                // A missing location key yields null, and a missing sort key yields 0.
                Location location = extras.getParcelable(EXTRA_LOADER_LOCATION);
                int listSort = extras.getInt(EXTRA_LOADER_LIST_SORT);
                return new WaypointsListLoader(this, m_waypointsListViewModelFactory, location, listSort);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {
        updateWaypoints(loader, data);
    }

    @Override
    public void onDatabaseUnavailable() {
        // The dialog is built by onCreateDialog on first use under this id.
        showDialog(DIALOG_DATABASE_ERROR);
    }

    @Override
    public void deleteWaypoint(Waypoint wpt) {
        m_waypointManager.deleteWaypoint(wpt);
    }

    @Override
    public void editWaypoint(Waypoint wpt) {
        Intent intent = m_activityIntents.openWaypointDetails(wpt);
        // If the details activity is already in the task, CLEAR_TOP removes the activities above
        // it rather than stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void reloadWaypoints() {
        // Requires refreshWaypoints to have run first, because getLoader returns null for an id
        // with no loader. onContentChanged makes the existing loader load again with its current
        // arguments.
        getSupportLoaderManager().getLoader(WAYPOINT_LOADER_ID).onContentChanged();
    }

    @Override
    public void refreshWaypoints(Location location, int sort, boolean forceReload) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LOADER_LOCATION, location);
        args.putInt(EXTRA_LOADER_LIST_SORT, sort);
        // initLoader keeps an existing loader with this id and ignores the new args, while
        // restartLoader discards it and builds a new one from args.
        if (forceReload) {
            getSupportLoaderManager().initLoader(WAYPOINT_LOADER_ID, args, this);
        }
        else {
            getSupportLoaderManager().restartLoader(WAYPOINT_LOADER_ID, args, this);
        }
    }

    /*****************************************************************/
    /*                          Activity                             */
    /*****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must happen here, before the loader callbacks use
        // m_waypointsListViewModelFactory or the menu uses m_waypointManager.
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication)getApplication()).getAppComponent().inject(this);

        Location location = null;
        if (null != savedInstanceState) {
            // onSaveInstanceState stores the location only when it is non-null, so a missing key
            // gives null here.
            location = savedInstanceState.getParcelable(STATE_LOCATION);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int sort = prefs.getInt(PREFKEY_WPT_SORT, 1);

        setTitle(R.string.title_waypoints);
        setContentView(R.layout.activity_waypoints);
        // The layout must be set before WaypointsViews is created over this activity.
        m_waypointsListController = new WaypointsListController(this, new WaypointsViews(this), sort, location, true);
        m_waypointsListController.bindSortRadio();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The dialog is not cancelable, so its OK button is the only way out, and pressing it
        // finishes the activity.
        if (id == DIALOG_DATABASE_ERROR) {
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WaypointsActivity.this.finish();
                }
            };
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.warn)
                    .setMessage(R.string.db_unavailable)
                    .setCancelable(false)
                    .setPositiveButton(R.string.txt_ok, okListener)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The screen's own items are added before the base class adds its items.
        getMenuInflater().inflate(R.menu.menu_waypoints, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class's result is ignored, and this method answers only for its own items.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_new:
                Waypoint waypoint = m_waypointManager.createAtCurrentLocation();
                // If no waypoint comes back, nothing is opened, but the item still counts as
                // handled.
                if (null != waypoint) {
                    Intent intent = m_activityIntents.openWaypointMap(waypoint);
                    startActivity(intent);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller's stop and start follow pause and resume, so it runs only while the
        // activity is in the foreground.
        if (null != m_waypointsListController) m_waypointsListController.onStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != m_waypointsListController) m_waypointsListController.onStart(this);
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
        if (null != m_waypointsListController) {
            Location location = m_waypointsListController.getLocation();
            if (null != location)
                instanceState.putParcelable(STATE_LOCATION, location);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != m_waypointsListController) {
            // The sort currently selected in the radio group is saved at stop so the next onCreate
            // starts with it; apply writes in the background.
            int sort = m_waypointsListController.getSortFromRadio();
            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
            prefs.putInt(PREFKEY_WPT_SORT, sort);
            prefs.apply();
        }
    }

}
