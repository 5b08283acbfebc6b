/*
 * Serves the inReach planned-route sync on top of RoutesDatabase. The sync reads the stored sync
 * version, the last sync time, the hidden route ids, the routes changed since a date, and single
 * routes by key. It writes back created or updated routes, deletions, synced deletes and the
 * completed-sync marker. ensureDatabase must run first, because every other method dereferences
 * m_db; IridiumManager.start calls it before starting InReachManager. Most methods catch
 * Throwable, log it and return null or 0. getKeysOfRoutesUpdatedSince catches nothing,
 * getModificationTime catches only IllegalStateException, and getRouteWithKey catches only SQLite
 * and IllegalStateException.
 */
package com.zendevan.sensorcore.iridium;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.inreachcore.PlannedRouteDataSink;
import com.zendevan.inreachcore.SyncPlannedRoute;

import java.util.Date;

import timber.log.Timber;

public class RouteDatabaseSink implements PlannedRouteDataSink {
    /**
     * Null until ensureDatabase runs; every sync method below dereferences it.
     */
    private RoutesDatabase m_db = null;
    private final Context m_appContext;

    public RouteDatabaseSink(Context appContext) {
        m_appContext = appContext;
    }

    public void ensureDatabase() {
        // Later calls keep the first instance, so calling this repeatedly is harmless.
        if ( m_db == null ) {
            m_db = RoutesDatabase.getInstance(m_appContext);
        }
    }

    @Override
    public void completedRouteSync(long ver, Date time) {
        try {
            // A null time throws here inside the try, so neither the sync marker is stored nor are
            // hidden routes purged.
            Timber.v("completedRouteSync: time: %d, ver: 0x%x", time.getTime(), ver);
            m_db.setInreachSync(time, ver);
            // Runs only after the new time and version have been stored; if setInreachSync throws,
            // no purge happens.
            m_db.purgeSyncedHidden(); //finish pending deletes
        }
        catch (Throwable e) {
            Timber.e(e, "completedRouteSync Error: ");
        }

    }

    @Override
    public void createOrUpdateRoute(SyncPlannedRoute route) {
        try {

            PlannedRoute existing = m_db.loadRoute(route.getRouteId());
            // Every incoming route is rebuilt as an inReach-sourced PlannedRoute; its synced
            // visibility is kept only when the route is inserted.
            PlannedRoute update = new PlannedRoute(route.getRouteId(), route.getName(), route.getTrackId(),
                                                   PlannedRoute.TrackSource.inReach, route.getStartLatitude(),
                                                   route.getStartLongitude(),
                                                   route.getCreatedDate(), route.getUpdatedDate(),
                                                   route.getColor(), route.getBorderColor(),
                                                   route.getIsVisible(), true, false, false);

            if (existing == null) {
                Timber.v("createOrUpdateRoute: inserting: id: %d, name: \"%s\"",
                                      update.getRouteId(), update.getName());
                m_db.insertRoute( update );
            }
            else {
                // Only a strictly newer updated date overwrites the stored route: equal dates are
                // ignored, so receiving the same route again changes nothing.
                if ( update.getUpdatedDate().after(existing.getUpdatedDate()) ) {
                    Timber.v("createOrUpdateRoute: updating: id: %d=, name: \"%s\"",
                                          update.getRouteId(), update.getName());
                    // On update, the stored visibility wins over the synced one.
                    update.setVisible(existing.isVisible());
                    m_db.updateRoute( update );
                }
                else {
                    Timber.v("createOrUpdateRoute: ignoring: id: %d, name: \"%s\"",
                          update.getRouteId(), update.getName());
                }
            }
        }
        catch (Throwable e) {
            // Any failure, such as an unset database, is logged with the route id and name and
            // then swallowed.
            Timber.e(e, "createOrUpdateRoute (%d, \"%s\")", route.getRouteId(), route.getName());
        }
    }

