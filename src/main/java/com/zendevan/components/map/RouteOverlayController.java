/*
 * Draws route lines on a GLMapView using three LineOverlays: one for inReach tracks, one for
 * Standalone tracks, and one for the active route, which is split into traveled and untraveled
 * parts. RouteManager events and local broadcasts from the routes database drive updates. Most of
 * these updates are posted to the map view and run under this controller's monitor. m_trackSet
 * records which (track id, source) lines have been added, so they can later be refreshed or
 * removed. The active planned route is kept out of that set and is drawn only by the active-route
 * overlay. start loads the lines and registers the listeners; stop unregisters them.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RouteStatus;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.routes.RoutesDatabaseFeedback;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.libcore.Rgb565Colors;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.overlay.ActiveRouteLineOverlayDataSource;
import com.zendevan.mapengine.overlay.LineOverlay;
import com.zendevan.mapengine.overlay.OverlayDataSource;
import com.zendevan.mapengine.overlay.OverlayPriority;
import com.zendevan.mapengine.overlay.TrackLogOverlayDataSource;
import com.zendevan.mobilecore.TrackLogLineOverlayDataSource;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;

public class RouteOverlayController implements OverlayLocationListener {
    /**
     * Identifies a drawn line by track id together with its source, so the same id coming from
     * inReach and from Standalone gives two different keys in m_trackSet.
     */
    public static class TrackKey {
        public PlannedRoute.TrackSource getSource() {
            return m_source;
        }

        public int getTrackId() {
            return m_trackId;
        }

        private final int m_trackId;
        private final PlannedRoute.TrackSource m_source;

        public TrackKey(int trackId, PlannedRoute.TrackSource source) {
            m_trackId = trackId;
            m_source = source;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            TrackKey other = (TrackKey) obj;
            // Keys are equal only when both the source and the track id match, which agrees with
            // hashCode below.
            return (m_source != other.m_source) ? false : (m_trackId == other.m_trackId);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Uses the usual 31-multiplier combination; a null source adds 0 instead of throwing.
            result = prime * result + ((m_source == null) ? 0 : m_source
                    .hashCode());
            result = prime * result + m_trackId;
            return result;
        }
    }

    /**
     * Wraps one LineOverlay at PlannedRoute priority; each subclass binds it to its own data
     * source. The controller only reaches lines through these methods, keyed by line id.
     */
    public static abstract class LineManagerBase {
        public void addLine(LineOverlay.LineStyle lineStyle) {
            m_lineOverlay.addLineStyle(lineStyle);
        }

        public void clearLines() {
            m_lineOverlay.clearLines();
        }

        public void disposeOverlay() {
            if (m_lineOverlay != null) {
                m_lineOverlay.dispose();
            }
        }

        public LineOverlay getLineOverlay() {
            return m_lineOverlay;
        }

        public void removeLine(int lineId) {
            m_lineOverlay.removeLineById(lineId);
        }

        /**
         * Does nothing by default, so refresh requests for a manager that does not override this
         * method have no effect.
         */
        public void requestLineUpdate(int trackId, GeoPoint cornerA, GeoPoint cornerB) {
        }

        protected final LineOverlay m_lineOverlay = new LineOverlay(OverlayPriority.PlannedRoute.priorityVal);
    }

    public static class InReachLineManager extends LineManagerBase {
        public InReachLineManager(Context applicationContext) {
            m_trackMgr = IridiumTrackManager.getInstance(applicationContext);
            // Line geometry comes from the Iridium track manager; the overlay reads it through
            // this data source object.
            m_routeLineDataSource = new TrackLogOverlayDataSource(m_trackMgr);
            m_lineOverlay.setDataSourceObject(m_routeLineDataSource);
        }

        @Override
        public void disposeOverlay() {
            // The overlay is disposed first and the data source released afterwards, so the
            // overlay is gone before its source is freed.
            super.disposeOverlay();
            OverlayDataSource lineDataSource = m_routeLineDataSource;
            if (lineDataSource != null) {
                lineDataSource.release();
            }
        }

        @Override
        public void requestLineUpdate(int trackId, GeoPoint cornerA, GeoPoint cornerB) {
            // Asks the track manager for fresh line data for one track within the box spanned by
            // the two corner points.
            m_trackMgr.sendRequestForUpdatedTrackLineData(trackId,
                cornerA.getLatitude(), cornerA.getLongitude(),
                cornerB.getLatitude(), cornerB.getLongitude()
            );
        }

        private final ITrackManager m_trackMgr;
        private final TrackLogOverlayDataSource m_routeLineDataSource;
    }

    /**
     * Manager for lines rendered from the mobile track log's overlay data source.
     */
    public static class StandaloneLineManager extends LineManagerBase {
        public StandaloneLineManager(Context applicationContext) {
            m_routeLineDataSource = MobileTrackManager.getInstance(applicationContext).getTrackLog().getOverlayDataSource();
            // Binds through the native handle of the mobile track log's data source. This manager
            // does not override requestLineUpdate, so refreshes for Standalone lines are no-ops.
            m_lineOverlay.setDataSourceHandle(m_routeLineDataSource.getNativeHandle());
        }

        private final TrackLogLineOverlayDataSource m_routeLineDataSource;
    }

    public RouteOverlayController(Context context, GLMapView mapView, RouteManager routeMgr) {
        m_mapView = mapView;

        Resources resources = context.getResources();
        // Colors and widths are read once here. The untraveled colors are fixed for the
        // controller's lifetime, while the traveled colors are only defaults that a planned route
        // can replace.
        m_activeRouteLineTraveledColor = ContextCompat.getColor(context, R.color.activeRouteLineTraveledColor);
        m_activeRouteLineTraveledBorderColor = ContextCompat.getColor(context, R.color.activeRouteLineTraveledBorderColor);

        m_activeRouteLineUntraveledColor = ContextCompat.getColor(context, R.color.activeRouteLineUntraveledColor);
        m_activeRouteLineUntraveledBorderColor = ContextCompat.getColor(context, R.color.activeRouteLineUntraveledBorderColor);

        m_lineWidth = resources.getDimension(R.dimen.routeOverlayLineWidth);

        m_lineBorderWidth = resources.getDimension(R.dimen.routeOverlayLineBorderWidth);

        // Only the application context is kept, so the controller does not hold on to the Context
        // it was given.
        Context applicationContext = context.getApplicationContext();
        m_context = applicationContext;
        m_routeMgr = routeMgr;
        m_activeRouteLineDataSource = new ActiveRouteLineOverlayDataSource();

        m_activeRouteLineOverlay = new LineOverlay(OverlayPriority.RouteLine.priorityVal);
        m_activeRouteLineOverlay.setDataSourceObject(m_activeRouteLineDataSource);

        m_inReachRouteLineManager = new InReachLineManager(m_context);
        m_standaloneRouteLineManager = new StandaloneLineManager(m_context);

        // The overlays start out empty; they are filled only after start() posts reloadAllRoutes.
        mapView.addOverlay(m_inReachRouteLineManager.getLineOverlay());
        mapView.addOverlay(m_standaloneRouteLineManager.getLineOverlay());
        mapView.addOverlay(m_activeRouteLineOverlay);
    }


    /**
     * Rebuilds every line on the map thread; this is the response to a Delete broadcast.
     */
    private void scheduleReloadAll() {
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                reloadAllRoutes();
            }
        });
    }

    /**
     * Moves the split between the traveled and untraveled parts of the active line to the
     * follower's current index, then redraws.
     */
    private void updateTraveledProgress() {
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RouteOverlayController.this) {
                    RouteStatus status = m_routeMgr.getStatus();
                    if (status != null) {
                        IRouteFollower follower = status.getFollower();
                        int index = follower.getIndex();
                        m_activeRouteLineDataSource.setActiveIndex(index);
                        m_mapView.requestRender();
                    }
                }
            }
        });
    }

    /**
     * Used when the route points change; it runs the same reload that a route start does.
     */
    private void refreshActiveTrack() {
        reloadActiveTrack();
    }

    /**
     * Runs on route start. applyActiveRoute has to run first, because it sets m_activeTrack, which
     * the next step uses to remove that track's regular line. Without that removal the route would
     * also stay drawn in its normal style. The database is closed in finally even if loading
     * throws.
     */
    private void reloadActiveTrack() {
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RouteOverlayController.this) {
                    RoutesDatabase db = null;
                    try {
                        db = RoutesDatabase.getInstance(m_context);
                        applyActiveRoute(db);
                        if (m_activeTrack != null) {
                            removeTrackLine(m_activeTrack);
                        }
                        m_mapView.requestRender();
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        });
    }

    private void reloadActiveRoute() {
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RouteOverlayController.this) {
                    RoutesDatabase db = null;
                    try {
                        // The id is saved before resetActiveRouteState sets m_activeRouteId to
                        // null. Without that reset, addRouteLine would still skip this route as
                        // the active one.
                        Integer lastActiveRouteId = m_activeRouteId;
                        resetActiveRouteState();
                        if (lastActiveRouteId != null) {
                            db = RoutesDatabase.getInstance(m_context);
                            PlannedRoute route = db.loadRoute(lastActiveRouteId);
                            // Once the route has stopped it is drawn again as an ordinary line,
                            // but only if it is still visible; in that case its line data is
                            // requested as well.
                            if (addRouteLine(route)) {
                                requestRouteLineUpdate(route);
                            }
                        }
                        m_mapView.requestRender();
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Full rebuild. applyActiveRoute runs before the routes are added, so m_activeRouteId is
     * already set and addRouteLine skips the active route. The database is closed right after the
     * visible routes are read, and db is set to null so the finally block does not close it a
     * second time. refreshAllTrackLines then requests data for every added key within the current
     * view.
     */
    private synchronized void reloadAllRoutes() {
        RoutesDatabase db = null;
        try {
            db = RoutesDatabase.getInstance(m_context);
            applyActiveRoute(db);
            clearAllLines();

            ArrayList<PlannedRoute> routes = db.getVisibleRoutes();
            db.close();
            db = null;

            for (PlannedRoute route : routes) {
                addRouteLine(route);
            }

            refreshAllTrackLines();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The data request is sent right away on the caller's thread, while the style change is
     * posted. On the map thread any existing line for this key is removed and then added again
     * with the route's current colors. If the route is now hidden or is the active route,
     * addRouteLine returns false and the line stays removed.
     */
    public final void updateRouteLine(final PlannedRoute route) {
        requestRouteLineUpdate(route);
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RouteOverlayController.this) {
                    TrackKey key = new TrackKey(route.getTrackId(), route.getTrackSource());
                    if (m_trackSet.contains(key)) {
                      removeTrackLine(key);
                    }
                    addRouteLine(route);
                }
            }
        });
    }

    /**
     * Used for DeleteAll. It clears only the two track-source overlays and the key set; the
     * active-route overlay is left untouched.
     */
    public final void clearAllLinesOnMap() {
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                clearAllLines();
            }
        });
    }

    public final synchronized void refreshAllTrackLines() {
        // The bounds are taken with zero inset, so the whole visible map area is used and its
        // top-left and bottom-right corners are passed to each manager.
        GeoRect mapBounds = m_mapView.getGeoRectInset(0, 0);
        GeoPoint topLeft = mapBounds.m_topLeft;
        GeoPoint bottomRight = mapBounds.m_bottomRight;

        for (TrackKey key : m_trackSet) {
            // getLineManager throws if a key's source is neither Standalone nor inReach.
            LineManagerBase m =   getLineManager(key.getSource());
            m.requestLineUpdate(key.getTrackId(), topLeft, bottomRight);
        }
    }

    public final void requestRouteLineUpdate(final PlannedRoute route) {
        // Requests data for one route's track whether or not that route has a line on the map.
        int trackId = route.getTrackId();

        //compute the geo-rect for entire map bounds
        GeoRect mapBounds = m_mapView.getGeoRectInset(0, 0);
        GeoPoint topLeft = mapBounds.m_topLeft;
        GeoPoint bottomRight = mapBounds.m_bottomRight;

        LineManagerBase m =  getLineManager(route.getTrackSource());
        m.requestLineUpdate(trackId, topLeft, bottomRight);
    }

    public final synchronized void removeTrackLine(TrackKey key) {
        LineManagerBase mgr =   getLineManager(key.getSource());
        // Removing by track id works because addRouteLine uses the track id as the line id.
        mgr.removeLine(key.getTrackId());
        m_trackSet.remove(key);
    }

    public final synchronized void clearAllLines() {
        // Only the per-source overlays are cleared; the active route's styles stay until
        // resetActiveRouteState runs.
        m_standaloneRouteLineManager.clearLines();
        m_inReachRouteLineManager.clearLines();
        m_trackSet.clear();
    }

    /**
     * Asks the route manager for an active route and, if it is a planned route,
     * loads it from the RoutesDatabase to style the active route line.
     * @param db RoutesDatabase
     */
    public final synchronized void applyActiveRoute(RoutesDatabase db) {
        // Starts from a reset state, so a stopped route, or a follower that is no longer active,
        // leaves no active styles or stale id behind.
        resetActiveRouteState();
        RouteStatus status = m_routeMgr.getStatus();
        if(status != null && status.isActive()) {
            // These resource colors remain in use when the follower is not a planned route or when
            // the route cannot be loaded from the database.
            int traveledColor = m_activeRouteLineTraveledColor;
            int textTraveledColor = m_activeRouteLineTraveledBorderColor;
            IRouteFollower follower = status.getFollower();
            if(follower.getObjectType() == IRouteFollower.RouteObjectType.PlannedRoute) {
                m_activeRouteId = follower.getId();
                PlannedRoute route = db.loadRoute(m_activeRouteId);
                if(route != null) {
                    m_activeTrack = new TrackKey(route.getTrackId(), route.getTrackSource());
                    // A planned route keeps its own colors, converted from RGB565. The second
                    // color becomes the border of the traveled part.
                    traveledColor = Rgb565Colors.rgb565ToColor(route.getColor());
                    textTraveledColor = Rgb565Colors.rgb565ToColor(route.getBorderColor());
                }
            }

            // The geometry comes from the follower's map object whatever its type, so routes that
            // are not planned routes are drawn too.
            m_activeRouteLineDataSource.setRoute(follower.getMapObject());
            m_activeRouteLineDataSource.setActiveIndex(follower.getIndex());
            setActiveRouteStyle(traveledColor, textTraveledColor);
        }
    }

    @Override
    public void deliverLocation(Location location, boolean fromListener) {
        // A null location is ignored. The GeoPoint is built on the caller's thread and only the
        // data-source update is posted.
        if(location != null) {
            final GeoPoint pt = new GeoPoint(location);
            m_mapView.post(new Runnable() {
                @Override
                public void run() {
                    m_activeRouteLineDataSource.updateUserLocation(pt);
                }
            });
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Frees the native overlays and data sources when the controller is collected;
        // super.finalize runs even if one of these calls throws.
        try {
            if(m_activeRouteLineOverlay != null) {
                m_activeRouteLineOverlay.dispose();
            }
            if(m_activeRouteLineDataSource != null) {
                m_activeRouteLineDataSource.release();
            }
            if (m_inReachRouteLineManager != null) {
                m_inReachRouteLineManager.disposeOverlay();
            }
            if (m_standaloneRouteLineManager != null) {
                m_standaloneRouteLineManager.disposeOverlay();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Schedules loading of all route lines and starts listening for route changes.
     */
    @Override
    public void start() {
        m_mapView.post(new Runnable() {
            @Override
            public void run() {
                // The reload runs later on the map thread, after the listeners below have been
                // registered.
                reloadAllRoutes();
            }
        });
        m_routeMgr.addListener(m_routeManagerListener);
        // createAllFilter subscribes to every routes-database action; the receiver acts only on
        // Insert, Update, Delete and DeleteAll.
        LocalBroadcastManager.getInstance(m_context).registerReceiver(m_routeBroadcastReceiver,
                RoutesDatabaseFeedback.createAllFilter());
    }

    /**
     * Stops listening for route changes.
     */
    @Override
    public void stop() {
        // Lines already on the map stay there; only further updates stop.
        m_routeMgr.removeListener(m_routeManagerListener);
        LocalBroadcastManager.getInstance(m_context).unregisterReceiver(m_routeBroadcastReceiver);
    }

    public final synchronized void setActiveRouteStyle(int traveled, int traveledBorder) {
        // Traveled part of the active route.
        LineOverlay.LineStyle lineStyle = new LineOverlay.LineStyle();
        // The two fixed line ids from the data source separate the traveled and untraveled
        // segments within the single active overlay.
        lineStyle.m_lineId = ActiveRouteLineOverlayDataSource.getTraveledLineId();
        lineStyle.m_width = m_lineWidth;
        lineStyle.m_borderWidth = m_lineBorderWidth;
        lineStyle.m_color = traveled;
        lineStyle.m_borderColor = traveledBorder;
        m_activeRouteLineOverlay.addLineStyle(lineStyle);

        // Untraveled part of the active route.
        lineStyle = new LineOverlay.LineStyle();
        lineStyle.m_lineId = ActiveRouteLineOverlayDataSource.getUntraveledLineId();
        lineStyle.m_width = m_lineWidth;
        lineStyle.m_borderWidth = m_lineBorderWidth;
        // The untraveled part always uses the resource colors, whatever the active route's own
        // colors are.
        lineStyle.m_color = m_activeRouteLineUntraveledColor;
        lineStyle.m_borderColor = m_activeRouteLineUntraveledBorderColor;
        m_activeRouteLineOverlay.addLineStyle(lineStyle);
    }

    /**
     *
     * @param route the route to add
     * @return Returns true when the route is added.
     */
    public final synchronized boolean addRouteLine(PlannedRoute route) {
        //precondition check: the route exists, it is marked visible,
        // and it is not the active route, which is drawn with its own line style.
        if(route == null || !route.isVisible()) { return false; }
        else if(m_activeRouteId != null && route.getRouteId() == m_activeRouteId) { return false; }

        //Create the line style and add it to the map overlay
        LineOverlay.LineStyle lineStyle = new LineOverlay.LineStyle();
        // Using the track id as the line id lets removeTrackLine and requestLineUpdate address
        // this line by track id alone.
        lineStyle.m_lineId = route.getTrackId();
        lineStyle.m_width = m_lineWidth;
        lineStyle.m_borderWidth = m_lineBorderWidth;
        lineStyle.m_color = Rgb565Colors.rgb565ToColor(route.getColor());
        lineStyle.m_borderColor = Rgb565Colors.rgb565ToColor(route.getBorderColor());

        LineManagerBase m =  getLineManager(route.getTrackSource());
        m.addLine(lineStyle);
        // The key is recorded so that later refreshes and removals can find the line; adding the
        // same route again leaves the set unchanged.
        m_trackSet.add(new TrackKey(route.getTrackId(), route.getTrackSource()));
        return true;
    }

    public final synchronized void resetActiveRouteState() {
        // With both fields cleared, addRouteLine stops skipping the former active route and
        // reloadActiveTrack has no track to remove.
        m_activeRouteId = null;
        m_activeTrack = null;

        //Now that we are not on the route, remove the line styles for the active route, if they exist
        m_activeRouteLineOverlay.removeLineById(ActiveRouteLineOverlayDataSource.getTraveledLineId());
        m_activeRouteLineOverlay.removeLineById(ActiveRouteLineOverlayDataSource.getUntraveledLineId());

        //Now that we are not on the route, clear any route set on the data source
        m_activeRouteLineDataSource.clearRoute();
    }

    private final BroadcastReceiver m_routeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that carry no action type are ignored.
            RoutesDatabaseFeedback.RouteDbActionType actionType =
                RoutesDatabaseFeedback.getActionType(intent);

            if (actionType != null) {
                switch (actionType) {
                    case Insert:
                    case Update: {
                        // Insert and Update take the same path: the route object carried by the
                        // intent is restyled, or removed if it is no longer visible.
                        PlannedRoute route = RoutesDatabaseFeedback.getRouteObject(intent);
                        updateRouteLine(route);
                        break;
                    }
                    case Delete: {
                        scheduleReloadAll();
                        break;
                    }
                    case DeleteAll: {
                        clearAllLinesOnMap();
                        break;
                    }
                    default:
                        //ignore all other messages because they do not cause changes to
                        // rendered lines.
                        break;
                }
            }
        }
    };

    /**
     * Route start and point changes reload the active line, a stop returns the route to an
     * ordinary line, and a next-point change only moves the traveled split. notifyRouteUpdated and
     * notifyNextStopChanged do nothing.
     */
    private final RouteManager.Listener m_routeManagerListener = new RouteManager.Listener() {
        @Override
        public void notifyRouteStarted() {
            reloadActiveTrack();
        }

        @Override
        public void notifyRouteStopped() {
            reloadActiveRoute();
        }

        @Override
        public void notifyRouteUpdated(IRouteFollower follower) {
        }

        @Override
        public void notifyNextPointChanged() {
            updateTraveledProgress();
        }

        @Override
        public void notifyNextStopChanged() {
        }

        @Override
        public void notifyPointsChanged() {
            refreshActiveTrack();
        }
    };

    public final LineManagerBase getLineManager(PlannedRoute.TrackSource source) {
        // Switching on a null source throws NullPointerException; any value other than Standalone
        // or inReach throws IllegalStateException.
        switch (source) {
        case Standalone:
            return m_standaloneRouteLineManager;
        case inReach:
            return m_inReachRouteLineManager;
        default:
            throw new IllegalStateException("Invalid Track Source");
    }
    }

    private final GLMapView m_mapView;
    private final Context m_context;
    private final RouteManager m_routeMgr;

    private final ActiveRouteLineOverlayDataSource m_activeRouteLineDataSource;
    private final LineOverlay m_activeRouteLineOverlay;

    /**
     * Holds the id of the active planned route while one is being followed; otherwise it is null.
     * addRouteLine compares against it to keep that route out of the per-source overlays.
     */
    private Integer m_activeRouteId = null;

    //track of the active planned route; its regular route line is removed while the route is active.
    private TrackKey m_activeTrack = null;
    /**
     * Keys of the lines added by addRouteLine and not yet removed; it is read and changed only
     * while the controller's monitor is held.
     */
    private final HashSet<TrackKey> m_trackSet = new HashSet<>();

    private final int m_activeRouteLineTraveledColor;
    private final int m_activeRouteLineTraveledBorderColor;
    private final int m_activeRouteLineUntraveledColor;

    private final int m_activeRouteLineUntraveledBorderColor;

    private final float m_lineWidth;
    private final float m_lineBorderWidth;

    private final InReachLineManager m_inReachRouteLineManager;
    private final StandaloneLineManager m_standaloneRouteLineManager;
}
