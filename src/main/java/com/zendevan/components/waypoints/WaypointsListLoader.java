package com.zendevan.components.waypoints;

import android.content.Context;
import android.location.Location;

import androidx.loader.content.AsyncTaskLoader;

import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * This is the {@link AsyncTaskLoader} that will fetch waypoint list items
 * from the waypoints database.
 */
public class WaypointsListLoader extends AsyncTaskLoader {

    /** The current items held by the list */
    private List<WaypointListItem> m_items;

    /** Builds the list items from the loaded waypoints */
    private final WaypointItemsFactory m_waypointsListViewModelFactory;

    /// Waypoint database access for fetching the list
    private WaypointsDatabase m_waypointDB;
    /**
     * Also given to the comparator, so sorting and distances use the same position.
     */
    private Location          m_userLoc;

    private final WaypointComparator  m_comparator;

    /**
     * Build ourselves from the given context and waypoints list model
     */
    public WaypointsListLoader(final Context context, final WaypointItemsFactory waypointsListViewModelFactory, Location userLoc, int order) {
        super(context);
        this.m_waypointsListViewModelFactory = waypointsListViewModelFactory;
        // If the database cannot be opened, the failure is logged and the loader is still built
        // with m_waypointDB left null.
        try
        {
          m_waypointDB    = WaypointsDatabase.getInstance(context);
        }
        catch(Exception e)
        {
          Timber.e(e);
        }
        m_userLoc = userLoc;
        m_comparator = new WaypointComparator(order);
        m_comparator.setLocation(m_userLoc);
    }

    /**
     * Nulling the field after closing makes repeated resets harmless.
     */
    private synchronized void releaseDatabase() {
        if(m_waypointDB != null) {
            m_waypointDB.close();
            m_waypointDB = null;
        }
    }

    @Override
    public void onCanceled(final Object itm) {
        deliverCanceled((List)itm);
    }

    /**
     * Call when new data is available to be seen
     */
    public void deliverItems(List items) {
        // Results that arrive after a reset are dropped.
        if(isReset()) {
            return;
        }

        // Cached even while stopped, so onStartLoading can hand them out later without reloading.
        m_items = items;
        if(isStarted()) {
            super.deliverResult(items);
        }
    }

    @Override
    public List loadInBackground() {
        // Cancellation is checked before each costly step. A cancelled load returns null and skips
        // the remaining work.
        ArrayList<Waypoint> waypoints;
        synchronized (this) {
            if(isLoadInBackgroundCanceled()) {
                return null;
            }
            // Fetch the visible waypoints from the database
            waypoints = m_waypointDB.getVisibleWaypoints();
        }
        if(isLoadInBackgroundCanceled()) {
            return null;
        }
        // The list is sorted before items are built, so item order follows the comparator.
        Collections.sort(waypoints, m_comparator);
        if(isLoadInBackgroundCanceled()) {
            return null;
        }
        return m_waypointsListViewModelFactory.buildItems(waypoints,m_userLoc);
    }

    public void deliverCanceled(final List items) {
        super.onCanceled(items);
    }

    @Override
    public void deliverResult(final Object items) {
        deliverItems((List)items);
    }

    @Override
    public void onReset() {
        // Any running load is cancelled before the cache is cleared and the database is closed.
        onStopLoading();

        m_items = null;

        // Make sure we close a potentially open database
        releaseDatabase();
    }

    @Override
    public void onStartLoading() {

        // Attempt to deliver the items if we have them, do this before anything
        // else
        List<WaypointListItem> items = m_items;
        if (items != null) {
            deliverItems(items);
        }

        // Reload only when content changed or nothing is cached yet.
        if (takeContentChanged() || m_items == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