    @Override
    public void deleteAllRoutes() {
        try {
            Timber.v("deleteAllRoutes");
            m_db.clearAll();
        }
        catch (Throwable e) {
            Timber.e(e, "deleteAllRoutes Error: ");
        }
    }

    @Override
    public void deleteRoute(int key) {
        try {
            Timber.v("deleteRoute (%d)", key);
            m_db.deleteRoute(key);
        }
        catch (Throwable e) {
            Timber.e(e, "deleteRoute (%d)", key);
        }
    }

    @Override
    public int[] getDeletedRoutes() {
        // Stays null when the query throws, so callers get null both on failure and when
        // getHiddenIds itself returns null.
        int[] rv = null;
        try {
            rv = m_db.getHiddenIds();
            Timber.v("getDeletedRoutes: count: %s", rv == null ? null : rv.length);
        } catch (Throwable e) {
            Timber.e(e, "getDeletedRoutes");
        }
        return rv;
    }

    @Override
    public int[] getKeysOfRoutesUpdatedSince(Date inDate) {
        // Without a try block here, database errors reach the caller.
        return m_db.getIdsUpdatedAfter( inDate );
    }

    @Override
    public Date getModificationTime() {
        Date rv = null;

        try {
            rv = m_db.getWebUpdateTime();
        }
        catch ( IllegalStateException e ) {
            // Only IllegalStateException is caught and turns into a null result; other exceptions
            // propagate.
            Timber.e(e, "getModificationTime");
        }
        return rv;
    }

    public static SyncPlannedRoute toSyncPlannedRoute(PlannedRoute plannedRoute) {
        SyncPlannedRoute rv = null;

        // Null input gives null output, which is how getRouteWithKey reports a route that is
        // missing or could not be read.
        if (plannedRoute != null) {
            rv = new SyncPlannedRoute.PlannedRouteBuilder().setName( plannedRoute.getName() )
                    .setRouteId( plannedRoute.getRouteId() )
                    .setTrackId( plannedRoute.getTrackId() )
                    .setStartLatitude( plannedRoute.getStartLatitude() )
                    .setStartLongitude( plannedRoute.getStartLongitude() )
                    .setCreatedDate( plannedRoute.getCreatedDate() )
                    .setUpdatedDate( plannedRoute.getUpdatedDate() )
                    .setColor( plannedRoute.getColor() )
                    .setBorderColor( plannedRoute.getBorderColor() )
                    .setIsVisible( plannedRoute.isVisible() )
                    .build();
        }
        return rv;
    }


    @Override
    public SyncPlannedRoute getRouteWithKey(int key) {

        PlannedRoute route = null;

        try {
            // If loading throws one of the two caught exceptions, route stays null and the method
            // returns null.
            route = m_db.loadRoute(key);
        } catch (SQLiteException | IllegalStateException e) {
            Timber.e(e, "getRouteWithKey(%d)", key);
        }
        return toSyncPlannedRoute(route);
    }

    @Override
    public long getSyncVersion() {
        // Defaults to 0 when reading the version fails.
        long rv = 0;

        try {
            rv = m_db.getInreachSyncVersion();
            Timber.v("getSyncVersion: 0x%08x", rv);
        }
        catch (Throwable e) {
            Timber.e(e, "getSyncVersion");
        }
        return rv;
    }

    @Override
    public Date getTimeOfLastSync() {
        Date date = null;
        try {
            date = m_db.getInreachSyncTime();
            Timber.v("getTimeOfLastSync: %s", date == null ? null : date.getTime());
        } catch (Throwable e) {
            Timber.e(e, "getTimeOfLastSync Error: ");
        }
        return date;
    }

    @Override
    public void syncedDeletesOfRoutes(int[] ids) {
        try {
            Timber.v("syncedDeletesOfRoutes: count: %s", ids == null ? null : ids.length);
            // The ids array is passed on as given, including null.
            m_db.markSyncedInreach(ids);
        }
        catch (Throwable e) {
            Timber.e(e, "syncedDeletesOfRoutes");
        }
    }
}
