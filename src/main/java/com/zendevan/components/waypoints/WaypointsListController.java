/*
 * Drives a waypoint list screen. It maps the sort radio choice to an order code, sends it with the
 * latest GPS location to the WaypointsDelegate, and turns row clicks and committed swipes into
 * edit and delete requests through database lookups. onStart opens the database, builds a fresh
 * adapter and swipe helper, registers for waypoint broadcasts, GPS updates and Iridium events, and
 * starts a 2 s polling task; onStop tears these down. Insert and update broadcasts only set a flag
 * that the polling task acts on, so a burst of them becomes one reload. bindSortRadio sets the
 * flag that the next onStart passes as initialLoad.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.SwipeToDeleteCallback;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.datacore.waypoints.WaypointsDatabaseFeedback;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class WaypointsListController implements GpsLocationListener,
        WaypointsListAdapter.ItemActionListener {

    /**
     * Polling interval for deferred reloads: 2 s, i.e. 2000 ms.
     */
    private static final long WAYPOINT_UPDATE_DELAY_MS = TimeUnit.SECONDS.toMillis(2);

    /**
     * Order codes used throughout: 1 distance, 2 expiration, 3 date, 4 name. 1 is the default.
     */
    public static final int DEFAULT_WPT_SORT = 1;
    private static final int DEFAULT_WPT_SORT_RADIO_ID = R.id.wpt_sort_radio_distance;

    private final WaypointsDelegate m_delegate;

    private final WaypointsViews m_views; // Root view references

    /**
     * Last reported location. It is null until the first fix unless one was passed in, and it is
     * handed to the delegate as is.
     */
    private Location m_loc;

    private int m_wptSort;

    /**
     * Bound to the main looper, so every posted reload and the polling task run on the main
     * thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    /**
     * Stays 0 until bindSortRadio runs; getSortFromRadio then falls back to distance.
     */
    private int m_checkedSortRadio = 0;

    private boolean m_canSwipeToDelete = true;
    /**
     * Set by insert and update broadcasts, and cleared by reloadWaypointsIfNeeded or onStop.
     */
    private boolean m_needWaypointUpdate = false;
    /**
     * True between bindSortRadio and the next onStart.
     */
    private boolean m_initialLoad;
    private WaypointsListAdapter m_waypointListAdapter;
    private WaypointsDatabase m_db;
    private ItemTouchHelper m_itemTouchHelper;


    public WaypointsListController(@NonNull WaypointsDelegate delegate, WaypointsViews views, int wptSort, Location loc, boolean canSwipeToDelete) {
        m_views = views;
        m_loc = loc;
        m_wptSort = wptSort;
        m_delegate = delegate;
        m_canSwipeToDelete = canSwipeToDelete;
    }


    private Runnable m_loadAndInvalidateList = new Runnable() {
        @Override
        public void run() {
            m_delegate.reloadWaypoints();
        }
    };

    private final IridiumEventListener m_deviceConnectListener = new IridiumEventListener() {
        @Override
        public void onTimestampReceived(long l) {
            // Both Iridium events post the same runnable to the main handler, so the reload runs
            // on the main thread whichever thread delivers the event.
            m_handler.post(m_loadAndInvalidateList);
        }

        @Override
        public void onSessionEnded() {
            m_handler.post(m_loadAndInvalidateList);
        }
    };

    private final BroadcastReceiver m_wptBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action type is ignored.
            WaypointsDatabaseFeedback.WptDbActionType action = WaypointsDatabaseFeedback.getActionType(intent);
            if (action != null) {
                switch (action) {
                    case Insert:
                    case Update:
                        // Inserts and updates wait for the next PeriodicReloadTask tick; every
                        // other action type reloads at once.
                        m_needWaypointUpdate = true;
                        break;
                        default:
                           m_delegate.reloadWaypoints();
                }
            }
        }
    };
    public Location getLocation() {
        return m_loc;
    }

    @Override
    public void onItemRemoved(int waypointId) {
        // This is only logged; the deletion below still goes ahead.
        if (!m_canSwipeToDelete) {
            Timber.e("Waypoint delete has been requested but swipe-to-delete is disabled.");
        }
        // m_db is null after onStop or a failed onStart. An id that no longer matches a waypoint
        // is silently dropped.
        if (m_db != null) {
            final Waypoint wpt = m_db.getWaypoint(waypointId);
            if (wpt != null) {
                    m_delegate.deleteWaypoint(wpt);
            }
        } else {
            Timber.e("Unable to delete waypoint because database has been released.");
        }
    }

    @Override
    public void onItemClicked(int wptPK) {
        // Clicks are ignored while no database is open or when the waypoint no longer exists.
        if (m_db != null) {
            final Waypoint wpt = m_db.getWaypoint(wptPK);
            if (wpt != null) {
                m_delegate.editWaypoint(wpt);
            }
        }
    }

    /**
     * Refresh waypoint list if WPT-related broadcast was received
     */
    public final void reloadWaypointsIfNeeded() {
        // The flag is cleared whether or not a reload ran, so several broadcasts between ticks
        // cause only one reload.
        if (m_needWaypointUpdate) {
            m_delegate.reloadWaypoints();
        }
        m_needWaypointUpdate = false;
    }
    @Override
    public void onGpsStateChanged(int state) {
        // no-op
    }

    @Override
    public void onLocationChanged(Location location, int gpsFix) {
        // Only the first fix, when m_loc goes from null to a location, can trigger a refresh, and
        // only when the sort code is 1 (distance). Later fixes just update m_loc for the next
        // refresh.
        boolean needInitialLoad = false;
        if (m_loc == null) {
            needInitialLoad = getSortFromRadio() == 1;
        }
        m_loc = location;

        if (needInitialLoad) {
            notifyDelegateOfSort(false);
        }
    }

    @Override
    public int getDataSourceMask() {
        return 3;
    }

    public int getSortFromRadio() {
        int order;
        // Inverse of sortToRadioId. An unset (0) or unknown radio id maps to 1, distance.
        switch (m_checkedSortRadio) {
            case R.id.wpt_sort_radio_name:
                order = 4;
                break;
            case R.id.wpt_sort_radio_date:
                order = 3;
                break;
            case R.id.wpt_sort_radio_expiration:
                order = 2;
                break;
            case R.id.wpt_sort_radio_distance:
            default:
                order = 1;
        }

        return order;
    }

    public void bindSortRadio() {
        // check() runs before the listener is attached, so selecting the saved sort here triggers
        // no refresh.
        m_checkedSortRadio = sortToRadioId(m_wptSort);
        m_views.sortRadio.check(m_checkedSortRadio);

        m_views.sortRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                m_checkedSortRadio = checkedId;
                // Any later change asks the delegate for a re-sorted list at once, never flagged
                // as the initial load.
                notifyDelegateOfSort(false);
            }
        });

        // Used by the next onStart, which passes it as initialLoad and then clears it.
        m_initialLoad = true;
        setupSortRadioListeners();
    }

    /**
     * Unknown sort codes fall back to the distance radio, matching DEFAULT_WPT_SORT.
     */
    private static int sortToRadioId(int sort) {
        switch (sort) {
            case 1:
                return R.id.wpt_sort_radio_distance;
            case 2:
                return R.id.wpt_sort_radio_expiration;
            case 4:
                return R.id.wpt_sort_radio_name;
            case 3:
                return R.id.wpt_sort_radio_date;
            default:
                return DEFAULT_WPT_SORT_RADIO_ID;
        }
    }

    private void setupSortRadioListeners() {
        // The buttons sit inside a nested group under the RadioGroup, so each click calls check on
        // the outer RadioGroup to select the button and fire its checked-change listener.
        View rootGroup = m_views.sortRadio.findViewById(R.id.wpt_prim_sort_radio_group);
        View radio = rootGroup.findViewById(sortToRadioId(1));
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_views.sortRadio.check(sortToRadioId(1));
            }
        });

        radio = rootGroup.findViewById(sortToRadioId(4));
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_views.sortRadio.check(sortToRadioId(4));
            }
        });

        radio = rootGroup.findViewById(sortToRadioId(2));
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_views.sortRadio.check(sortToRadioId(2));
            }
        });

        radio = rootGroup.findViewById(sortToRadioId(3));
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_views.sortRadio.check(sortToRadioId(3));
            }
        });
    }


    /**
     * Needs a successful onStart. Before that, or when the database was unavailable,
     * m_waypointListAdapter is null.
     */
    public void setWaypoints(List waypoints) {
        m_waypointListAdapter.submitList(waypoints);
    }

    public final void notifyDelegateOfSort(boolean initialLoad) {
        int order = getSortFromRadio();
        // m_loc may still be null, for example under distance sort before any fix.
        m_delegate.refreshWaypoints(m_loc, order, initialLoad);
    }

    public void onStop(Context context) {
        // Clearing the flag means no deferred reload survives the stop.
        m_needWaypointUpdate = false;
        IridiumManager.getInstance(context.getApplicationContext()).unregisterObserver(m_deviceConnectListener);
        GpsLocationManager gpsManager = GpsLocationManager.getInstance(context);
        if (gpsManager!= null) {
            gpsManager.removeListener(this);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(m_wptBroadcastReceiver);

        if (m_waypointListAdapter != null) {
            // Commits every swiped row whose undo window is still open before m_db is closed
            // below, so those deletions still reach onItemRemoved with an open database.
            m_waypointListAdapter.cancelAllPendingRemovals();
        }

        if (m_db != null) {
            m_db.close();
            m_db = null;
        }
        // Drops queued reloads and stops the PeriodicReloadTask loop, which reposts itself through
        // this handler.
        m_handler.removeCallbacksAndMessages(null);
    }

    public void onStart(@NonNull Context context) {
        // Reset first, so an exception from getInstance leaves m_db null and the unavailable path
        // is taken.
        m_db = null;
        try {
            m_db = WaypointsDatabase.getInstance(context);
        }
        catch (Exception ex) {
            Timber.e(ex);
        }

        if (m_db == null) {
            m_delegate.onDatabaseUnavailable();
            // Returns before the adapter is created or any listener is registered.
            return;
        }

        // A new adapter is made on each start, so pending-removal state from an earlier session is
        // not carried over.
        m_waypointListAdapter = new WaypointsListAdapter(context, this);
        m_views.recyclerView.setAdapter(m_waypointListAdapter);

        if (m_canSwipeToDelete) {
            SwipeToDeleteCallback callback = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT, context) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                    int swipedPosition = viewHolder.getAdapterPosition();
                    // Rows are not removed here; they only enter the undo state until the
                    // adapter's timeout commits them.
                    m_waypointListAdapter.markPendingRemoval(swipedPosition);
                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    int pos = viewHolder.getAdapterPosition();
                    // Returning 0 blocks swiping on a row already in the undo state.
                    if (m_waypointListAdapter.isPendingRemoval(pos))
                        return 0;
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            };
            // Detaches the helper from an earlier onStart, so only one swipe handler is attached
            // to the RecyclerView.
            if (m_itemTouchHelper != null) {
                m_itemTouchHelper.attachToRecyclerView(null);
            }
            m_itemTouchHelper = new ItemTouchHelper(callback);
            m_itemTouchHelper.attachToRecyclerView(m_views.recyclerView);
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(m_wptBroadcastReceiver,
                WaypointsDatabaseFeedback.createAllActionsFilter());
        GpsLocationManager gpsManager = GpsLocationManager.getInstance(context);
        if (gpsManager!= null) {
            gpsManager.addListener(this, 512);
        }
        IridiumManager.getInstance(context.getApplicationContext()).registerObserver(m_deviceConnectListener);
        // Starts the polling loop, which onStop's removeCallbacksAndMessages ends.
        m_handler.post(new PeriodicReloadTask());
        // m_initialLoad is true only if bindSortRadio ran since the last start.
        notifyDelegateOfSort(m_initialLoad);
        m_initialLoad = false;

    }

    private class PeriodicReloadTask implements Runnable {
        @Override
        public void run() {
            // Reposts before doing the work, so the loop repeats every 2 s until the handler's
            // callbacks are removed.
            m_handler.postDelayed(this, WAYPOINT_UPDATE_DELAY_MS);
            reloadWaypointsIfNeeded();
        }
    }
}
