package com.zendevan.components.tracking.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.loader.content.AsyncTaskLoader;

import com.zendevan.components.tracking.map.TrackingMapMode.TrackingMapProvider;
import com.zendevan.mapengine.GeoRect;

import java.lang.ref.WeakReference;

/*
 * Loader computing the MBR of a mode's track; reloads when the mode's data source changes.
 */
public final class MbrLoader extends AsyncTaskLoader<GeoRect> {

    /**
     * Held weakly, so this loader does not keep the fragment's provider alive. loadInBackground() returns null
     * once it has been collected.
     */
    private final WeakReference<TrackingMapProvider> m_logProvider;

    /**
     * final, so onReset() unregisters from the same data source that onStartLoading() registered with.
     */
    private final TrackingMapMode m_mode;

    private MbrObserver m_observer;

    private GeoRect m_mbr;


    public MbrLoader(Context context, TrackingMapMode mode, TrackingMapProvider logProvider) {
        super(context);

        m_mode = mode;
        m_logProvider = new WeakReference<>(logProvider);
    }


    public TrackingMapMode getMode() {
        return m_mode;
    }


    @Override
    public GeoRect loadInBackground() {
        TrackingMapProvider logProvider = m_logProvider.get();
        if (logProvider == null) {
            // The fragment callback ignores a null result.
            return null;
        }
        return m_mode.getMapBounds(logProvider);
    }


    @Override
    public void onCanceled(GeoRect data) {
        deliverMbrDirect(data);
    }


    @Override
    public void deliverResult(GeoRect mbr) {
        deliverMbr(mbr);
    }


    /**
     * The result is cached even when isStarted() is false, so onStartLoading() can deliver it later.
     */
    public void deliverMbr(GeoRect mbr) {
        m_mbr = mbr;

        if (isStarted()) {
            super.deliverResult(m_mbr);
        }
    }


    public void deliverMbrDirect(GeoRect mbr) {
        super.onCanceled(mbr);
    }


    /**
     * The cached result is delivered first. The receiver is registered only once. A reload starts
     * when takeContentChanged() is true or nothing is cached.
     */
    @Override
    public void onStartLoading() {
        if (m_mbr != null) {
            // If we currently have a result available, deliver it to the client already.
            deliverMbr(m_mbr);
        }

        // Start watching for changes in the app data.
        if (m_observer == null) {
            m_observer = new MbrObserver(this);
            m_mode.getDataSource().register(getContext(), m_observer);
        }

        if (takeContentChanged() || (m_mbr == null)) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }


    @Override
    public void onStopLoading() {
        cancelLoad();
    }


    /**
     * super.onReset() runs first, then onStopLoading(). The cache and the receiver are dropped so the next onStartLoading()
     * starts clean.
     */
    @Override
    public void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Release the cached result.
        m_mbr = null;

        // Stop monitoring for changes.
        if (m_observer != null) {
            m_mode.getDataSource().unregister(getContext(), m_observer);
            m_observer = null;
        }
    }


    /**
     * Any broadcast from the mode's data source triggers onContentChanged on the loader. It holds the loader
     * strongly while registered.
     */
    public static class MbrObserver extends BroadcastReceiver {

        private final MbrLoader m_loader;


        public MbrObserver(MbrLoader m_loader) {
            this.m_loader = m_loader;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            m_loader.onContentChanged();
        }
    }
}
