package com.zendevan.components.tracking.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.zendevan.components.messaging.history.HistoryManager;
import com.zendevan.components.messaging.history.TrackHistoryOverlay;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.overlay.HistoryLineOverlayDataSource;
import com.zendevan.mapengine.overlay.TrackLogOverlayDataSource;
import com.zendevan.mobilecore.TrackLog;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Map fragment showing the tracking overlays for the selected mode.
 */
public final class TrackingMapFragment extends Fragment {

    /**
     * The layout must contain R.id.mapview as a GLMapView, or the cast fails.
     */
    public static final class MapViewHolder {

        private final GLMapView mapView;


        public MapViewHolder(View view) {
            //noinspection CastToConcreteClass
            mapView = (GLMapView) view.findViewById(R.id.mapview);
        }
    }


    /**
     * Package-private so the injector in this package can assign it. onDetach sets it back to null.
     */
    HistoryManager m_historyManager;

    // Helper that manages all our overlays
    private TrackingOverlayManager m_overlays;

    /**
     * Opened in onAttach and released in onDetach. While null, the log provider returns empty lists and
     * -1.
     */
    private MessagesDatabase m_messagesDatabase;

    // The last known location
    private Location m_location;

    private GpsLocationManager m_gpsService;

    // The current MBR
    private GeoRect m_mbr;

    // True if tracking is active, affects location subscription
    private boolean m_trackingActive;

    // Our mobile track log
    private TrackLog m_mobileTrackLog;

    // Our iridium track log
    private ITrackManager m_inReachTrackLog;

    // Events from the GpsLocationService
    private final GpsLocationListener m_gpsListener = new GpsLocationListener() {

        @Override
        public void onLocationChanged(Location location, int dataSource) {
            updateLocation(location, dataSource);
        }


        @Override
        public void onGpsStateChanged(int gpsState) {
        }


        // Re-evaluated on every call. Because && short-circuits, m_mode is read only while
        // tracking is active.
        @Override
        public int getDataSourceMask() {
            // Narrower mask while tracking with a non-mobile data source
            if (m_trackingActive && m_mode.getDataSource() != TrackingDataSource.MobileTrackingService) {
                return 2;
            }

            return 3;
        }
    };

    // Low-detail map line (from the database) for this mode.

    private final LoaderCallbacks<List<GeoPoint>> m_lowDetailLineDataCallback =
            new LoaderCallbacks<List<GeoPoint>>() {

                @Override
                public Loader<List<GeoPoint>> onCreateLoader(int id, Bundle args) {
                    // The session limiter is captured now, so a later mode change needs a new
                    // loader.
                    return new HistoryPointsLoader(getActivity(), m_mode.getSessionLimiter(),
                            m_historyManager);
                }


                @Override
                public void onLoadFinished(Loader<List<GeoPoint>> loader, List<GeoPoint> data) {
                    // data must not be null, because size() is called before any check.
                    Timber.d("Loaded %d items for %s", data.size(), m_mode.getSessionLimiter());
                    if (loader instanceof HistoryPointsLoader) {
                        HistoryPointsLoader histLoader = (HistoryPointsLoader) loader;
                        // Results whose limiter no longer matches the current mode are dropped, so
                        // stale lines are never drawn.
                        if (histLoader.getSessionType() == m_mode.getSessionLimiter()) {
                            m_overlays.setHistoryPoints(m_views.mapView, data);
                        }
                    }
                }


                @Override
                public void onLoaderReset(Loader<List<GeoPoint>> loader) {
                }
            };


    // Helper that responds when the Loader returns us an MBR
    private final LoaderCallbacks<GeoRect> m_zoomToTrackMbrCallback = new LoaderCallbacks<GeoRect>() {

        @Override
        public Loader<GeoRect> onCreateLoader(int id, Bundle args) {
            // MbrLoader holds the provider only weakly. The m_logProvider field keeps it alive for
            // as long as this fragment lives.
            return new MbrLoader(getActivity(), m_mode, m_logProvider);
        }


        @Override
        public void onLoadFinished(Loader<GeoRect> loader, GeoRect mbr) {
            if (loader instanceof MbrLoader) {
                MbrLoader mbrLoader = (MbrLoader) loader;
                // A result from another mode, a null result or an invalid rectangle leaves the
                // current m_mbr unchanged.
                if (mbrLoader.getMode() == m_mode && (mbr != null) && mbr.isValid()) {
                    Timber.d("MBR for mode(%s) is %s", m_mode, mbr);
                    m_mbr = mbr;
                    zoomToMbr();
                }
            }
        }


        @Override
        public void onLoaderReset(Loader<GeoRect> loader) {
        }
    };


