/*
 * Draws the latest tracking session as a styled line on a GL map and feeds the user's live
 * position to the same data source. The constructor builds the line style, adds the overlay and
 * schedules a first load. Each load runs as a TrackPointsLoadTask posted through a Handler; it
 * reads the config under a lock, queries points in the background and passes them to the data
 * source through the map view's queueEvent, as location updates do. start and stop pair the config
 * listener with the tracking broadcast receiver. A config change or tracking broadcast schedules a
 * new load, which cancels the load still pending.
 */
package com.zendevan.components.messaging.history;

import com.zendevan.earthmate.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendevan.components.map.OverlayLocationListener;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackingSessions;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.overlay.HistoryLineOverlayDataSource;
import com.zendevan.mapengine.overlay.LineOverlay;
import com.zendevan.mapengine.overlay.OverlayPriority;

import androidx.core.content.ContextCompat;
import history.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrackHistoryOverlay implements OverlayLocationListener, HistoryConfigManager.ConfigListener {
    private final Context m_appContext;
    private final HistoryConfigManager m_configMgr;
    private final HistoryManager m_historyManager;
    private final GLMapView m_mapView;
    private final HistoryLineOverlayDataSource m_dataSource;
    private final LineOverlay m_lineOverlay;
    /**
     * Bound to the Looper of the thread that constructs this object, so the constructor must run
     * on a Looper thread; scheduled refreshes then run on that thread.
     */
    private final Handler m_refreshHandler = new Handler();
    private TrackPointsLoadTask m_refreshTask = null;
    private boolean m_isTracking = false;
    /**
     * All flags start true, so the load scheduled by the constructor, before start registers for
     * preferences, draws the line.
     */
    private HistoryOverlayConfig m_config = new HistoryOverlayConfig(true, true, true);
    /**
     * Guards m_config, which doInBackground reads on a worker thread while onConfigChanged writes
     * it.
     */
    private final Object m_configLock = new Object();
    private TrackingUpdateReceiver m_trackingUpdateReceiver = null;

    public TrackHistoryOverlay(Context context, GLMapView mapView, HistoryManager historyManager) {
        Resources res = context.getResources();
        int lineColor = res.getColor(R.color.mapTrackLineOverlay);
        int lineBorderColor = res.getColor(R.color.mapTrackLineOverlayBorder);
        float lineWidth = res.getDimension(R.dimen.mapArtifactLineWidth);
        float borderWidth = res.getDimension(R.dimen.mapArtifactLineBorderWidth);
        m_appContext = context.getApplicationContext();
        m_historyManager = historyManager;
        m_mapView = mapView;
        m_configMgr = new HistoryConfigManager(context);
        m_dataSource = new HistoryLineOverlayDataSource();
        m_lineOverlay = new LineOverlay(OverlayPriority.IridiumTrackLine.priorityVal);
        m_lineOverlay.setDataSourceObject(m_dataSource);
        LineOverlay.LineStyle lineStyle = new LineOverlay.LineStyle();
        // Ties the style to the data source's current line id.
        lineStyle.m_lineId = m_dataSource.getCurrentLineId();
        lineStyle.m_width = lineWidth;
        lineStyle.m_borderWidth = borderWidth;
        lineStyle.m_color = lineColor;
        lineStyle.m_borderColor = lineBorderColor;
        m_lineOverlay.addLineStyle(lineStyle);
        m_mapView.addOverlay(m_lineOverlay);
        // The starting tracking state, which the receiver compares against to detect that tracking
        // has stopped.
        m_isTracking = InReachManager.getInstance().isTracking();
        scheduleRefresh();
    }

    public final HistoryOverlayConfig currentConfig() {
        synchronized (m_configLock) {
            return m_config;
        }
    }

    /**
     * Always loads the latest session only. The null check covers openInstance throwing before db
     * is assigned.
     */
    public final List loadTrackPoints() {
        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(m_appContext);
            return buildLatestSessionPoints(m_historyManager, db);
        } finally {
            if (db != null)
                db.release();
        }
    }

    public void setTrackLineHidden(boolean hidden) {
        if (m_lineOverlay != null) {
            m_lineOverlay.setHidden(hidden);
        }
    }

    /**
     * On the first register, the config manager reports at once, and that report schedules a
     * second load. The receiver is created only when none is held, so a repeated start does not
     * register it twice.
     */
    public void start() {
        Context ctxt = m_mapView.getContext();
        m_configMgr.register(this);
        if (m_trackingUpdateReceiver == null) {
            m_trackingUpdateReceiver = new TrackingUpdateReceiver();
            IntentFilter trackingFilter = new IntentFilter("com.zendevan.intent.action.REFRESH_TRACKING");
            int flags = Context.RECEIVER_EXPORTED;
            ContextCompat.registerReceiver(ctxt, m_trackingUpdateReceiver, trackingFilter, flags);
        }
    }

    /**
     * Uses the map view's context, the same one start registered with. The line overlay stays on
     * the map after stop.
     */
    public void stop() {
        Context ctxt = m_mapView.getContext();
        if (m_trackingUpdateReceiver != null) {
            ctxt.unregisterReceiver(m_trackingUpdateReceiver);
            m_trackingUpdateReceiver = null;
        }
        m_configMgr.unregister();
    }

    /**
     * Cancels a pending load with interruption, then disposes of the overlay and releases the data
     * source; super.finalize runs in finally, even if disposal throws.
     */
    public void finalize() throws Throwable {
        if (m_refreshTask != null) {
            m_refreshTask.cancel(true);
            try {
                m_refreshTask.get();
            } catch (Exception ex) {
                // ignore
            }
            m_refreshTask = null;
        }
        try {
            if (m_lineOverlay != null) {
                m_lineOverlay.dispose();
            }
            if (m_dataSource != null) {
                m_dataSource.release();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Task replacement runs on the handler's thread. cancel(false) does not interrupt a query in
     * progress, but a cancelled AsyncTask skips onPostExecute, so only the newest task publishes
     * points. get() then returns or throws CancellationException at once, and the exception is
     * swallowed.
     */
    private void scheduleRefresh() {
        m_refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_refreshTask != null) {
                    m_refreshTask.cancel(false);
                    try {
                        m_refreshTask.get();
                    } catch (Exception ex) {
                    }
                    m_refreshTask = null;
                }
                m_refreshTask = new TrackPointsLoadTask();
                m_refreshTask.execute();
            }
        });
    }

    @Override
    public void deliverLocation(Location location, boolean hasFix) {
        if (hasFix) {
            if( null == location ) {
                return;
            }
            final GeoPoint pt= new GeoPoint(location);
            m_mapView.queueEvent( new Runnable() {
                @Override
                public void run() {
                    m_dataSource.updateUserLocation( pt );
                }
            });
        } else {
            m_mapView.queueEvent( new Runnable() {
                @Override
                public void run() {
                    m_dataSource.resetUserLocation();
                }
            });
        }
    }

    @Override
    public void onConfigChanged(HistoryOverlayConfig c) {
        synchronized (m_configLock) {
            m_config = c;
        }
        scheduleRefresh();
    }

    public static class TrackPointTimeComparator implements Comparator<HistoryItem> {
        public int compare(HistoryItem lhs, HistoryItem rhs) {
            return compareTimes(lhs, rhs);
        }

        /**
         * Returns only the sign of the long difference, so no narrowing to int occurs; for
         * example, 1000 minus 6000 gives -5000, so the result is -1.
         */
        public int compareTimes(HistoryItem lhs, HistoryItem rhs) {
            long diff = lhs.getDate().getTime() - rhs.getDate().getTime();
            if (diff == 0)
                return 0;

            if (diff < 0)
                return -1;

            return 1;
        }
    }

    /**
     * Fetches points since the latest session summary and sorts that list in place by time before
     * converting each location into a GeoPoint.
     */
    public static List buildLatestSessionPoints(HistoryManager historyManager, MessagesDatabase db) {
        TrackingSessions.SessionSummary sessionSummary = db.getTrackingSession();
        timber.log.Timber.d("latestTrackingSessionOverview: %s", new Object[]{sessionSummary});
        List<HistoryItem> pts = historyManager.getPointsSince(db, sessionSummary);
        Collections.sort(pts, new TrackPointTimeComparator());
        ArrayList<GeoPoint> trackPoints = new ArrayList<>(pts.size());
        for (HistoryItem item : pts) {
            trackPoints.add(new GeoPoint(item.getLocation()));
        }
        return trackPoints;
    }

    /**
     * Merges the points of every session into one list sorted by time, so they form a single
     * continuous sequence.
     */
    public static List buildAllSessionPoints(HistoryManager historyManager, MessagesDatabase db) {
        List<TrackingSessions.SessionSummary> summaries = db.getTrackingSessionList();
        List<HistoryItem> pts = new ArrayList<>();
        for (TrackingSessions.SessionSummary summary : summaries) {
            pts.addAll(historyManager.getPointsSince(db, summary));
        }
        Collections.sort(pts, new TrackPointTimeComparator());
        ArrayList<GeoPoint> trackPoints = new ArrayList<>(pts.size());
        for (HistoryItem item : pts) {
            trackPoints.add(new GeoPoint(item.getLocation()));
        }
        return trackPoints;
    }

    public class TrackingUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals("com.zendevan.intent.action.REFRESH_TRACKING")) {
                // reset map if stopping tracking
                boolean wasTracking = m_isTracking;
                // -1 means there is no current session. Only a change from tracking to not
                // tracking clears the user position, and every tracking broadcast schedules a
                // reload.
                m_isTracking = MessagingEventService.getCurrentTrackingSessionId() != -1;
                if( wasTracking && !m_isTracking ) {
                    m_mapView.queueEvent( new Runnable() {
                        @Override
                        public void run() {
                            m_dataSource.resetUserLocation();
                        }
                    });
                }
                scheduleRefresh();
            }
        }
    }

    public class TrackPointsLoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set to null when the config hides the track line, and that null is then handed to
         * setPointList.
         */
        List<GeoPoint>  m_taskPoints = new ArrayList<>();

        protected Boolean doInBackground(Void... voids) {
            Boolean result;
            try {
                HistoryOverlayConfig config = currentConfig();
                if( config.isDisplayTrackLine() ) {
                    m_taskPoints = loadTrackPoints();
                } else {
                    m_taskPoints = null;
                }
                result = true;
            } catch (Throwable ex) {
                timber.log.Timber.e(ex, "Exception occurred while fetching track points.", new Object[0]);
                result = false;
            }
            return result;
        }

        protected void onPostExecute(Boolean success) {
            if( success ) {
                // The point list is applied on the map's GL thread, the same thread as the user
                // location updates.
                m_mapView.queueEvent( new Runnable() {
                    @Override
                    public void run() {
                        m_dataSource.setPointList(m_taskPoints);
                    }
                });
            }
        }
    }
}
