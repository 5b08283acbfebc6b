/*
 * Runs sync passes between the local routes and waypoints databases, the web sync API client and
 * the inReach manager. The route and waypoint passes pick the account's IMEI, upload local deletes
 * first, then fetch or post changes depending on stored times, apply the web's answer to the local
 * database and tell the inReach manager what changed. Reads of the databases are grouped in blocks
 * synchronized on the database instance, and the same lock guards each per-item write. Exceptions
 * inside a pass are logged and swallowed, and the database is closed in a finally block. Separate
 * methods upload pending download packages and the current navigation state.
 */
package com.zendevan.earthmate.sync;

import timber.log.Timber;

import android.content.Context;
import android.location.Location;

import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.routes.RouteStatus;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.sync.models.DeleteRoutesModel;
import com.zendevan.earthmate.sync.models.DeleteWaypointsModel;
import com.zendevan.earthmate.sync.models.DownloadModel;
import com.zendevan.earthmate.sync.models.NavigatingModel;
import com.zendevan.earthmate.sync.models.RoutesResponseModel;
import com.zendevan.earthmate.sync.models.WaypointsModel;
import com.zendevan.earthmate.sync.models.WaypointsResponseModel;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import app.account.sync.DateParser;
import app.account.sync.AccountFeatureStore;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class SyncRunner {
    /**
     * Passed to getRoutes as the track block version to request.
     */
    private static final int ROUTES_TRACK_BLOCK_VERSION = 5;

    private final AccountFeatureStore m_exploreFeatureManager;
    private final Context m_context;

    public SyncRunner(Context context, AccountFeatureStore featureManager) {
        m_context = context;
        m_exploreFeatureManager = featureManager;
    }

    /**
     * Does nothing for a null or empty package list; otherwise the packages are marked synced as
     * soon as postDownload returns.
     */
    public void uploadPendingDownloads(ExploreSyncApiClient syncClient, ExploreAccountInfo accountInfo) {
        List pendingPackages = DeviceSyncHelper.getDownloadPackages(m_context);

        if (pendingPackages != null && !pendingPackages.isEmpty()) {
            SyncClientInfo clientInfo = DeviceSyncHelper.createClientInfo(m_context, accountInfo);

            DownloadModel model = new DownloadModel(clientInfo, pendingPackages);

            syncClient.postDownload(model);

            // mark the packages as synced
            DeviceSyncHelper.markPackagesSynced(m_context, pendingPackages);
        }
    }

    /**
     * Route pass: uploads pending route deletes, then fetches the web route list unless the web
     * modification date is older than the stored one. Local routes the web no longer lists as
     * visible are hidden, their tracks deleted and the inReach told. The web sync and update times
     * are only stored after a successful fetch, so a failed pass is retried on the next sync.
     */
    public void syncRoutes(ExploreSyncApiClient syncClient, ExploreAccountInfo accountInfo, Date webUpdateDate) {
        RoutesResponseModel routesResponse;
        Date startTime = null;
        String dateStr;
        long imeiNumber;
        DateFormat df;

        // Stays null until getInstance runs, so the finally block only closes a database that was
        // obtained.
        RoutesDatabase routesDatabase = null;

        try {
            df = DateParser.createMillisecondFormat();

            // The formatted date is only used in log lines.
            if (webUpdateDate == null) {
                dateStr = "(null)";
            } else {
                dateStr = df.format(webUpdateDate);
            }

            logRouteEvent("Start of route sync. Web modification date: " + dateStr);

            Long standAloneImei = accountInfo.standAloneImei();
            Long assignedImei = accountInfo.assignedImei();
            // The standalone IMEI wins over the assigned one, as in resolveImei; with neither, the
            // pass ends without contacting the web.
            Long imei = standAloneImei != null ? standAloneImei : assignedImei;

            if (imei == null) {
                return;
            } else {
                imeiNumber = imei;
            }

            ITrackManager trackManager = MobileTrackManager.getInstance(m_context);

            InReachManager inreachManager = InReachManager.getInstance();

            // Routes expected to disappear locally unless the web response lists them as visible;
            // applyRouteChanges removes confirmed ones and the leftovers are hidden after the
            // fetch.
            HashMap<Integer, PlannedRoute> serverRoutes = new HashMap<>();

            routesDatabase = RoutesDatabase.getInstance(m_context);

            ArrayList<PlannedRoute> localVisibleRoutes;
            ArrayList<PlannedRoute> localPendingRouteDeletes;
            Date localWebUpdateDate;

            // The three values are read together under the database lock, the same lock
            // applyRouteChanges takes for each route.
            synchronized (routesDatabase) {
                localVisibleRoutes = routesDatabase.getVisibleRoutes();
                localPendingRouteDeletes = routesDatabase.getHiddenPendingWeb();
                localWebUpdateDate = routesDatabase.getWebUpdateTime();
            }

            // Taken before the network calls and stored as the web sync time once the fetch
            // succeeds.
            startTime = new Date();

            // With no deletes to upload, routes returned by getPendingWebSync are hidden locally
            // and removed from the inReach.
            if (localPendingRouteDeletes.isEmpty()) {
                logRouteEvent("No route changes to upload.");

                // purge routes that only remain in the database from the inReach as well
                ArrayList<PlannedRoute> deadRoutes = routesDatabase.getPendingWebSync();

                for (PlannedRoute deadRoute : deadRoutes) {
                    logRouteEvent("Purging phantom routes from InReach: " + deadRoute.getRouteId() + ", \"" + deadRoute.getName() + "\"");
                    routesDatabase.hideSyncedWeb(deadRoute.getRouteId());
                    inreachManager.notifyPlannedRouteDelete(deadRoute.getRouteId(), deadRoute.getName());
                }
            } else {
                for (PlannedRoute hiddenRoute : localPendingRouteDeletes) {
                    logRouteEvent("Uploading route delete: " + hiddenRoute.getRouteId() + ", \"" + hiddenRoute.getName() + "\", hidden: " + hiddenRoute.isHidden());

                    // Hidden routes join the server map, so after a fetch they are hidden and
                    // their tracks deleted unless the web lists them as visible.
                    if (hiddenRoute.isHidden()) {
                        serverRoutes.put(hiddenRoute.getRouteId(), hiddenRoute);
                    }
                }

                // Every pending route is sent, whether hidden or not.
                DeleteRoutesModel deleteRoutesModel = new DeleteRoutesModel(localPendingRouteDeletes);

                boolean postDeletes = syncClient.postDeleteRoutes(imeiNumber, deleteRoutesModel);

                // A failed upload ends the pass before any fetch; nothing local has been changed
                // yet in this branch.
                if (!postDeletes) {
                    return;
                }
            }

            // Fetches when either date is missing or the web date is not earlier: stored 10:00 and
            // web 10:00 fetches, web 09:00 skips.
            if (localWebUpdateDate == null || webUpdateDate == null || !webUpdateDate.before(localWebUpdateDate)) {
                // get route list from web
                for (PlannedRoute localRoute : localVisibleRoutes) {
                    // create a server map of all the visible routes we have locally
                    serverRoutes.put(localRoute.getRouteId(), localRoute);
                }

                // A null response means the call failed; the stored times stay as they were so the
                // next pass fetches again.
                routesResponse = syncClient.getRoutes(imeiNumber, ROUTES_TRACK_BLOCK_VERSION);

                if (routesResponse != null) {
                    // iterate remote routes and update our data for any changes
                    applyRouteChanges(routesResponse.m_routeList, trackManager, routesDatabase, serverRoutes);

                    // routes still left in the server map are no longer on the web
                    for (PlannedRoute webRoute : serverRoutes.values()) {
                        routesDatabase.hideSyncedWeb(webRoute.getRouteId());
                        trackManager.deleteTrack(webRoute.getTrackId());
                        inreachManager.notifyPlannedRouteDelete(webRoute.getRouteId(), webRoute.getName());
                    }

                    // startTime is the local clock before the calls, while webUpdateDate is the
                    // server's modification date, which may be null.
                    routesDatabase.setWebSyncTime(startTime);
                    routesDatabase.setWebUpdateTime(webUpdateDate);

                    logRouteEvent("Completed route sync from web with modification(" + dateStr + ")");

                    logRouteEvent("Requesting that inReach pull updated routes");

                    inreachManager.startRemotePlannedRouteSync();
                } else {
                    logRouteEvent("Get routes web call failed. See master sync log for details.");
                }
            } else {
                logRouteEvent("No new routes waiting on server, exiting route sync");
            }
        } catch (Exception e) {
            logRouteEvent("Error syncing routes: " + e.toString());
        } finally {
            if (routesDatabase != null) {
                routesDatabase.close();
            }
        }
    }

    public static void logRouteEvent(String message) {
        Timber.d(message);
    }

    /**
     * For each web route, visible ones are removed from serverRoutes, which the caller relies on
     * afterwards. Under the database lock, a route that is new locally, differs in hidden state,
     * or was updated on the web later than locally has its track inserted from the CSV blocks. The
     * route is inserted or updated only when that track insert succeeds, with its start taken from
     * the first track point, or 0,0 if that point is unavailable. Requires non-null updated dates
     * on the web route and on any local route.
     */
    public static void applyRouteChanges(ArrayList<RoutesResponseModel.WebRoute> routes, ITrackManager trackManager, RoutesDatabase routesDatabase, HashMap<Integer, PlannedRoute> serverRoutes) {
        DateFormat df = DateParser.createMillisecondFormat();
        PlannedRoute localRoute;
        int trackId;
        double startLat;
        double startLon;
        boolean insertedTrack;
        PlannedRoute newRoute;

        for (RoutesResponseModel.WebRoute webRoute : routes) {
            // Hidden web routes stay in the map, so the caller hides their local copies.
            if (!webRoute.m_hidden) {
                // only visible web routes count as still existing on the web
                serverRoutes.remove(webRoute.m_routeId);
            }

            synchronized (routesDatabase) {
                localRoute = routesDatabase.loadRoute(webRoute.m_routeId);

                // Reset on each web route because these variables are declared outside the loop.
                insertedTrack = false;
                startLat = 0;
                startLon = 0;

                // web gave us a modified route or one we don't have, add track, create planned route
                if (localRoute == null || localRoute.isHidden() != webRoute.m_hidden || webRoute.m_updated.after(localRoute.getUpdatedDate())) {
                    if (trackManager.insertTracksFromCSV(webRoute.m_trackBlocksCsv)) {
                        trackId = webRoute.m_trackId;

                        logRouteEvent("Inserted track " + trackId + " for route: " + webRoute.m_routeId);

                        insertedTrack = true;

                        double[] firstPoint = trackManager.getFirstTrackPoint(trackId);

                        // Expects exactly latitude then longitude; any other shape leaves the
                        // start at 0,0 and the route is still stored.
                        if (firstPoint != null && firstPoint.length == 2) {
                            startLat = firstPoint[0];
                            startLon = firstPoint[1];
                        } else {
                            logRouteEvent("Failed to get first track point: " + webRoute.m_routeId + ", " + webRoute.m_trackId);
                        }
                    } else {
                        logRouteEvent("Failed to insert track: " + webRoute.m_routeId + ", " + webRoute.m_trackBlocksCsv);
                    }
                }

                // When nothing changed or the track insert failed, the local route row is left
                // untouched.
                if (insertedTrack) {
                    newRoute = new PlannedRoute(webRoute.m_routeId, webRoute.m_label, webRoute.m_trackId, PlannedRoute.TrackSource.Standalone,
                        startLat, startLon, webRoute.m_created, webRoute.m_updated, webRoute.m_color565, webRoute.m_borderColor565, true, false, true, webRoute.m_hidden);

                    if (localRoute == null) {
                        logRouteEvent("Inserting route: " + webRoute.m_routeId + ", " + webRoute.m_trackId + ", \"" + webRoute.m_label
                                + "\", updated: " + df.format(webRoute.m_updated) + ", hidden: " + webRoute.m_hidden);
                        routesDatabase.insertRoute(newRoute);
                    } else {
                        logRouteEvent("Updating route: " + webRoute.m_routeId + ", " + webRoute.m_trackId + ", \"" + webRoute.m_label
                                + "\", updated: " + df.format(webRoute.m_updated) + ", hidden: " + webRoute.m_hidden);
                        // Keeps the local visibility setting instead of the constructor's value.
                        newRoute.setVisible(localRoute.isVisible());
                        routesDatabase.updateRoute(newRoute);
                    }
                }
            }
        }
    }

    /**
     * Waypoint pass: uploads hidden, unsynced waypoints as deletes and marks those still hidden as
     * synced; a failed upload ends the pass. It then posts locally modified waypoints, even an
     * empty list, when there are local changes, a time is missing or the web changed after the
     * last sync. applyWaypointChanges merges the response, and the sync time is stored only when
     * the post succeeds.
     */
    public void syncWaypoints(ExploreSyncApiClient syncClient, ExploreAccountInfo accountInfo, Date webUpdateTime) {
        Date startTime;
        Date localWebSyncTime;
        String dateStr;
        long imeiNumber;
        DateFormat df;

        WaypointsDatabase waypointsDatabase = null;

        try {
            // Taken before any network call, unlike the route pass, and stored as the web sync
            // time on success.
            startTime = new Date();
            df = DateParser.createMillisecondFormat();

            if (webUpdateTime == null) {
                dateStr = "(null)";
            } else {
                dateStr = df.format(webUpdateTime);
            }

            logWaypointEvent("Start of waypoint sync. Web modification date: " + dateStr);

            Long standAloneImei = accountInfo.standAloneImei();
            Long assignedImei = accountInfo.assignedImei();
            Long imei = standAloneImei != null ? standAloneImei : assignedImei;

            if (imei == null) {
                return;
            } else {
                imeiNumber = imei;
            }

            waypointsDatabase = WaypointsDatabase.getInstance(m_context);

            InReachManager inreachManager;
            ArrayList<Waypoint> localModifiedWaypoints;
            ArrayList<Waypoint> localDeletedWaypoints;
            Set<Integer> waypointIdSet;

            // The visible id set is read here and later used to find waypoints the web no longer
            // returns.
            synchronized (waypointsDatabase) {
                inreachManager = InReachManager.getInstance();

                localDeletedWaypoints = waypointsDatabase.getHiddenUnsyncedWebWaypoints();
                localModifiedWaypoints = waypointsDatabase.getUnsyncedWebWaypoints();

                waypointIdSet = waypointsDatabase.getVisibleWaypointSet();
                localWebSyncTime = waypointsDatabase.getWebSyncTime();
            }

            if (localWebSyncTime == null) {
                logWaypointEvent("Last waypoint sync time: (null)");
            } else {
                logWaypointEvent("Last waypoint sync time: " + df.format(localWebSyncTime));
            }

            // The deleted list is checked for null, but the modified list is used later without a
            // null check.
            if (localDeletedWaypoints != null && !localDeletedWaypoints.isEmpty()) {
                for (Waypoint waypoint : localDeletedWaypoints) {
                    logWaypointEvent("Uploading waypoint delete: " + waypoint.getId() + ", \"" + waypoint.getName()
                            + "\", updated: " + df.format(waypoint.getUpdatedDate()) + ", hidden: " + waypoint.isHidden());
                }

                DeleteWaypointsModel deleteWaypointsModel = new DeleteWaypointsModel(localDeletedWaypoints);

                boolean postDeletesSucceeded = syncClient.postDeleteWaypoints(imeiNumber, deleteWaypointsModel);

                if (postDeletesSucceeded) {
                    for (Waypoint waypoint: localDeletedWaypoints) {
                        boolean isHiddenAtWeb = false;
                        String deletedName = null;
                        int wptId = waypoint.getId();

                        // Re-reads each record after the upload and marks it synced only if it is
                        // still hidden; one unhidden during the post stays unsynced.
                        synchronized (waypointsDatabase) {
                            Waypoint localWpt = waypointsDatabase.getWaypoint(wptId);

                            if (localWpt != null && localWpt.isHidden()) {
                                // the delete reached the web, so mark the hidden waypoint as synced
                                localWpt.setSyncedWithWeb(true);
                                waypointsDatabase.updateWaypointRecord(localWpt);

                                isHiddenAtWeb = true;
                                deletedName = localWpt.getName();
                            }
                        }

                        // Notified outside the lock, only for waypoints that were marked synced.
                        if (inreachManager != null && isHiddenAtWeb) {
                            inreachManager.notifyWaypointWebSyncState(wptId, deletedName);
                        }
                    }
                } else {
                    logWaypointEvent("Failed to upload waypoint deletes.");
                    // Returns before the modified upload, leaving the stored sync time unchanged.
                    return;
                }
            } else {
                logWaypointEvent("No waypoint deletes to upload.");
            }

            if (localModifiedWaypoints.isEmpty()) {
                logWaypointEvent("No waypoint changes to upload.");
            }

            // Compares the web time with the last local sync time: with no local changes and a
            // 10:00 sync, a 09:30 web time skips and 10:30 posts.
            if ( !localModifiedWaypoints.isEmpty() || localWebSyncTime == null || webUpdateTime == null || webUpdateTime.after(localWebSyncTime)) {
                for (Waypoint waypoint : localModifiedWaypoints) {
                    logWaypointEvent("Uploading waypoint: " + waypoint.getId() + ", \"" + waypoint.getName() + "\", updated: "
                            + df.format(waypoint.getUpdatedDate()) + ", hidden: " + waypoint.isHidden());
                }

                // An empty list is still posted when the web is newer, so the response brings back
                // the server's waypoint list.
                WaypointsModel waypointsModel = new WaypointsModel(imeiNumber, localModifiedWaypoints);
                WaypointsResponseModel uploadResponse = syncClient.postWaypoints(waypointsModel);

                if (uploadResponse != null) {
                    applyWaypointChanges(waypointsDatabase, df, waypointIdSet, inreachManager, uploadResponse);

                    waypointsDatabase.setWebSyncTime(startTime);
                } else {
                    logWaypointEvent("Post waypoints web call failed. See master sync log for details.");
                    // Returns before storing a sync time, so the next pass posts again.
                    return;
                }
            } else {
                logWaypointEvent("No new waypoints waiting on server, exiting waypoint sync");
            }

            logWaypointEvent("Completed waypoint sync");
        } catch (Exception e) {
            // Exceptions are logged and swallowed, as in the route pass.
            logWaypointEvent("Error syncing waypoints with web: " + e.toString());
        } finally {
            if (waypointsDatabase != null) {
                waypointsDatabase.close();
            }
        }
    }

    public static void logWaypointEvent(String message) {
        Timber.d(message);
    }

    /**
     * Posts the navigation state every time, as stopped unless the route manager reports an active
     * route. For an active route it sends the follower's id, whether it is a planned route, a
     * reversed flag taken from isFinished, and the last GPS location when one is available and
     * valid.
     */
    public void pushNavigationState(ExploreSyncApiClient syncClient, RouteManager routeManager) {
        NavigatingModel model = new NavigatingModel();

        model.setIsStopped(true);

        Context appContext = m_context.getApplicationContext();
        RouteStatus routeStatus = routeManager.getStatus();

        if (routeStatus != null && routeStatus.isActive()) {
            model.setIsStopped(false);

            IRouteFollower routeFollower = routeStatus.getFollower();
            boolean isPlanned = (routeFollower.getObjectType() == IRouteFollower.RouteObjectType.PlannedRoute);
            model.setRouteObject(routeFollower.getId(), isPlanned);

            model.setIsReversed(routeFollower.isFinished());

            GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance(appContext);

            if (gpsLocationManager != null) {
                Location location = gpsLocationManager.getLastKnownLocation();

                if (location != null && GeoUtils.isValidLocation(location)) {
                    model.setCurrentLocation(location.getLatitude(), location.getLongitude());
                }
            }
        }

        syncClient.postNavigating(model);
    }

    /**
     * Standalone IMEI first, then assigned; null when the account has neither.
     */
    public static Long resolveImei(ExploreAccountInfo accountInfo) {
        Long standAloneImei = accountInfo.standAloneImei();
        Long assignedImei = accountInfo.assignedImei();
        Long imei = standAloneImei != null ? standAloneImei : assignedImei;

        return imei;
    }
    /**
     * Merges the web's waypoint list into the database. For each web waypoint, its id is removed
     * from waypointIdSet and, under the lock, the local record is created (only if visible on the
     * web) or updated when the web copy is newer or the local sync status differs. The action code
     * then picks the inReach notification outside the lock: 0 none, 1 update, 2 delete, 3 web sync
     * state. Ids left in the set afterwards are marked synced and reported as deleted.
     */
    public static void applyWaypointChanges(WaypointsDatabase waypointsDatabase, DateFormat df, Set<Integer> waypointIdSet, InReachManager inreachManager, WaypointsResponseModel uploadResponse) {
        String webName;
        Waypoint waypoint;

        for (WaypointsResponseModel.WebWaypoint webWaypoint : uploadResponse.m_wptList) {
            webName = webWaypoint.m_name;
            // Reset per waypoint, so an unchanged waypoint sends no notification.
            int action = 0;

            // ids still in the set afterwards are no longer visible on the web
            waypointIdSet.remove(webWaypoint.m_id);

            synchronized (waypointsDatabase) {
                waypoint = waypointsDatabase.getWaypoint(webWaypoint.m_id);

                if (waypoint == null) {
                    // hidden waypoints from the web are not created locally
                    if (!webWaypoint.m_hidden) {
                        int wptId = webWaypoint.m_id;
                        webName = webWaypoint.m_name;
                        Waypoint newWpt = new Waypoint(wptId, webName, webWaypoint.m_lat, webWaypoint.m_lon,
                                webWaypoint.m_symbol, webWaypoint.m_created, webWaypoint.m_updated, false, false,
                                true, webWaypoint.m_hidden);

                        action = 1;

                        logWaypointEvent("Inserting waypoint: " + wptId + ", \"" + webName
                                + "\", updated: " + df.format(webWaypoint.m_updated)
                                + ", hidden: " + webWaypoint.m_hidden);
                        waypointsDatabase.insertWaypoint(newWpt);
                    }
                } else {
                    // Both updated dates must be non-null for this comparison.
                    boolean waypointUpdated = webWaypoint.m_updated.after(waypoint.getUpdatedDate());
                    // A local waypoint that is not yet marked synced counts as changed even when
                    // nothing differs, for example an upload the web echoed back.
                    boolean statusChanged = !waypoint.isSyncedWithWeb() || (waypoint.isHidden() != webWaypoint.m_hidden);
                    if (waypointUpdated || statusChanged) {
                        // Hidden on the web always means action 2, whatever the dates; a visible
                        // one that is only unsynced, with the same date, gets action 3.
                        if (webWaypoint.m_hidden) {
                            action = 2;
                        } else if (waypointUpdated) {
                            action = 1;
                        } else {
                            action = 3;
                        }

                        // only take the web's values if its copy is newer
                        if (waypointUpdated) {
                            waypoint.setName(webWaypoint.m_name);
                            waypoint.setPosition(webWaypoint.m_lat, webWaypoint.m_lon);
                            waypoint.setSymbolIndex(webWaypoint.m_symbol);
                            waypoint.setCreatedDate(webWaypoint.m_created);
                            waypoint.setUpdatedDate(webWaypoint.m_updated);
                            webName = webWaypoint.m_name;
                        }

                        // A pure sync-state change keeps the inReach sync flag and hidden state;
                        // actions 1 and 2 clear the flag so the inReach picks the change up.
                        if (action != 3) {
                            waypoint.setSyncedWithInReach(false);
                            waypoint.setHidden(webWaypoint.m_hidden);
                        }

                        waypoint.setSending(false);
                        waypoint.setSyncedWithWeb(true);

                        logWaypointEvent("Updating waypoint: " + webWaypoint.m_id + ", \"" + webWaypoint.m_name + "\", updated: " + df.format(webWaypoint.m_updated) + ", hidden: " + webWaypoint.m_hidden);
                        waypointsDatabase.updateWaypointRecord(waypoint);
                    }
                }
            } // synchronized waypoint database

            // let the inReach manager know about the change
            if (inreachManager != null) {
                switch (action) {
                    case 1:
                        inreachManager.notifyWaypointUpdate(webWaypoint.m_id, webName);
                        break;
                    case 2:
                        inreachManager.notifyWaypointDelete(webWaypoint.m_id, webName);
                        break;
                    case 3:
                        // Last case, so no break is needed; action 0 matches no case.
                        inreachManager.notifyWaypointWebSyncState(webWaypoint.m_id, webName);
                }
            }
        } // iterate server waypoints

        // the ids left in the set were removed on the web
        for (int serverVisibleOnlyId : waypointIdSet) {
            // The name is not looked up, so the delete notification carries an empty name.
            waypointsDatabase.markSyncedToWeb(serverVisibleOnlyId);

            if (inreachManager != null) {
                inreachManager.notifyWaypointDelete(serverVisibleOnlyId, "");
            }
        }
    }
}
