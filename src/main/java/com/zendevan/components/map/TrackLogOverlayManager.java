/*
 * Shows the inReach and mobile track logs on a GLMapView as two line overlays and keeps a set of
 * the line-style ids on each. The inReach overlay draws from a data source over the Iridium track
 * manager; the mobile overlay gets its source later through setMobileDataSource. Location
 * deliveries and track-line config changes call requestTrackLineUpdates, which asks the track
 * manager for data on every inReach id within the visible geo rectangle. Overlay changes made from
 * callbacks are queued with queueEvent. The inReach id set is locked because
 * requestTrackLineUpdates reads it both from the caller's thread and from those queued tasks.
 * start and stop subscribe to config changes only in high-detail mode.
 */
package com.zendevan.components.map;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;

import com.zendevan.components.messaging.history.HistoryConfigManager;
import com.zendevan.components.messaging.history.HistoryOverlayConfig;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.overlay.LineOverlay;
import com.zendevan.mapengine.overlay.OverlayPriority;
import com.zendevan.mapengine.overlay.TrackLogOverlayDataSource;
import com.zendevan.mobilecore.TrackLogLineOverlayDataSource;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

import java.util.HashSet;
import java.util.Set;

/**
 * This class manages adding and removing the inReach and mobile track overlays
 */
public class TrackLogOverlayManager implements OverlayLocationListener, HistoryConfigManager.ConfigListener {
    public enum LogCreator {
        inReach,
        Mobile
    }

    /**
     * Line id shared by the default inReach and mobile styles; they live on separate overlays, so
     * the same number does not clash.
     */
    private static final int HIGH_DETAIL_TRACK_ID = 0;
    /**
     * Mode values for the three-argument constructor; any value other than
     * INCLUDE_HIGH_DETAIL_TRACK turns high detail off.
     */
    public static final int NO_HIGH_DETAIL_TRACK = 0;
    public static final int INCLUDE_HIGH_DETAIL_TRACK = 1;
    private final ITrackManager m_inReachTrackMgr;
    private final TrackLogOverlayDataSource m_inReachDataSource;
    private TrackLogLineOverlayDataSource m_mobileDataSource;
    private final LineOverlay m_inReachLineOverlay;
    private final LineOverlay m_mobileLineOverlay;
    private final HistoryConfigManager m_configMgr;
    private final float m_lineWidth;
    private final float m_lineBorderWidth;
    private final int m_inReachTrackLineColor;
    private final int m_inReachTrackLineBorderColor;
    private final int m_mobileTrackLineColor;
    private final int m_mobileTrackLineBorderColor;
    private final GLMapView m_mapView;
    private final HashSet<Integer> m_inReachTrackIdSet = new HashSet<>();
    private final Set<Integer> m_mobileTrackIdSet = new HashSet<>();
    private final boolean m_includeHighDetailTrack;
    /**
     * Starts with the track line shown, matching the default lines the constructor adds, so a
     * first config that also shows it changes nothing.
     */
    private HistoryOverlayConfig m_config = new HistoryOverlayConfig(true, true, true);

    public TrackLogOverlayManager(Context context, GLMapView mapView) {
        this(context, mapView, INCLUDE_HIGH_DETAIL_TRACK);
    }

    public TrackLogOverlayManager(Context context, GLMapView mapView, int includeHighDetailMode) {
        // For example, 1 gives true, while 0 or 7 give false; this flag later decides both the
        // default lines and the config subscription.
        if (includeHighDetailMode == INCLUDE_HIGH_DETAIL_TRACK) {
            m_includeHighDetailTrack = true;
        } else {
            m_includeHighDetailTrack = false;
        }

        Resources resources = context.getResources();
        m_inReachTrackLineColor = resources.getColor(R.color.inreach_track_line);
        m_inReachTrackLineBorderColor = resources.getColor(R.color.inreach_track_line_border);
        m_mobileTrackLineColor = resources.getColor(R.color.default_mobile_track_line);
        m_mobileTrackLineBorderColor = resources.getColor(R.color.default_mobile_track_line_border);
        m_lineWidth = resources.getDimension(R.dimen.track_line_width);
        m_lineBorderWidth = resources.getDimension(R.dimen.track_line_border_width);
        Context appContext = context.getApplicationContext();
        m_mapView = mapView;
        m_configMgr = new HistoryConfigManager(context);
        m_inReachTrackMgr = IridiumTrackManager.getInstance(appContext);
        m_inReachDataSource = new TrackLogOverlayDataSource(m_inReachTrackMgr);
        m_inReachLineOverlay = new LineOverlay(OverlayPriority.InReachTrackLog.priorityVal);
        m_mobileLineOverlay = new LineOverlay(OverlayPriority.MobileTrackLog.priorityVal);

        // The inReach overlay gets its data source before it is added to the map; the mobile
        // overlay stays without one until setMobileDataSource.
        m_inReachLineOverlay.setDataSourceObject(m_inReachDataSource);

        // Add default line styles.
        if (m_includeHighDetailTrack) {
            addDefaultLines();
        }

        m_mapView.addOverlay(m_inReachLineOverlay);
        m_mapView.addOverlay(m_mobileLineOverlay);
        // With high detail on, this sends one request for id 0; otherwise the id set is empty and
        // no request goes out.
        requestTrackLineUpdates();
    }
  