    /**
     * Assigned in onCreateView. Every method that touches m_views.mapView needs the view to have
     * been created.
     */
    private TrackingMapFragment.MapViewHolder m_views;


    // -------------------------------------------------------------------------
    //  All we need to know to update the MBR Loader if the user changes modes.
    // -------------------------------------------------------------------------

    // Our current mode
    private TrackingMapMode m_mode;

    // This interface implements all the hooks that MbrLoader cares about.
    private final TrackingMapMode.TrackingMapProvider m_logProvider =
            new TrackingMapMode.TrackingMapProvider() {

                @Override
                public ITrackManager getTrackManager() {
                    return m_inReachTrackLog;
                }


                @Override
                public TrackLog getTrackLog() {
                    return m_mobileTrackLog;
                }


                @Override
                public List<GeoPoint> getTotalPoints() {
                    // Returns an empty list instead of null once the history manager or the
                    // database is gone.
                    return (m_historyManager == null || m_messagesDatabase == null) ? Collections.<GeoPoint>emptyList() :
                            TrackHistoryOverlay.buildAllSessionPoints(m_historyManager, m_messagesDatabase);
                }


                @Override
                public List<GeoPoint> getCurrentPoints() {
                    return (m_historyManager == null || m_messagesDatabase == null) ? Collections.<GeoPoint>emptyList() :
                            TrackHistoryOverlay.buildLatestSessionPoints(m_historyManager, m_messagesDatabase);
                }


                @Override
                public long getTimestamp() {
                    // -1 means no database is open.
                    return (m_messagesDatabase == null ? -1L : m_messagesDatabase.getLatestTrackingSessionId());
                }
            };


    /**
     * m_overlays is created here, so onPause and onResume depend on this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.share_map, container, false);
        m_views = new MapViewHolder(view);

        m_overlays = new TrackingOverlayManager(getActivity(), m_views.mapView,
                m_historyManager);
        m_overlays.addOverlays(m_views.mapView);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((ZendeVanApplication) activity.getApplication()).getApplicationComponent().inject(this);

        // Kept until onDetach, which releases it and clears the reference.
        m_messagesDatabase = MessagesDatabase.openInstance(activity);
        m_gpsService = GpsLocationManager.getInstance(activity);
    }


    /**
     * Releases the database once and nulls it, so a second call does nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (m_messagesDatabase != null) {
            m_messagesDatabase.release();
            m_messagesDatabase = null;
        }

        m_historyManager = null;
    }


    /**
     * The listener is removed before super.onPause(), which mirrors onResume, where it is added after
     * super.onResume().
     */
    @Override
    public void onPause() {
        m_gpsService.removeListener(m_gpsListener);
        m_overlays.pause();

        super.onPause();
    }


    /**
     * Order matters. Overlays resume before state is applied. setMobileTrackLog runs before
     * setMode, so on the first resume m_mode is still null and no mode matches in
     * initTrackModeLoaders. setMode then goes through onModeChanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity context = getActivity();
        m_gpsService.addListener(m_gpsListener, 4);

        m_overlays.resume();

        // Retrieve the current track log set on this activity
        if (context instanceof TrackingMapProvider) {
            TrackingMapProvider event = (TrackingMapProvider) context;
            TrackingMapProvider.MapState mapState = event.getMapState();
            setMobileTrackLog(mapState.getTrackLog());
            setMode(mapState.getMode());
            setTrackingActive(mapState.isVisible());
        }
    }


    /**
     * Only the first non-null log is taken. Later calls, including ones with a different log, and
     * null arguments are ignored.
     */
    public void setMobileTrackLog(TrackLog pM_mobileTrackLog) {
        if ((m_mobileTrackLog == null) && (pM_mobileTrackLog != null)) {
            m_mobileTrackLog = pM_mobileTrackLog;
            m_overlays.setMobileDataSource(m_views.mapView,
                    m_mobileTrackLog.getOverlayDataSource());

            // Initialize iridium and iridium history overlays
            setInReachTrackLog(IridiumTrackManager.getInstance(getActivity()));

            // Initialize Loaders for all modes
            for (TrackingDataSource source : TrackingDataSource.values()) {
                initTrackModeLoaders(source);
            }
        }
    }


