/*
 * Loads trip summaries from the tracking session content provider and shows them in a
 * TrackingTripInfoTable. Factory methods store a SessionKey ordinal in the arguments, plus either
 * a mobile flag or a start time. onActivityCreated decodes that key and, if the host activity
 * implements TrackingFragmentCallbacks, tells it which trip is shown. It then stores the key and
 * starts a cursor loader, whose callbacks pick the query from the key and add up all returned rows
 * into one summary. Creating the loader sets the device's trip info update interval to 1, and
 * onDestroyView sets it back to 0.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.tracking.sessioninfo.ImmutableTripInfo;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoContentProvider;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoQueries;
import com.zendevan.components.tracking.sessioninfo.TripInfo;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.InReachManager;

public final class TrackingTripInfoTableFragment extends Fragment {
    /**
     * initLoader with the same id reuses an existing loader instead of creating a second one.
     */
    private static final int LOADER_ID = 1;
    /**
     * Chooses which current-session query runs: absent or false means the mobile query, true means
     * the non-mobile one.
     */
    private static final String KEY_USE_INREACH = "useInReach";

    /**
     * Injected in onAttach and passed to the table to format distance and speed.
     */
    MapStringFormatter m_mapStringFormatter;


    /**
     * Set only by the listener constructor. onDestroy notifies it once and then clears it, so it never
     * fires twice.
     */
    private TrackingStateListener m_trackingFragmentListener;
    /**
     * Created in onCreateView; loader results are written into the table it holds.
     */
    private TripInfoViewHolder m_views;
    private SessionKey m_sessionKey;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.tripinfo_container, container, false);

        m_views = new TripInfoViewHolder(fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_trackingFragmentListener != null) {
            m_trackingFragmentListener.onStateChanged();
            m_trackingFragmentListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the interval of 1 that is set when the loader is created.
        InReachManager.getInstance().setTripInfoUpdateInterval(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SessionKey defaultKey = SessionKey.Current;
        Bundle args = getArguments();
        // Missing arguments or a missing type fall back to the Current ordinal.
        final int keyType = args == null ? defaultKey.ordinal() : args.getInt(SessionKey.TYPE_KEY, defaultKey.ordinal());
        // Ordinals out of range, for example 7 or -1, also map to Current.
        final SessionKey sessionKey = SessionKey.orDefault(keyType, defaultKey);
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        // An activity that does not implement the callbacks gets no notification, but the loader
        // still starts.
        if (activity instanceof TrackingFragmentCallbacks) {
            final TrackingFragmentCallbacks fragmentCallbacks = (TrackingFragmentCallbacks) activity;
            switch (sessionKey) {
                case Current:
                    fragmentCallbacks.getTripInfoCallbacks().showCurrentTrip();
                    break;
                case Total:
                    fragmentCallbacks.getTripInfoCallbacks().showTotalTrip();
                    break;
                case ViaID:
                    // The integer id is sent as text through showTripByStartTime; a missing id
                    // reads as 0 and is sent as "0".
                    final String sessionId = args == null ? null : Integer.toString(args.getInt(SessionKey.ID_KEY));
                    fragmentCallbacks.getTripInfoCallbacks().showTripByStartTime(sessionId);
                    break;
                case ViaStartTime:
                    final String startTimeString = args == null ? null : args.getString(SessionKey.START_TIME_KEY);
                    fragmentCallbacks.getTripInfoCallbacks().showTripByStartTime(startTimeString);
                    break;
                default:
                    break;
            }
        }
        // Must be stored before initLoader, because onCreateLoader reads m_sessionKey and returns
        // no loader when it is null.
        this.m_sessionKey = sessionKey;

        // The arguments bundle is handed to the loader so that onCreateLoader can read the flag,
        // the id and the start time.
        androidx.loader.app.LoaderManager.getInstance(this)
                .initLoader(LOADER_ID, args, new SessionLoaderCallbacks());
    }

    public abstract static class TrackingTripInfoTableFragmentFactory {
        /**
         * The arguments carry the Current key and the mobile flag; the listener passed in is
         * notified when the fragment is destroyed.
         */
        public static TrackingTripInfoTableFragment newCurrentInstance(boolean useInReach, TrackingStateListener trackingFragmentListener) {
            TrackingTripInfoTableFragment fragment = new TrackingTripInfoTableFragment(trackingFragmentListener);
            final Bundle bundle = new Bundle();
            bundle.putInt(SessionKey.TYPE_KEY, SessionKey.Current.ordinal());
            bundle.putBoolean(KEY_USE_INREACH, useInReach);
            fragment.setArguments(bundle);
            return fragment;
        }

        public static TrackingTripInfoTableFragment newTotalInstance(final boolean useInReach, TrackingStateListener trackingFragmentListener) {
            final TrackingTripInfoTableFragment f = new TrackingTripInfoTableFragment(trackingFragmentListener);
            final Bundle bundle = new Bundle();
            bundle.putInt(SessionKey.TYPE_KEY, SessionKey.Total.ordinal());
            bundle.putBoolean(KEY_USE_INREACH, useInReach);
            f.setArguments(bundle);
            return f;
        }

        /**
         * The start time string becomes the only selection argument of the start time query.
         */
        public static TrackingTripInfoTableFragment newStartTimeInstance(final String startTime, TrackingStateListener trackingFragmentListener) {
            final TrackingTripInfoTableFragment f = new TrackingTripInfoTableFragment(trackingFragmentListener);
            final Bundle bundle = new Bundle();
            bundle.putInt(SessionKey.TYPE_KEY, SessionKey.ViaStartTime.ordinal());
            bundle.putString(SessionKey.START_TIME_KEY, startTime);
            f.setArguments(bundle);
            return f;
        }
    }

    /**
     * Stored in bundles by ordinal, so reordering the constants changes how stored arguments are
     * read.
     */
    public enum SessionKey {
        Current,
        Total,
        ViaID,
        ViaStartTime;

        private static final String START_TIME_KEY = "startTime";
        private static final String ID_KEY = "id";
        private static final String TYPE_KEY = "type";

        public static SessionKey orDefault(int ordinal, SessionKey defaultValue) {
            return fromOrdinal(ordinal, defaultValue);
        }

        /**
         * Returns the constant at the ordinal when 0 <= ordinal < 4, otherwise defaultValue;
         * orDefault just delegates here.
         */
        public static SessionKey fromOrdinal(final int ordinal, SessionKey defaultValue) {
            return ordinal >= 0 && ordinal < SessionKey.values().length ?
                    SessionKey.values()[ordinal] : defaultValue;
        }
    }

    public class SessionLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks {
        @Override
        public androidx.loader.content.Loader onCreateLoader(int i, Bundle bundle) {
            // The interval raised here is lowered again in onDestroyView.
            InReachManager.getInstance().setTripInfoUpdateInterval(1);
            androidx.loader.content.Loader loader = null;
            if (m_sessionKey != null) {
                Uri uri = TrackingSessionInfoContentProvider.getContentUri(getContext());
                androidx.fragment.app.FragmentActivity jActivity = getActivity();
                String sessionSelection = null;
                String[] sessionSelectionArgs = null;
                switch (m_sessionKey) {
                    case Current:
                        // A null bundle also selects the mobile query.
                        sessionSelection = bundle == null || !bundle.getBoolean(KEY_USE_INREACH, false) ?
                                TrackingSessionInfoQueries.currentMobileSelection()
                                : TrackingSessionInfoQueries.currentNonMobileSelection();
                        break;
                    case Total:
                        sessionSelection = TrackingSessionInfoQueries.totalSelection();
                        break;
                    case ViaID:
                        // For a session id, the id is appended to the content URI and no selection
                        // is used.
                        uri = ContentUris.withAppendedId(uri, bundle.getInt(SessionKey.ID_KEY));
                        break;
                    case ViaStartTime:
                        sessionSelection = TrackingSessionInfoQueries.startTimeSelection();
                        sessionSelectionArgs = new String[]{bundle.getString(SessionKey.START_TIME_KEY)};
                        break;
                }
                // Every case queries the same trip columns with no sort order; only the URI,
                // selection and selection arguments differ by key.
                loader = new androidx.loader.content.CursorLoader(jActivity, uri, TrackingSessionInfoQueries.tripColumns(), sessionSelection, sessionSelectionArgs, null);
            }
            return loader;
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader loader) {

        }

        @Override
        public void onLoadFinished(final androidx.loader.content.Loader loader, final Object o) {
            final Cursor data = (Cursor) o;
            populateSummary(loader, data);
        }

        public void populateSummary(final androidx.loader.content.Loader loader, final Cursor data) {
            // Rows are read from the first one onward; on an empty cursor, moveToFirst already
            // leaves the position after the last row.
            data.moveToFirst();
            // With no rows the table first gets the no data pass; the loop then never runs, and
            // the all-zero summary below is shown over it.
            if (data.isAfterLast()) {
                TripInfoViewHolder.getTable(m_views).showTripInfo(null, m_mapStringFormatter);
                timber.log.Timber.d("Query returned no data");
            }
            long totalTime = 0;
            long movingTime = 0;
            double totalDistance = 0;
            double movingDistance = 0;
            double speedMax = 0;
            // Times and distances are summed across rows, while the maximum speed is the largest
            // from any row. For example, rows with maximum speeds 4 and 6 and moving times of 10
            // and 20 seconds give a maximum of 6 and a moving time of 30 seconds.
            while (!data.isAfterLast()) {
                final TripInfo tripInfo = TrackingSessionInfoQueries.fromCursor(data);
                totalTime += tripInfo.getTimeTotal();
                movingTime += tripInfo.getTimeMoving();

                totalDistance += tripInfo.getDistanceTotal();
                movingDistance += tripInfo.getDistanceMoving();
                speedMax = Math.max(speedMax, tripInfo.getSpeedMax());

                data.moveToNext();
            }
            // The aggregate uses the same units as a single row, so the table converts it exactly
            // as it would a single trip.
            final TripInfo aggregatedTripInfo = new ImmutableTripInfo(totalTime, movingTime, totalDistance, movingDistance, speedMax);
            TripInfoViewHolder.getTable(m_views).showTripInfo(aggregatedTripInfo, m_mapStringFormatter);
        }
    }

    /**
     * Holds the table found in the fragment's view; the static getter takes the holder as an
     * argument.
     */
    public static class TripInfoViewHolder {
        private final TrackingTripInfoTable table;

        public TripInfoViewHolder(final View fragmentView) {
            this.table = (TrackingTripInfoTable) fragmentView.findViewById(R.id.tripinfo_table);
        }

        public static TrackingTripInfoTable getTable(final TripInfoViewHolder views) {
            return views.table;
        }
    }

    /**
     * Injection on attach sets m_mapStringFormatter before any load result reaches the table.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZendeVanApplication) context.getApplicationContext()).getAppComponent().injectTrackingTripInfoTableFragment(this);
    }

    /**
     * Every factory method uses this constructor to pass its listener.
     */
    public TrackingTripInfoTableFragment(TrackingStateListener trackingFragmentListener) {
        this.m_trackingFragmentListener = trackingFragmentListener;
    }

    /**
     * The framework recreates fragments through this no-argument constructor; the listener then
     * stays null, so onDestroy skips the notification.
     */
    public TrackingTripInfoTableFragment() {
    }
}
