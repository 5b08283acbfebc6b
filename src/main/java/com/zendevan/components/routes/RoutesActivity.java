/*
 * Shows the saved routes in a sortable list that reloads through a loader when the sort, location,
 * database or route state changes. onCreate restores the saved location and the stored sort choice
 * and sets up the radio group; onResume opens the database, creates a fresh adapter and swipe
 * helper, registers the GPS, route, Iridium and broadcast listeners and starts a load; onPause
 * removes those registrations and closes the database. loadRoutes passes the current location and
 * sort to a RoutesLoader in a Bundle, and onLoadFinished hands the resulting list to the adapter.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.AsyncListAdapter;
import com.zendevan.appcore.SwipeToDeleteCallback;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.routes.RoutesDatabaseFeedback;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.List;

import javax.inject.Inject;

public class RoutesActivity extends BaseNavDrawerActivity implements GpsLocationListener, RoutesListAdapter.RouteClickListener,
    LoaderManager.LoaderCallbacks {
    private static final int DIALOG_DATABASE_ERROR = 1;
    private static final int ROUTE_LOADER_ID = 0;
    private static final String EXTRA_LOADER_LOCATION = "userLocation";
    private static final String EXTRA_LOADER_LIST_SORT = "listSort";
    private static final String STATE_LOCATION = "location";
    private static final String PREFKEY_ROUTE_SORT = "routeSort";
    private static final int DEFAULT_ROUTE_SORT = RouteListComparator.SORT_DISTANCE;
    private static final int DEFAULT_ROUTE_SORT_RADIO_ID = R.id.route_sort_dist;

    /**
     * Latest location, null until a fix arrives or one is restored from saved state; it is passed
     * with each load and decides whether a distance sort can use distance at all.
     */
    private Location m_loc = null;
    /**
     * Set only between a successful onResume and onPause; onRouteClick reads routes from it.
     */
    private RoutesDatabase m_db = null;
    private RadioGroup m_sortRadio = null;
    /**
     * Holds a radio button resource id, not a RouteListComparator constant; getSortOption converts
     * it.
     */
    private int m_checkedSortRadio = 0;
    private RecyclerView m_recyclerView = null;
    private RoutesListAdapter m_routeListAdapter = null;
    private ItemTouchHelper m_itemTouchHelper = null;
    /**
     * True until this instance's first loadRoutes, which must use initLoader; later loads use
     * restartLoader so new arguments take effect.
     */
    private boolean m_initialLoad;

    @Inject HasInReach m_hasInReach;
    @Inject RouteManager m_routeManager;
    @Inject RouteItemsFactory m_routesListViewModelFactory;
    @Inject MapStringFormatter m_mapStringFormatter;

    @Override
    public int getDataSourceMask() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication)getApplication()).getApplicationComponent().inject(this);

        // Only present on recreation; restoring the location lets a distance sort use it on the
        // first load.
        if (savedInstanceState != null) {
            m_loc = savedInstanceState.getParcelable(STATE_LOCATION);
        }

        // The stored int is a RouteListComparator constant, e.g. 2 (SORT_NAME) maps to
        // route_sort_name; a missing or unknown value gives the distance button.
        m_checkedSortRadio = sortOptionToRadioId(PreferenceManager.getDefaultSharedPreferences(this).getInt(
                PREFKEY_ROUTE_SORT, DEFAULT_ROUTE_SORT));

        // UI
        setTitle(R.string.title_routes);
        setContentView(R.layout.routes);

        m_sortRadio = (RadioGroup)findViewById(R.id.sort_select);
        // Checked before the change listener is attached, so restoring the stored choice does not
        // trigger a reload.
        m_sortRadio.check(m_checkedSortRadio);
        m_sortRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The sort is part of the loader arguments, so a full reload with restartLoader is
                // needed rather than refreshRoutes.
                m_checkedSortRadio = checkedId;
                reloadRoutes(RoutesActivity.this);
            }
        });

        m_recyclerView = findViewById(R.id.routesList);
        m_recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, 1));
        m_initialLoad = true;
        // Must run after m_sortRadio is found above, since it looks the buttons up inside it.
        setupSortRadioListeners();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Shown by onResume when the routes database cannot be opened.
        if (id == DIALOG_DATABASE_ERROR)
            return createDatabaseErrorDialog();

        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.routes_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The item's visibility is recomputed in onPrepareOptionsMenu on the next menu
            // invalidation.
            case R.id.stop_route:
                m_routeManager.stopRoute();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations made in onResume, using the same listener instances so removal
        // matches.
        IridiumManager.getInstance(getApplicationContext()).unregisterObserver(m_deviceConnectListener);
        m_routeManager.removeListener(m_routeListener);
        GpsLocationManager locMgr = GpsLocationManager.getInstance(this);
        if (null != locMgr)
            locMgr.removeListener(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_routeBroadcastReceiver);

        // m_db is null here when onResume failed to open it.
        if (null != m_db) {
            m_db.close();
            m_db = null;
        }

        // onResume replaces the adapter with a new one, so removals still pending in this adapter
        // are flushed now.
        if (null != m_routeListAdapter)
            m_routeListAdapter.flushPendingRemovals();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The stop item is shown only while the route manager reports an active route.
        boolean hasRoute = m_routeManager.getStatus().isActive();
        MenuItem stopRoute = menu.findItem(R.id.stop_route);
        stopRoute.setVisible(hasRoute);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so a failed getInstance leaves null rather than a handle closed in
        // onPause.
        m_db = null;
        try {
            // A thrown exception and a null result are both treated as failure by the check below.
            m_db = RoutesDatabase.getInstance(this);
        } catch (Exception e) {
            // handled below
        }

        if (null == m_db) {
            showDialog(DIALOG_DATABASE_ERROR);
            // Returning here skips the adapter, listeners and loading, leaving the list empty
            // behind the error dialog.
            return;
        }

        // A new adapter on every resume; it starts empty and is filled when loadRoutes delivers.
        m_routeListAdapter = new RoutesListAdapter(this, this, m_routeManager);
        m_recyclerView.setAdapter(m_routeListAdapter);

        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT, this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                RoutesListAdapter routesListAdapter = getRouteListAdapter(RoutesActivity.this);
                routesListAdapter.scheduleRemoval(position);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int viewHolderPosition = viewHolder.getAdapterPosition();
                RoutesListAdapter routesListAdapter = getRouteListAdapter(RoutesActivity.this);
                // Returns 0 for rows already pending removal, so such a row cannot be swiped again
                // and scheduled twice.
                return routesListAdapter.isPendingRemoval(viewHolderPosition) ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        // onResume runs again after each pause, so the previous helper is detached; otherwise two
        // helpers would both handle swipes on the same list.
        if (null != m_itemTouchHelper)
            m_itemTouchHelper.attachToRecyclerView(null);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(m_recyclerView);
        m_itemTouchHelper = itemTouchHelper;

        // Listen for route database changes
        LocalBroadcastManager.getInstance(this).registerReceiver(m_routeBroadcastReceiver,
            RoutesDatabaseFeedback.createAllFilter());

        GpsLocationManager locMgr = GpsLocationManager.getInstance(this);
        if (null != locMgr) {
            locMgr.addListener(this, 512);
        }

        m_routeManager.addListener(m_routeListener);
        // Set before loadRoutes below, which hands this factory to the loader.
        m_routesListViewModelFactory.setRouteManager(m_routeManager);

        IridiumManager.getInstance(getApplicationContext()).registerObserver(m_deviceConnectListener);
        // Route status may have changed while paused, so the stop item is re-evaluated.
        invalidateOptionsMenu();
        loadRoutes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The location may be null; onCreate reads it back the same way.
        outState.putParcelable(STATE_LOCATION, m_loc);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the comparator constant, which onCreate converts back to a radio id.
        int selectedSort = getSortOption();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefs.putInt(PREFKEY_ROUTE_SORT, selectedSort);
        prefs.apply();
    }

    // --- GpsLocationListener implementation

    @Override
    public void onLocationChanged(Location can_be_null, int source) {
        // Reloads only on the first fix while sorting by distance: the sort then switches from
        // color, name to distance, color, name. Later fixes only update m_loc, so the order stays
        // until another reload; a null update clears the location again.
        boolean load = (null == m_loc && getSortOption() == RouteListComparator.SORT_DISTANCE);
        m_loc = can_be_null;
        if (load)
            loadRoutes();
    }

    @Override
    public void onGpsStateChanged(int gps_state) {}

    // --- RoutesListAdapter.RouteClickListener implementation

    @Override
    public void onRouteClick(int route_id) {
        // Reads the route from the database by id; if none is found nothing opens.
        PlannedRoute route = m_db.loadRoute(route_id);
        if (null != route) {
            Intent intent = m_activityIntents.getRouteIntent(route);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target activity come to
            // the front, clearing the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Refreshes the list when an Iridium session ends or a timestamp arrives; both go through
     * refreshRoutesOnUiThread because the loader must be touched on the UI thread.
     */
    public class DeviceConnectListener extends IridiumEventListener {
        @Override
        public void onSessionEnded() {
           refreshRoutesOnUiThread();
        }

        @Override
        public void onTimestampReceived(long lDateTimeUTC) {
            refreshRoutesOnUiThread();
        }

        public final void refreshRoutesOnUiThread() {
            // Posted to the UI thread because the Iridium callbacks give no thread guarantee here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshRoutes(RoutesActivity.this);
                }
            });
        }
    }

    // Listens to the route manager to update the route list on route events
    private final RouteManager.Listener m_routeListener = new RouteManager.Listener() {
        @Override
        public void notifyPointsChanged() {}

        @Override
        public void notifyRouteStarted() {
            // Posted to the UI thread; the menu is invalidated so the stop item's visibility
            // follows the new status, and the list is refreshed for the new route state.
            RoutesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoutesActivity.this.invalidateOptionsMenu();
                    refreshRoutes(RoutesActivity.this);
                }
            });
        }

        @Override
        public void notifyNextPointChanged() {}

        @Override
        public void notifyRouteStopped() {
            RoutesActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoutesActivity.this.invalidateOptionsMenu();
                    refreshRoutes(RoutesActivity.this);
                }
            });
        }

        @Override public void notifyRouteUpdated(IRouteFollower iRouteFollower) {}
        @Override public void notifyNextStopChanged() {}
    };

    // Local broadcast receiver to listen for route database changes
    private final BroadcastReceiver m_routeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only for intents whose route database action type is recognized.
            if (null != RoutesDatabaseFeedback.getActionType(intent)) {
                RoutesActivity.refreshRoutes(RoutesActivity.this);
            }
        }
    };

    /**
     * One instance, so the object unregistered in onPause is the one registered in onResume.
     */
    private final DeviceConnectListener m_deviceConnectListener = new DeviceConnectListener();

    /**
     * Not cancelable, and OK finishes the activity, since the screen loads nothing without the
     * database.
     */
    private Dialog createDatabaseErrorDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.alert_dialog_caution);
        b.setMessage(R.string.error_load_list);
        b.setCancelable(false);
        b.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        return b.create();
    }

    /**
     * Each of the four buttons is looked up under sort_select_layout inside the group and given a
     * click handler that calls RadioGroup.check, so the group unchecks the previous button and its
     * change listener reloads with the new sort. Call only after m_sortRadio is set.
     */
    public final void setupSortRadioListeners() {
        m_sortRadio.findViewById(R.id.sort_select_layout).findViewById(sortOptionToRadioId(RouteListComparator.SORT_DISTANCE))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSortRadio(RoutesActivity.this).check(RoutesActivity.getRadioIdForSortOption(RouteListComparator.SORT_DISTANCE));
                    }
                });
        m_sortRadio.findViewById(R.id.sort_select_layout).findViewById(sortOptionToRadioId(RouteListComparator.SORT_DATE))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSortRadio(RoutesActivity.this).check(RoutesActivity.getRadioIdForSortOption(RouteListComparator.SORT_DATE));
                    }
                });
        m_sortRadio.findViewById(R.id.sort_select_layout).findViewById(sortOptionToRadioId(RouteListComparator.SORT_NAME))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSortRadio(RoutesActivity.this).check(RoutesActivity.getRadioIdForSortOption(RouteListComparator.SORT_NAME));
                    }
                });
        m_sortRadio.findViewById(R.id.sort_select_layout).findViewById(sortOptionToRadioId(RouteListComparator.SORT_COLOR))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSortRadio(RoutesActivity.this).check(RoutesActivity.getRadioIdForSortOption(RouteListComparator.SORT_COLOR));
                    }
                });
    }

    /**
     * Maps a RouteListComparator constant to its radio id; unknown values, e.g. 0, give the
     * distance button.
     */
    public static int sortOptionToRadioId(int option) {
        int out = DEFAULT_ROUTE_SORT_RADIO_ID;
        switch (option) {
            case RouteListComparator.SORT_COLOR:
                out = R.id.route_sort_symbol;
                break;
            case RouteListComparator.SORT_DATE:
                out = R.id.route_sort_date;
                break;
            case RouteListComparator.SORT_NAME:
                out = R.id.route_sort_name;
                break;
            case RouteListComparator.SORT_DISTANCE:
                out = R.id.route_sort_dist;
                break;
        }

        return out;
    }

    /**
     * Reverse of sortOptionToRadioId; the distance button and any unknown id both fall to
     * SORT_DISTANCE.
     */
    private int getSortOption() {
        int out = DEFAULT_ROUTE_SORT;
        switch (m_checkedSortRadio) {
            case R.id.route_sort_date:
                out = RouteListComparator.SORT_DATE;
                break;
            case R.id.route_sort_name:
                out = RouteListComparator.SORT_NAME;
                break;
            case R.id.route_sort_symbol:
                out = RouteListComparator.SORT_COLOR;
                break;
        }

        return out;
    }

    /**
     * Static accessors give the anonymous listeners above access to instance fields.
     */
    public static RoutesListAdapter getRouteListAdapter(RoutesActivity routesActivity) {
        return routesActivity.m_routeListAdapter;
    }

    public static RadioGroup getSortRadio(RoutesActivity routesActivity) {
        return routesActivity.m_sortRadio;
    }

    public static void setCheckedSortRadio(RoutesActivity routesActivity, int radioId) {
        routesActivity.m_checkedSortRadio = radioId;
    }

    /**
     * Reloads with the loader's existing arguments; use reloadRoutes when location or sort must
     * change.
     */
    public static void refreshRoutes(RoutesActivity a) {
        a.forceLoaderRestart();
    }

    public static void reloadRoutes(RoutesActivity a) {
        a.loadRoutes();
    }

    /**
     * onContentChanged makes the existing loader load again with the arguments it was created
     * with, so location and sort are not updated on this path.
     */
    private void forceLoaderRestart() {
        LoaderManager manager = getSupportLoaderManager();
        Loader loader = manager.getLoader(ROUTE_LOADER_ID);
        loader.onContentChanged();
    }

    public static int getRadioIdForSortOption(int routeSort) {
        return sortOptionToRadioId(routeSort);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The location may be null when no fix is known; sort is a RouteListComparator constant.
        Location loc = args.getParcelable(EXTRA_LOADER_LOCATION);
        int sort = args.getInt(EXTRA_LOADER_LIST_SORT);
        return new RoutesLoader(this,
                m_routesListViewModelFactory,
                loc,
                sort);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    public void deliverRoutes(Loader loader, List routes) {
        // No list is shown until onResume has created an adapter; deliveries before that are
        // dropped.
        AsyncListAdapter m_routeListAdapter = RoutesActivity.this.m_routeListAdapter;
        if (m_routeListAdapter != null) {
            m_routeListAdapter.submitList(routes);
        }
    }

    /**
     * The Bundle carries the current location and sort; initLoader reuses an existing loader with
     * this id, while restartLoader discards it and builds a new one through onCreateLoader.
     */
    public final void loadRoutes() {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_LOADER_LOCATION, m_loc);
        args.putInt(EXTRA_LOADER_LIST_SORT, getSortOption());
        if (m_initialLoad) {
            getSupportLoaderManager().initLoader(ROUTE_LOADER_ID, args, this);
            m_initialLoad = false;
        } else {
            getSupportLoaderManager().restartLoader(ROUTE_LOADER_ID, args, this);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader's result is the list of row items submitted to the adapter.
        List list = (List) data;
        deliverRoutes(loader, list);
    }
}
