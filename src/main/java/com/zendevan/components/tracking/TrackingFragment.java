/*
 * Shows the send status of a normal or emergency tracking session in a TrackingIridiumInfoTable.
 * newInstance stores the mode in the fragment's arguments. onActivityCreated reads the mode,
 * starts the loader whose id matches it, and registers a receiver that restarts that loader on
 * each REFRESH_TRACKING broadcast. Load results go into the table that onCreateView creates, which
 * runs before onActivityCreated, so the table exists before the loader starts.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zendevan.components.tracking.sessioninfo.SendStatus;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

public final class TrackingFragment extends Fragment {

    private static final String EMERGENCY_FRAGMENT_ARG_KEY = "IS_EMERGENCY";
    /**
     * Separate ids keep normal and emergency loads distinct within the fragment's LoaderManager.
     */
    private static final int NORMAL_TRACKING_STATUS_ASYNC_LOADER_ID = 0;
    private static final int EMERGENCY_TRACKING_STATUS_ASYNC_LOADER_ID = 1;
    private final TrackingLoaderCallbacks m_loaderCallback = new TrackingLoaderCallbacks();
    private final RefreshReceiver m_refreshListener = new RefreshReceiver();
    /**
     * Set in onActivityCreated and read by RefreshReceiver to choose which loader to restart.
     */
    private boolean m_isEmergency;
    /**
     * Created in onCreateView; every load result is written through it.
     */
    private TrackingViews m_views;

    public abstract static class TrackingFragmentFactory {

        /**
         * Factory method for creating instances of this class.
         *
         * @param isEmergency True if this is for emergency tracking, otherwise false for normal tracking
         * @return An instance of TrackingFragment
         */
        public static TrackingFragment newInstance(boolean isEmergency) {
            TrackingFragment fragment = new TrackingFragment();

            Bundle args = new Bundle();
            args.putBoolean(EMERGENCY_FRAGMENT_ARG_KEY, isEmergency);
            fragment.setArguments(args);

            return fragment;
        }
    }

    public class TrackingLoaderCallbacks implements LoaderManager.LoaderCallbacks<SendStatus> {

        @Override
        public Loader<SendStatus> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case NORMAL_TRACKING_STATUS_ASYNC_LOADER_ID: {
                    // Passes false here and true below, matching the normal and emergency loader
                    // ids.
                    return new TrackingSessionProvider(getActivity(), false);
                }
                case EMERGENCY_TRACKING_STATUS_ASYNC_LOADER_ID: {
                    return new TrackingSessionProvider(getActivity(), true);
                }
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<SendStatus> loader, SendStatus data) {
            onSessionInfoLoaded(loader, data);
        }

        /**
         * Logs the status and hands it to the table; a null status is passed along unchanged.
         */
        public void onSessionInfoLoaded(Loader<SendStatus> loader, SendStatus status)
        {
            Timber.d("onLoadFinished(): %s", status);
            m_views.table.setData(status);
        }

        /**
         * Does nothing on reset, so the table keeps showing the last status it received.
         */
        @Override
        public void onLoaderReset(Loader<SendStatus> loader) {
        }

    }

    public class RefreshReceiver extends BroadcastReceiver {

        private final IntentFilter m_filter;

        public RefreshReceiver() {
            m_filter = new IntentFilter();
            m_filter.addAction("com.zendevan.intent.action.REFRESH_TRACKING");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // restartLoader drops any current load and queries again, so each broadcast yields
            // fresh data, where initLoader would reuse the old result.
            LoaderManager.getInstance(TrackingFragment.this).restartLoader(m_isEmergency ? EMERGENCY_TRACKING_STATUS_ASYNC_LOADER_ID : NORMAL_TRACKING_STATUS_ASYNC_LOADER_ID, null, m_loaderCallback);
        }

    }

    public static class TrackingViews {

        private final TrackingIridiumInfoTable table;

        public TrackingViews(View view) {
            // The view with this id must be a TrackingIridiumInfoTable, or the cast throws
            // ClassCastException.
            this.table = (TrackingIridiumInfoTable) view.findViewById(R.id.tracking_info_table);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View content = inflater.inflate(R.layout.tracking_session_info_fragment, container, false);
        m_views = new TrackingViews(content);
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must stay paired with the registration in onActivityCreated on the same getActivity() result. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(m_refreshListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes arguments were set, as newInstance does; a missing key falls back to normal
        // tracking.
        m_isEmergency = getArguments().getBoolean(EMERGENCY_FRAGMENT_ARG_KEY, false);
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, instead of reloading.
        LoaderManager.getInstance(this).initLoader(m_isEmergency ? EMERGENCY_TRACKING_STATUS_ASYNC_LOADER_ID : NORMAL_TRACKING_STATUS_ASYNC_LOADER_ID, null, m_loaderCallback);
        // Registered only after m_isEmergency is set, because the receiver reads that flag when a
        // broadcast arrives.
        ContextCompat.registerReceiver(getActivity(), m_refreshListener, m_refreshListener.m_filter, ContextCompat.RECEIVER_EXPORTED);
    }

}
