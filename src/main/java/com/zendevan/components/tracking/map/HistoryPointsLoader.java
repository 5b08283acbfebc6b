package com.zendevan.components.tracking.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.loader.content.AsyncTaskLoader;

import com.zendevan.components.messaging.history.HistoryManager;
import com.zendevan.components.messaging.history.TrackHistoryOverlay;
import com.zendevan.components.tracking.map.TrackingMapMode.SessionLimiter;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.mapengine.GeoPoint;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/*
 * Loader for our history points.
 */
public final class HistoryPointsLoader extends AsyncTaskLoader<List<GeoPoint>> {

    /**
     * Opened with the loader's context at construction, not on each load.
     */
    private final MessagesDatabase m_messagesDatabase;

    /**
     * Set only in the constructor. The fragment compares it against the current mode's limiter.
     */
    private SessionLimiter m_sessionType;

    private List<GeoPoint> m_points;

    private HistoryPointsLoader.PointsObserver m_observer;

    private final HistoryManager m_historyManager;


    public HistoryPointsLoader(Context context, SessionLimiter sessionType,
                               HistoryManager historyManager) {
        super(context);
        m_messagesDatabase = MessagesDatabase.openInstance(getContext());
        m_sessionType = sessionType;
        m_historyManager = historyManager;
    }


    public SessionLimiter getSessionType() {
        return m_sessionType;
    }


    /**
     * This is where the bulk of our work is done. This function is called in a background
     * thread and should generate a new set of data to be published by the loader.
     */
    @Override
    public List<GeoPoint> loadInBackground() {
        Timber.d("loadInBackground for history points");
        // Current reads only the latest session; every other limiter reads all sessions. A null
        // list from the builders makes unmodifiableList throw.
        if (m_sessionType == SessionLimiter.Current) {
            return Collections.unmodifiableList(
                    TrackHistoryOverlay.buildLatestSessionPoints(m_historyManager,
                            m_messagesDatabase));
        }
        return Collections.unmodifiableList(
                TrackHistoryOverlay.buildAllSessionPoints(m_historyManager, m_messagesDatabase));
    }


    @Override
    public void deliverResult(List<GeoPoint> points) {
        deliverPoints(points);
    }


    /**
     * Called when there is new data to deliver to the client. The super class will take care of
     * delivering it; the implementation here just adds a little more logic.
     */
    public void deliverPoints(List<GeoPoint> points) {
        // The result is cached even when isStarted() is false, so onStartLoading() can deliver it later.
        m_points = points;

        if (isStarted()) {
            // If the Loader has been started, deliver the points to the client.
            super.deliverResult(points);
        }
    }


    @Override
    public void onCanceled(List<GeoPoint> list) {
        deliverPointsDirect(list);
    }


    /**
     * Handles a request to start the Loader.
     */
    @Override
    public void onStartLoading() {
        // The cached points are delivered before any reload is considered.
        if (m_points != null) {
            // If we currently have a result available, deliver it to the client already.
            deliverPoints(m_points);
        }

        // Start watching for changes in the app data.
        if (m_observer == null) {
            m_observer = new HistoryPointsLoader.PointsObserver(this);
            // Always listens to InReachIridiumTrackPoint, whatever the session type.
            TrackingDataSource.InReachIridiumTrackPoint.register(getContext(), m_observer);
        }

        // A reload starts when takeContentChanged() is true or when nothing is cached yet.
        if (takeContentChanged() || (m_points == null)) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }


    /**
     * Handles a request to stop the Loader.
     */
    @Override
    public void onStopLoading() {
        cancelLoad();
    }


    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    public void onReset() {
        // super.onReset() runs first, then onStopLoading(). Afterwards the cache and the receiver are cleared so the
        // next onStartLoading() registers again.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Release the cached points.
        m_points = null;

        // Stop monitoring for changes.
        if (m_observer != null) {
            // Must match the source registered in onStartLoading().
            TrackingDataSource.InReachIridiumTrackPoint.unregister(getContext(), m_observer);
            m_observer = null;
        }
    }


    public void deliverPointsDirect(List<GeoPoint> list) {
        super.onCanceled(list);
    }


    /**
     * Any broadcast from the track-point source triggers onContentChanged on the loader.
     */
    public static class PointsObserver extends BroadcastReceiver {

        private final HistoryPointsLoader m_loader;


        public PointsObserver(HistoryPointsLoader m_loader) {
            this.m_loader = m_loader;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            m_loader.onContentChanged();
        }
    }
}