    @Override
    public void deliverLocation(Location location, boolean gpsLocation) {
        // Sent on every delivery, even for a null or non-GPS location, so the track data follows
        // the current map rectangle.
        requestTrackLineUpdates();

        if (gpsLocation) {
            // Update the user location in the data source.
            if (location != null) {
                // The point is built on the caller's thread and captured as final, so the queued
                // task uses this fix even if more locations follow.
                final GeoPoint pt = new GeoPoint(location);
                m_mapView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        m_inReachDataSource.updateUserLocation(pt);
                        // The mobile source can still be null here if setMobileDataSource has not
                        // been called yet.
                        if (m_mobileDataSource != null) {
                            m_mobileDataSource.setUserLocation(pt.getLatitude(), pt.getLongitude());
                        }
                    }
                });
            }
        } else {
            // Clear the user location.
            m_mapView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    m_inReachDataSource.resetUserLocation();
                    if (m_mobileDataSource != null) {
                        m_mobileDataSource.clearUserLocation();
                    }
                }
            });
        }
    }

    @Override
    public void onConfigChanged(HistoryOverlayConfig config) {
        // The old display flag is read before m_config is replaced, because the replacement
        // happens even when visibility is unchanged.
        final boolean pastTlDisplay = m_config.isDisplayTrackLine();
        m_config = config;
        final boolean isVisible = config.isDisplayTrackLine();

        // For example, going from shown to shown returns here after storing the new config; only
        // from shown to hidden or back does the map change.
        if (pastTlDisplay == isVisible) {
            return;
        }

        if (isVisible) {
            // This runs before the render-thread task re-adds the default lines, so it covers only
            // ids already in the set; the task requests again once the default lines are back.
            requestTrackLineUpdates();
        }

        m_mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    addDefaultLines();
                    requestTrackLineUpdates();
                } else {
                    // Both default ids are removed from their overlays and from the id sets, so
                    // later requests skip the inReach line until it is shown again.
                    removeDefaultLines();
                }
            }
        });
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (m_inReachLineOverlay != null) {
                m_inReachLineOverlay.dispose();
            }

            if (m_inReachDataSource != null) {
                m_inReachDataSource.release();
            }

            if (m_mobileLineOverlay != null) {
                m_mobileLineOverlay.dispose();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public void start() {
        // Without high detail no config listener is registered, so onConfigChanged never adds or
        // removes the default lines.
        if (m_includeHighDetailTrack) {
            m_configMgr.register(this);
        }
    }

    @Override
    public void stop() {
        if (m_includeHighDetailTrack) {
            m_configMgr.unregister();
        }
    }

    /**
     * Add a line overlay.
     *
     * @param logCreator  The TrackLogOverlayManager.LogCreator enum indicating who created the log (inReach or mobile device).
     * @param lineId      ID of the line style.
     * @param color       Color of the line style (ARGB).
     * @param borderColor Color of the line borders (ARGB).
     */
    public void addTrackLine(LogCreator logCreator, int lineId, int color, int borderColor) {
        // Width and border width always come from the dimension resources; only the id and colors
        // vary per call.
        LineOverlay.LineStyle lineStyle = new LineOverlay.LineStyle();
        lineStyle.m_lineId = lineId;
        lineStyle.m_width = m_lineWidth;
        lineStyle.m_borderWidth = m_lineBorderWidth;
        lineStyle.m_color = color;
        lineStyle.m_borderColor = borderColor;

        // The style goes on the overlay first and the id is recorded after; a null creator matches
        // neither branch and neither overlay nor set changes.
        if (LogCreator.inReach == logCreator) {
            m_inReachLineOverlay.addLineStyle(lineStyle);
            synchronized (m_inReachTrackIdSet) {
                // A set keeps one entry per id, so adding the same id twice still yields one
                // update request per call.
                m_inReachTrackIdSet.add(lineId);
            }
        } else if (LogCreator.Mobile == logCreator) {
            m_mobileLineOverlay.addLineStyle(lineStyle);
            m_mobileTrackIdSet.add(lineId);
        }
    }

    /**
     * Add the default line styles.
     */
    public final void addDefaultLines() {
        addTrackLine(LogCreator.inReach, HIGH_DETAIL_TRACK_ID, m_inReachTrackLineColor, m_inReachTrackLineBorderColor);
        addTrackLine(LogCreator.Mobile, HIGH_DETAIL_TRACK_ID, m_mobileTrackLineColor, m_mobileTrackLineBorderColor);
    }

    /**
     * Request updated track line data for the inReach tracks.
     */
    public final void requestTrackLineUpdates() {
        // Load data for the current geo rect of the map.
        GeoRect geoRect = m_mapView.getGeoRectInset(0, 0);
        // The ids are copied under the lock, and the requests are sent after it is released, so no
        // manager call holds it.
        Integer[] trackIds;
        synchronized (m_inReachTrackIdSet) {
            trackIds = m_inReachTrackIdSet.toArray(new Integer[0]);
        }
        // Only inReach ids are requested here; the mobile ids are never passed to the track
        // manager.
        for (Integer trackId : trackIds) {
            GeoPoint topLeft = geoRect.m_topLeft;
            GeoPoint bottomRight = geoRect.m_bottomRight;
            // Each request names the rectangle by its top-left and bottom-right corners in
            // latitude and longitude.
            m_inReachTrackMgr.sendRequestForUpdatedTrackLineData(
                    trackId,
                    topLeft.getLatitude(),
                    topLeft.getLongitude(),
                    bottomRight.getLatitude(),
                    bottomRight.getLongitude());
        }
    }

    /**
     * Remove all line overlays.
     */
    public void removeAllTrackLines() {
        // Iterate over copies, removeTrackLine changes the sets.
        for (Integer trackId : new HashSet<>(m_inReachTrackIdSet)) {
            removeTrackLine(LogCreator.inReach, trackId);
        }
        for (Integer trackId : new HashSet<>(m_mobileTrackIdSet)) {
            removeTrackLine(LogCreator.Mobile, trackId);
        }
    }

    /**
     * Remove a line overlay.
     *
     * @param logCreator The TrackLogOverlayManager.LogCreator enum indicating who created the log (inReach or mobile device).
     * @param lineId     ID of the line style.
     */
    public final void removeTrackLine(LogCreator logCreator, int lineId) {
        // Removing an id that was never added leaves its set unchanged.
        if (LogCreator.inReach == logCreator) {
            m_inReachLineOverlay.removeLineById(lineId);
            synchronized (m_inReachTrackIdSet) {
                m_inReachTrackIdSet.remove(lineId);
            }
        } else if (LogCreator.Mobile == logCreator) {
            m_mobileLineOverlay.removeLineById(lineId);
            m_mobileTrackIdSet.remove(lineId);
        }
    }

    /**
     * Remove the default line styles.
     */
    public final void removeDefaultLines() {
        removeTrackLine(LogCreator.inReach, HIGH_DETAIL_TRACK_ID);
        removeTrackLine(LogCreator.Mobile, HIGH_DETAIL_TRACK_ID);
    }

    /**
     * Hides or shows both overlays together; the id sets and data sources stay as they are.
     */
    public void setHidden(boolean flag) {
        if (m_inReachLineOverlay != null) {
            m_inReachLineOverlay.setHidden(flag);
        }
        if (m_mobileLineOverlay != null) {
            m_mobileLineOverlay.setHidden(flag);
        }
    }

    public void setMobileDataSource(TrackLogLineOverlayDataSource mobileTrackLogOverlayDataSource) {
        // The field is set at once so queued location tasks can use the source; its native handle
        // is attached later on the map's queue.
        m_mobileDataSource = mobileTrackLogOverlayDataSource;
        m_mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The task reads the field when it runs, so two quick calls both attach the later
                // source.
                m_mobileLineOverlay.setDataSourceHandle(m_mobileDataSource.getNativeHandle());
            }
        });
    }
}
