package com.zendevan.components.tracking.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.loader.content.AsyncTaskLoader;

import com.zendevan.components.tracking.map.TrackingMapMode.TrackLogProvider;
import com.zendevan.mapengine.GeoRect;

import java.lang.ref.WeakReference;

/*
 * Loader computing the MBR of a mode's track; reloads when the mode's data source changes.
 */
public final class MbrLoader extends AsyncTaskLoader<GeoRect> {

    /**
     * Held weakly, so this loader does not keep the fragment's provider alive. G() returns null
     * once it has been collected.
     */
    private final WeakReference<TrackLogProvider> m_logProvider;

    /**
     * final, so r() unregisters from the same data source that s() registered with.
     */
    private final TrackingMapMode m_mode;

    private MbrObserver m_observer;

    private GeoRect m_mbr;


    public MbrLoader(Context context, TrackingMapMode mode, TrackLogProvider logProvider) {
        super(context);

        m_mode = mode;
        m_logProvider = new WeakReference<>(logProvider);
    }


    public TrackingMapMode getMode() {
        return m_mode;
    }


    @Override
    public GeoRect G() {
        TrackLogProvider logProvider = m_logProvider.get();
        if (logProvider == null) {
            // The fragment callback ignores a null result.
            return null;
        }
        return m_mode.computeMbr(logProvider);
    }


    @Override
    public void H(GeoRect data) {
        deliverMbrDirect(data);
    }


    @Override
    public void f(GeoRect mbr) {
        deliverMbr(mbr);
    }


    /**
     * The result is cached even when m() is false, so s() can deliver it later.
     */
    public void deliverMbr(GeoRect mbr) {
        m_mbr = mbr;

        if (m()) {
            super.f(m_mbr);
        }
    }


    public void deliverMbrDirect(GeoRect mbr) {
        super.H(mbr);
    }


    /**
     * The cached result is delivered first. The receiver is registered only once. A reload starts
     * when z() is true or nothing is cached.
     */
    @Override
    public void s() {
        if (m_mbr != null) {
            // If we currently have a result available, deliver it to the client already.
            deliverMbr(m_mbr);
        }

        // Start watching for changes in the app data.
        if (m_observer == null) {
            m_observer = new MbrObserver(this);
            m_mode.getDataSource().registerReceiver(i(), m_observer);
        }

        if (z() || (m_mbr == null)) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            h();
        }
    }


    @Override
    public void t() {
        b();
    }


    /**
     * super.r() runs first, then t(). The cache and the receiver are dropped so the next s()
     * starts clean.
     */
    @Override
    public void r() {
        super.r();

        // Ensure the loader is stopped
        t();

        // Release the cached result.
        m_mbr = null;

        // Stop monitoring for changes.
        if (m_observer != null) {
            m_mode.getDataSource().unregisterReceiver(i(), m_observer);
            m_observer = null;
        }
    }


    /**
     * Any broadcast from the mode's data source triggers p() on the loader. It holds the loader
     * strongly while registered.
     */
    public static class MbrObserver extends BroadcastReceiver {

        private final MbrLoader m_loader;


        public MbrObserver(MbrLoader m_loader) {
            this.m_loader = m_loader;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            m_loader.p();
        }
    }
}
