/*
 * Store that planned-route sync reads from and writes into: routes keyed by int guid, deletions,
 * routes changed since a date, a sync version and timestamps.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public interface PlannedRouteDataSink {

    void completedRouteSync(long syncVersion, Date firmwareTime);

    void createOrUpdateRoute(SyncPlannedRoute route);

    void deleteAllRoutes();

    void deleteRoute(int routeGuid);

    int[] getDeletedRoutes();

    int[] getKeysOfRoutesUpdatedSince(Date date);

    Date getModificationTime();

    SyncPlannedRoute getRouteWithKey(int routeGuid);

    long getSyncVersion();

    Date getTimeOfLastSync();

    void syncedDeletesOfRoutes(int[] routeGuids);
}
