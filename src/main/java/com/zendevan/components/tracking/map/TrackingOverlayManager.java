/*
 * Builds one styled line overlay for each TrackingDataSource value and keeps the data sources
 * assigned to them in a DataSourceHolder. It also routes location, history point and visibility
 * changes to the map through mapView.queueEvent. Each setter stores its source in the holder right
 * away and queues the overlay assignment. Later queued tasks read the holder when they run, so
 * they reach whichever source is set at that moment. The map's location indicator is updated
 * directly on the caller's thread, not queued. addOverlays puts the overlays on the map, and
 * resume and pause start and stop the track point annotation sources.
 */
package com.zendevan.components.tracking.map;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;

import com.zendevan.appcore.MapEngineResourceProvider;
import com.zendevan.components.map.ModeUtils;
import com.zendevan.components.messaging.history.HistoryAnnotationProvider;
import com.zendevan.components.messaging.history.HistoryManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.annotations.LocationAnnotationController;
import com.zendevan.mapengine.overlay.HistoryLineOverlayDataSource;
import com.zendevan.mapengine.overlay.LineOverlay;
import com.zendevan.mapengine.overlay.OverlayDataSource;
import com.zendevan.mapengine.overlay.TrackLogOverlayDataSource;
import com.zendevan.mobilecore.TrackLogLineOverlayDataSource;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the display of tracking data source overlays and their visibilities using a MapEngine
 *
 */
public final class TrackingOverlayManager {
    /**
     * Starts with all three sources null, and every queued task checks for null before using one.
     */
    private final DataSourceHolder m_dataSources = new DataSourceHolder();
    /**
     * Unmodifiable EnumMap built once in the constructor, holding exactly one overlay for each
     * TrackingDataSource constant.
     */
    private final Map<TrackingDataSource, LineOverlay> m_lineOverlays;
    /**
     * Shows annotations supplied by HistoryAnnotationProvider, and its overlay is hidden by
     * setActiveDisplay only in mobile tracking mode.
     */
    private final LocationAnnotationController m_iridiumTrackPointAnnotationController;

    public TrackingOverlayManager(Context ctx, GLMapView mapView, HistoryManager historyManager) {
        m_lineOverlays = createLineOverlays(ctx.getResources());

        m_iridiumTrackPointAnnotationController =
                new LocationAnnotationController(ctx, mapView, new MapEngineResourceProvider(ctx.getResources()));
        m_iridiumTrackPointAnnotationController.setDbAnnotationSources(new HistoryAnnotationProvider(ctx,
                historyManager));
    }

    /**
     * Every overlay gets a single line style whose width and border width come from shared
     * dimensions and whose colors come from its data source. The result is a raw Map type, and
     * EnumMap iterates in enum declaration order.
     */
    public static Map createLineOverlays(Resources resources) {
        Map lineOverlays = new EnumMap<TrackingDataSource, LineOverlay>(TrackingDataSource.class);

        for (TrackingDataSource dataSourceType : TrackingDataSource.values()) {
            // Draw priority comes from the data source's overlay priority, so stacking between
            // tracks follows the enum's settings.
            final LineOverlay overlay = new LineOverlay(dataSourceType.getOverlayPriority().priorityVal);
            LineOverlay.LineStyle lineStyle = new LineOverlay.LineStyle();
            // This is the only style added to the overlay, and it uses id 0.
            lineStyle.m_lineId = 0;
            lineStyle.m_width = resources.getDimension(R.dimen.tracking_line_overlay_width);
            lineStyle.m_borderWidth = resources.getDimension(R.dimen.tracking_line_overlay_border_width);
            lineStyle.m_color = resources.getColor(dataSourceType.getTrackLineColorRes());
            lineStyle.m_borderColor = resources.getColor(dataSourceType.getTrackLineBorderColorRes());
            overlay.addLineStyle(lineStyle);
            lineOverlays.put(dataSourceType, overlay);
        }

        // The wrapper makes put and remove throw UnsupportedOperationException, so the
        // one-overlay-per-source set stays fixed.
        return Collections.unmodifiableMap(lineOverlays);
    }

