package com.zendevan.components.tracking.sessioninfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.zendevan.components.tracking.MobileTrackingService;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The trip info recorder class computes all trip information associated with the current trip and the total distance
 * since last flush (trip data cleared).
 *
 */
public final class TripInfoRecorder implements MobileTrackingService.TrackingSink
{
    private final ContentResolver m_contentResolver;
    private final Context m_context;

    /**
     * Sinks are notified in list order. Only the database sink is ever registered.
     */
    private final List<TripInfoSink> m_tripInfoSinks;

    /**
     * Null before start and after stop. While null, recordLocation drops locations.
     */
    private TripComputer m_computer;

    public TripInfoRecorder(final ContentResolver contentResolver, final Context context)
    {
        m_contentResolver = contentResolver;
        m_tripInfoSinks = new ArrayList<>(1);
        m_tripInfoSinks.add(new TripInfoDatabaseSink());

        m_context = context;
    }

    /**
     * Resets all trip data that has been collected in the form of distance, moving distance, time, and moving time. All
     * information stored on the computer is cleared and the stored rows are deleted.
     */
    @Override
    public void clear()
    {
        // Leaves a live computer with zeroed totals, so locations are recorded after clear without
        // calling start. Deleting every row also removes the total row, which the next start
        // recreates.
        m_computer = TripComputer.create(null);

        Timber.d("tracking cleared rows deleted: %d", m_contentResolver.delete(TrackingSessionInfoContentProvider.getContentUri(
                m_context), null, null));
    }

    /**
     * Tells the trip info recorder to begin storing trip and location data into the database.
     */
    @Override
    public void start()
    {
        final ContentValues restCV = new ContentValues();
        final ContentValues currentCV = new ContentValues();

        // Earlier current rows are demoted before the insert, so the database sink's current-row
        // update targets the new session row.
        currentCV.put("is_current", true);
        restCV.put("is_current", false);
        Timber.d("Rows marked NOT current: %d",
                m_contentResolver.update(TrackingSessionInfoContentProvider.getContentUri(m_context), restCV,
                        TrackingSessionInfoQueries.currentMobileSelection(), null));

        m_contentResolver.insert(TrackingSessionInfoContentProvider.getContentUri(m_context), currentCV);

        // The current session always starts at zero. Only the totals carry over from the database.
        m_computer = TripComputer.create(loadOrCreateTotalTrip());
    }

    /**
     * This class's main business method is to keep track of what locations are recorded by recording them.
     *
     * @param location the {@link Location} update to account
     */
    @Override
    public void recordLocation(final Location location)
    {
        final TripComputer computer;  // stable local reference

        // The field is read once so a stop() between the check and the calls cannot leave a null
        // here.
        if ((computer = m_computer) != null)
        {
            computer.updateLocation(location);

            notifySinks(computer);
        }
    }

    /**
     * Tells the trip info recorder to stop storing trip and location data into the database.
     */
    @Override
    public void stop()
    {
        m_computer = null;
    }

    /**
     * Loads the total row, or creates it when none exists.
     *
     * @return the initial reference {@link TripInfo} for the total column.
     */
    public TripInfo loadOrCreateTotalTrip()
    {
        // Returns null when the query gives no cursor, or when no total row existed and an empty
        // one was just inserted. TripComputer.create then starts totals from zero.
        Cursor cursor;
        ContentValues totalCV;
        TripInfo retVal = null;

        if ((cursor = m_contentResolver.query(TrackingSessionInfoContentProvider.getContentUri(m_context),
                                              TrackingSessionInfoQueries.tripColumns(), TrackingSessionInfoQueries.totalMobileSelection(),
                                              null, null)) != null)
        {
            if (cursor.moveToFirst() && !cursor.isAfterLast())
            {
                retVal = TrackingSessionInfoQueries.fromCursor(cursor);
                Timber.d("found existing total row, using in trip computer: %s", retVal);
            }
            else
            {
                Timber.d("Adding new Total row to database");
                // It's time to create and find a new Total row in the DB
                totalCV = new ContentValues();
                totalCV.put("is_total", true);

                m_contentResolver.insert(TrackingSessionInfoContentProvider.getContentUri(m_context), totalCV);
            }

            cursor.close();
        }

        return retVal;
    }

    /**
     * Using the cached local reference for the database update. This maintains the the current and total tracking
     * information in the database.
     *
     * @param computer the reference computer with new information
     */
    public void notifySinks(final TripComputer computer)
    {
        // Called after every location update, whether or not the point added any distance.
        for (TripInfoSink sink : m_tripInfoSinks)
        {
            sink.onTripInfoChanged(computer.getCurrentTrip(), computer.getTotalTrip());
        }
    }

    /**
     * Use this interface to receive current and total trip information for the overlay.
     */
    public interface TripInfoSink
    {
        void onTripInfoChanged(final TripInfo currentTrip, final TripInfo totalTrip);
    }

    /**
     * Inner class listener responsible for writing to the database whenever the trip tracking information is updated.
     */
    public class TripInfoDatabaseSink implements TripInfoSink
    {
        /**
         * Rewrites both the current and the total row on each update. With no matching row, for
         * example after clear, nothing is written.
         */
        @Override
        public void onTripInfoChanged(final TripInfo currentTrip, final TripInfo totalTrip)
        {
            // Update the current and total trip in the db upon any trip change
            m_contentResolver.update(TrackingSessionInfoContentProvider.getContentUri(m_context),
                                     TrackingSessionInfoQueries.toContentValues(currentTrip),
                                     TrackingSessionInfoQueries.currentMobileSelection(),
                                     null);
            m_contentResolver.update(TrackingSessionInfoContentProvider.getContentUri(m_context),
                                     TrackingSessionInfoQueries.toContentValues(totalTrip),
                                     TrackingSessionInfoQueries.totalMobileSelection(),
                                     null);
        }
    }
}
