/*
 * Loads the visible routes from the routes database on a background thread, sorts them with a
 * comparator built from the sort sequence and the user location, and wraps them as display items
 * through the factory. Results pass through updateItems, which caches them and delivers them only
 * while the loader is started. A lock shared by loadInBackground and releaseDatabase keeps the
 * database from being closed during a read, and a reset drops the cache and closes the database.
 */
package com.zendevan.components.routes;

import android.content.Context;
import android.location.Location;

import androidx.loader.content.AsyncTaskLoader;

import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class RoutesLoader extends AsyncTaskLoader<List<RouteItem>>
{
    private final RouteListComparator m_comparator;
    private final RouteItemsFactory m_routesListViewModelFactory;
    private RoutesDatabase m_routeDB;
    private List<RouteItem> m_items;
    private Location m_userLoc;
    private final Object m_dbLock = new Object();

    public RoutesLoader(Context context, RouteItemsFactory listViewModelFactory, Location userLocation, int sortSequence)
    {
        super(context);
        m_routesListViewModelFactory = listViewModelFactory;
        try
        {
            m_routeDB = RoutesDatabase.getInstance(context);
        }
        catch (Exception ex)
        {
            Timber.e(ex);
        }
        m_userLoc = userLocation;
        m_comparator = new RouteListComparator(sortSequence);
        m_comparator.setLocation(m_userLoc);
    }

    @Override
    public void onCanceled(List<RouteItem> routeItems)
    {
        deliverItems(routeItems);
    }

    public void updateItems(List<RouteItem> items)
    {
        // After a reset, results are dropped; otherwise they are cached so that onStartLoading can
        // deliver them again.
        if (isReset())
        {
            return;
        }

        m_items = items;

        if (isStarted())
        {
            super.deliverResult(items);
        }
    }

    @Override
    public List<RouteItem> loadInBackground()
    {
        // Cancellation is checked before and after each costly step, so a canceled load returns
        // null early instead of finishing.
        if (isLoadInBackgroundCanceled())
        {
            return null;
        }

        ArrayList<PlannedRoute> routes;
        synchronized (m_dbLock)
        {
            if (isLoadInBackgroundCanceled())
            {
                return null;
            }
            routes = m_routeDB.getVisibleRoutes();
        }
        if (isLoadInBackgroundCanceled())
        {
            return null;
        }

        Collections.sort(routes, m_comparator);

        if (isLoadInBackgroundCanceled())
        {
            return null;
        }

        return m_routesListViewModelFactory.buildItems(routes, m_userLoc);
    }

    public void deliverItems(List<RouteItem> items)
    {
        super.onCanceled(items);
    }

    public final void releaseDatabase()
    {
        synchronized (m_dbLock)
        {
            if (m_routeDB != null)
            {
                m_routeDB.close();
                // Setting the field to null makes any later call do nothing.
                m_routeDB = null;
            }
        }
    }

    @Override
    public void deliverResult(List<RouteItem> items)
    {
        updateItems(items);
    }

    @Override
    public void onReset()
    {
        onStopLoading();
        m_items = null;
        releaseDatabase();
    }

    @Override
    public void onStartLoading()
    {
        if (m_items != null)
        {
            updateItems(m_items);
        }

        // takeContentChanged is evaluated first, so its changed flag is cleared on every start,
        // even when nothing is cached yet.
        if (takeContentChanged() || m_items == null)
        {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading()
    {
        cancelLoad();
    }
}