    /**
     * The assignment happens when the queued task runs, not on return, so the overlay keeps
     * drawing its old source until then.
     */
    public static void applyLineDataSource(GLMapView mapView, final LineOverlay overlay, final
    OverlayDataSource
            dataSource) {
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                overlay.setDataSourceObject(dataSource);
            }
        });
    }

    /**
     * The native handle is read from the source inside the queued task, at run time rather than at
     * call time.
     */
    public static void applyNativeLineDataSource(GLMapView mapView, final LineOverlay overlay, final
    TrackLogLineOverlayDataSource
            dataSource) {
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                overlay.setDataSourceHandle(dataSource.getNativeHandle());
            }
        });
    }

    /**
     * Sets the currently used InReach high detail data source
     */
    public void setInReachHighDetailSource(GLMapView mapView, TrackLogOverlayDataSource dataSource) {
        // The holder is updated before queuing so that location updates queued right after this
        // call already reach the new source.
        DataSourceHolder.setInReachHighDetail(m_dataSources, dataSource);

        applyLineDataSource(mapView, m_lineOverlays.get(TrackingDataSource.InReachHighDetail), dataSource);
    }

    /**
     * Sets the currently used InReach low detail data source
     */
    public void setInReachLowDetailSource(GLMapView mapView, HistoryLineOverlayDataSource dataSource) {
        DataSourceHolder.setInReachLowDetail(m_dataSources, dataSource);

        // The low detail history line is drawn on the InReachIridiumTrackPoint overlay.
        applyLineDataSource(mapView, m_lineOverlays.get(TrackingDataSource.InReachIridiumTrackPoint), dataSource);
    }

    /**
     * Sets the currently used data source for mobile tracking mode
     */
    public void setMobileDataSource(GLMapView mapView, TrackLogLineOverlayDataSource dataSource) {
        DataSourceHolder.setMobileDataSource(m_dataSources, dataSource);

        applyNativeLineDataSource(mapView, m_lineOverlays.get(TrackingDataSource.MobileTrackingService), dataSource);
    }

    /**
     * Adds all tracking overlays and related component to the given map engine
     */
    public void addOverlays(GLMapView mapView) {
        // Line overlays are added in enum order, and the annotation overlay is added after all of
        // them.
        for (TrackingDataSource dataSourceType : TrackingDataSource.values()) {
            mapView.addOverlay(m_lineOverlays.get(dataSourceType));
        }

        mapView.addOverlay(m_iridiumTrackPointAnnotationController.getOverlay());
    }

    /**
     * Clears the user location of the tracking data sources
     */
    public void clearTracking(final GLMapView mapView) {
        // Skips any source still null when the task runs. The InReach sources use
        // resetUserLocation and the mobile source uses clearUserLocation.
        mapView.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        if (DataSourceHolder.getInReachHighDetail(m_dataSources) != null) {
                            DataSourceHolder.getInReachHighDetail(m_dataSources).resetUserLocation();
                        }

                        if (DataSourceHolder.getInReachLowDetail(m_dataSources) != null) {
                            DataSourceHolder.getInReachLowDetail(m_dataSources).resetUserLocation();
                        }

                        if (DataSourceHolder.getMobileDataSource(m_dataSources) != null) {
                            DataSourceHolder.getMobileDataSource(m_dataSources).clearUserLocation();
                        }
                    }
                });
        // clearing tracking state - clear location indicator, too
        mapView.getActionInterface().sendLocation(null, 0);
    }

    /**
     * Only the low detail source receives the points, and if none is set when the task runs, the
     * list is dropped. The list object itself is captured, so the source gets it as it stands at
     * run time.
     */
    public void setHistoryPoints(GLMapView mapView, final List points) {
        mapView.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        if (DataSourceHolder.getInReachLowDetail(m_dataSources) != null) {
                            DataSourceHolder.getInReachLowDetail(m_dataSources).setPointList(points);
                        }
                    }
                });
    }

    /**
     * loc must be non-null, because it is dereferenced inside the queued task and its coordinates
     * are read at run time. mode goes through ModeUtils.toModeIndex only for the location
     * indicator.
     */
    public void updateUserLocation(GLMapView mapView, final Location loc, int mode) {
        mapView.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        double lat = loc.getLatitude();
                        double lng = loc.getLongitude();
                        // The InReach sources take a GeoPoint, while the mobile source below takes
                        // latitude and longitude separately.
                        GeoPoint geoPoint = new GeoPoint(lat, lng);

                        // update all user locations
                        if (DataSourceHolder.getInReachHighDetail(m_dataSources) != null) {
                            DataSourceHolder.getInReachHighDetail(m_dataSources).updateUserLocation(geoPoint);
                        }

                        if (DataSourceHolder.getInReachLowDetail(m_dataSources) != null) {
                            DataSourceHolder.getInReachLowDetail(m_dataSources).updateUserLocation(geoPoint);
                        }

                        if (DataSourceHolder.getMobileDataSource(m_dataSources) != null) {
                            DataSourceHolder.getMobileDataSource(m_dataSources).setUserLocation(lat, lng);
                        }
                    }
                });

        // moving state - update the location indicator's position, too
        mapView.getActionInterface().sendLocation(loc, ModeUtils.toModeIndex(mode));
    }

    /**
     * Sets the currently visible tracking display
     */
    public void setActiveDisplay(GLMapView mapView, final TrackingDataSource activeDataSource) {
        // Exactly the overlay keyed by activeDataSource stays visible, and a null argument hides
        // every line overlay. For example, InReachHighDetail shows that line, hides the rest and
        // keeps the annotations visible, while MobileTrackingService also hides the annotations.
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<TrackingDataSource, LineOverlay> entry : m_lineOverlays.entrySet()) {
                    entry.getValue().setHidden(entry.getKey() != activeDataSource);
                }

                // hide the iridium track point annotations in mobile tracking mode
                m_iridiumTrackPointAnnotationController.getOverlay().setHidden(activeDataSource ==
                        TrackingDataSource.MobileTrackingService);
            }
        });
    }

    /**
     * Starts the annotation sources of the location annotations (iridium track point send results)
     */
    public void resume() {
        m_iridiumTrackPointAnnotationController.startAnnotationSources();
    }

    /**
     * Stops the annotation sources of the location annotations
     */
    public void pause() {
        m_iridiumTrackPointAnnotationController.stopAnnotationSources();
    }

    /**
     * Holds the currently set overlay data sources
     */
    public static final class DataSourceHolder {
        /**
         * Fields are reached only through static accessors that take the holder instance, and
         * setting a field to null makes the queued tasks skip that source.
         */
        private TrackLogOverlayDataSource inReachHighDetail;
        private HistoryLineOverlayDataSource inReachLowDetail;
        private TrackLogLineOverlayDataSource mobileDataSource;

        public static TrackLogOverlayDataSource getInReachHighDetail(DataSourceHolder holder) {
            return holder.inReachHighDetail;
        }

        public static HistoryLineOverlayDataSource getInReachLowDetail(DataSourceHolder holder) {
            return holder.inReachLowDetail;
        }

        public static TrackLogLineOverlayDataSource getMobileDataSource(DataSourceHolder holder) {
            return holder.mobileDataSource;
        }

        public static void setInReachHighDetail(DataSourceHolder holder, TrackLogOverlayDataSource inReachHighDetail) {

            holder.inReachHighDetail = inReachHighDetail;
        }

        public static void setInReachLowDetail(DataSourceHolder holder, HistoryLineOverlayDataSource inReachLowDetail) {

            holder.inReachLowDetail = inReachLowDetail;
        }

        public static void setMobileDataSource(DataSourceHolder holder, TrackLogLineOverlayDataSource mobileDataSource) {

            holder.mobileDataSource = mobileDataSource;
        }
    }
}