    /**
     * MBR loader ids are mode ordinals, 0 to values().length - 1. Only the current mode gets restartLoader
     * with the MBR callback; every other mode of this source gets destroyLoader.
     */
    public void initTrackModeLoaders(TrackingDataSource dataSource) {
        for (TrackingMapMode mode : TrackingMapMode.getModes(dataSource)) {
            if (mode == m_mode) {
                LoaderManager.getInstance(this)
                        .restartLoader(mode.ordinal(), null, m_zoomToTrackMbrCallback);
            }
            else {
                LoaderManager.getInstance(this).destroyLoader(mode.ordinal());
            }
        }
    }


    /**
     * m_mode is assigned before onModeChanged, so loaders created there capture the new mode. A
     * null value is stored, but nothing is started.
     */
    public void setMode(TrackingMapMode value) {
        final TrackingMapMode oldMode = m_mode;
        m_mode = value;
        onModeChanged(oldMode, m_mode);
        Timber.d("setMode(mode:%s)", value);
    }


    // Handler for launching the MBR loaders and managing overlay visibility based on the
    // current mode

    public final void onModeChanged(TrackingMapMode oldMode, TrackingMapMode newMode) {
        // Null mode: no loaders are started and the overlay configuration is left as it was.
        if (newMode == null) {
            return;
        }

        // Low-detail ids begin after all MBR ids, so the two never collide. For example, with 4
        // modes and limiter ordinal 1 the id is 5.
        final int lowDetailId = TrackingMapMode.values().length + newMode.getSessionLimiter()
                .ordinal();

        // Launch loaders for the specified target of the selected mode
        LoaderManager.getInstance(this).initLoader(newMode.ordinal(), null, m_zoomToTrackMbrCallback);
        LoaderManager.getInstance(this).initLoader(lowDetailId, null, m_lowDetailLineDataCallback);

        // Update our overall overlay configuration
        // Remove/Add overlays as needed if the data source has changed
        m_overlays.setActiveDisplay(m_views.mapView, newMode.getDataSource());
    }


    /**
     * Reapplies the last known location with source 2, so overlays update immediately. When false,
     * the tracking overlay is cleared.
     */
    public void setTrackingActive(boolean value) {
        m_trackingActive = value;
        updateLocation(GpsLocationManager.getInstance(getActivity()).getLastKnownLocation(),
                2);
    }


    /**
     * Builds fresh overlay sources on every call, replacing the previous ones.
     */
    public final void setInReachTrackLog(ITrackManager pM_inReachTrackLog) {
        m_inReachTrackLog = pM_inReachTrackLog;

        // Initialize iridium log overlays
        TrackLogOverlayDataSource stackLogAdapter = new TrackLogOverlayDataSource(
                m_inReachTrackLog);
        m_overlays.setInReachHighDetailSource(m_views.mapView, stackLogAdapter);

        // Initialize iridium history overlays
        HistoryLineOverlayDataSource histLineDataSource = new HistoryLineOverlayDataSource();
        m_overlays.setInReachLowDetailSource(m_views.mapView, histLineDataSource);

        // Launch the default low-detail loader
        if (m_mode != null) {
            LoaderManager.getInstance(this).initLoader(TrackingMapMode.values().length, null,
                    m_lowDetailLineDataCallback);
        }
    }


    /**
     * A location is kept only while tracking is active. Otherwise it is discarded, the tracking
     * overlay is cleared, and the zoom fits the MBR alone.
     */
    public final void updateLocation(Location pM_lastLocation, int dataSource) {
        if (m_trackingActive && pM_lastLocation != null) {
            m_location = pM_lastLocation;
            m_overlays.updateUserLocation(m_views.mapView, pM_lastLocation,
                    dataSource);
        }
        else {
            m_location = null;
            m_overlays.clearTracking(m_views.mapView);
        }

        // Update the MBR
        zoomToMbr();
    }


    /**
     * Does nothing until an MBR loader has delivered a valid rectangle.
     */
    public final void zoomToMbr() {
        if (m_mbr == null) {
            return;
        }

        // include() is applied to a separate GeoRect, so the user's position never widens m_mbr
        // itself.
        final GeoRect scratch = new GeoRect(m_mbr.m_topLeft, m_mbr.m_bottomRight);

        // Include the user's position
        if (m_location != null) {
            scratch.include(m_location.getLatitude(), m_location.getLongitude());
        }
        m_views.mapView.getActionInterface().staticMbr(scratch);
    }
}
