/*
 * Summarizes stored tracking points per session by running one grouped SQL query and turning its
 * rows into SessionSummary objects. queryOverview runs the query and wraps the resulting cursor,
 * which may be null, in a SessionCursor. That wrapper reads all rows through readSessionList or
 * the first row through readSession, and it closes the cursor. Both readers look up the five
 * aliased columns by name and give up, with an empty list or null, if any column is missing.
 */
package com.zendevan.datacore.messaging.tracking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class TrackingSessions {
    /**
     * Built once in the static block from the alias constants, so the column names read back in
     * readSessionList and readSession match the query.
     */
    private static final String TRACKING_SESSION_OVERVIEW_RAW_QUERY;

    /**
     * Aggregate expressions reused both as result columns and inside the duration arithmetic.
     */
    private static final String MIN_DATE_UTC_FIELD = "MIN(date_utc_millis)";
    private static final String MAX_DATE_UTC_FIELD = "MAX(date_utc_millis)";
    private static final String SESSION_ID_SECONDS = "session_id_seconds";
    private static final String NUM_POINTS = "num_points";
    private static final String FIRST_POINT = "first_point";
    private static final String LAST_POINT = "last_point";
    private static final String DURATION_SECONDS = "duration_seconds";

    /**
     * The query has no placeholders, so rawQuery gets no bind arguments.
     */
    private static final String[] EMPTY_ARGS = new String[0];

    static {
        // Session ids and dates are in milliseconds and are divided by 1000 to get seconds. With
        // integer columns SQLite truncates, so ids 5000 and 5999 fall into the same group 5, and
        // points at 10000 and 25500 ms give a duration of 15 seconds. Rows come out with the
        // largest session seconds first.
        TRACKING_SESSION_OVERVIEW_RAW_QUERY =
                "SELECT session_id / " + TimeUnit.SECONDS.toMillis(1) + " AS " + SESSION_ID_SECONDS +
                        ", COUNT(*) AS " + NUM_POINTS +
                        ", " + MIN_DATE_UTC_FIELD + " AS " + FIRST_POINT +
                        ", " + MAX_DATE_UTC_FIELD + " AS " + LAST_POINT +
                        ", (" + MAX_DATE_UTC_FIELD + " - " + MIN_DATE_UTC_FIELD + ")/" +
                        TimeUnit.SECONDS.toMillis(1) + " AS " + DURATION_SECONDS +
                        " FROM tracking_points GROUP BY " + SESSION_ID_SECONDS +
                        " ORDER BY " + SESSION_ID_SECONDS + " DESC";
    }

    public static List getSessionList(Cursor cursor) {
        return readSessionList(cursor);
    }

    public static SessionSummary getSession(Cursor cursor) {
        return readSession(cursor);
    }

    public static SessionCursor queryOverview(SQLiteDatabase database) {
        Cursor cursor = null;
        // If rawQuery throws, the cursor stays null; SessionCursor then returns an empty list from
        // getSessions and null from getFirstSession instead of failing.
        try {
            cursor = database.rawQuery(TRACKING_SESSION_OVERVIEW_RAW_QUERY, EMPTY_ARGS);
        } catch (Exception ignored) {
            // No-op
        }
        return new SessionCursor(cursor, null);
    }

    /**
     * Walks every row from the first, so it moves the cursor and leaves it past the last row. It
     * returns an immutable empty list when the cursor is null or lacks any of the five columns,
     * and otherwise a new mutable list that may be empty.
     */
    public static List readSessionList(Cursor cursor) {
        if (cursor != null) {
            List result = new ArrayList(cursor.getCount());

            int sessionIdIndex = cursor.getColumnIndex(SESSION_ID_SECONDS);
            int numPointsIndex = cursor.getColumnIndex(NUM_POINTS);
            int firstPointIndex = cursor.getColumnIndex(FIRST_POINT);
            int lastPointIndex = cursor.getColumnIndex(LAST_POINT);
            int durationIndex = cursor.getColumnIndex(DURATION_SECONDS);

            if (sessionIdIndex != -1 &&
                    numPointsIndex != -1 &&
                    firstPointIndex != -1 &&
                    lastPointIndex != -1 &&
                    durationIndex != -1) {
                // moveToFirst is false on an empty result, and the empty list is returned.
                if (cursor.moveToFirst()) {
                    do {
                        long sessionIdSeconds = cursor.getLong(sessionIdIndex);
                        int numPoints = cursor.getInt(numPointsIndex);
                        long firstPoint = cursor.getLong(firstPointIndex);
                        long lastPoint = cursor.getLong(lastPointIndex);
                        int duration = cursor.getInt(durationIndex);

                        result.add(new SessionSummary(
                                sessionIdSeconds, numPoints, firstPoint, lastPoint, duration));
                    } while (cursor.moveToNext());
                }

                return result;
            }
        }

        return Collections.emptyList();
    }

    /**
     * Reads only the row the cursor is already on and does not move it, so the caller must
     * position it first, as getFirstSession does with moveToFirst. Returns null for a null cursor
     * or a missing column.
     */
    public static SessionSummary readSession(Cursor cursor) {
        if (cursor != null) {
            int sessionIdIndex = cursor.getColumnIndex(SESSION_ID_SECONDS);
            int numPointsIndex = cursor.getColumnIndex(NUM_POINTS);
            int firstPointIndex = cursor.getColumnIndex(FIRST_POINT);
            int lastPointIndex = cursor.getColumnIndex(LAST_POINT);
            int durationIndex = cursor.getColumnIndex(DURATION_SECONDS);

            if (sessionIdIndex != -1 &&
                    numPointsIndex != -1 &&
                    firstPointIndex != -1 &&
                    lastPointIndex != -1 &&
                    durationIndex != -1) {
                long sessionIdSeconds = cursor.getLong(sessionIdIndex);
                int numPoints = cursor.getInt(numPointsIndex);
                long firstPoint = cursor.getLong(firstPointIndex);
                long lastPoint = cursor.getLong(lastPointIndex);
                int duration = cursor.getInt(durationIndex);

                return new SessionSummary(
                        sessionIdSeconds, numPoints, firstPoint, lastPoint, duration);
            }
        }

        return null;
    }

    /**
     * Holds the cursor returned by queryOverview; callers close it when done, and close skips a
     * null or already closed cursor.
     */
    public static final class SessionCursor implements Closeable {
        private final Cursor m_cursor;

        public SessionCursor(Cursor cursor, TrackingBase trackingBase) {
            this(cursor);
        }

        /**
         * Each call rereads the whole cursor from its first row and builds a new list.
         */
        public List getSessions() {
            return TrackingSessions.getSessionList(m_cursor);
        }

        @Override
        public void close() throws IOException {
            if (m_cursor != null && !m_cursor.isClosed()) {
                m_cursor.close();
            }
        }

        /**
         * Null when the cursor is null or has no rows.
         */
        public SessionSummary getFirstSession() {
            if (m_cursor != null && m_cursor.moveToFirst()) {
                return TrackingSessions.getSession(m_cursor);
            }
            return null;
        }

        /**
         * Joins each session's text with newlines between them and no trailing newline; this
         * rereads the cursor through getSessions, which moves its position.
         */
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();

            final List sessions = getSessions();
            boolean isFirst = true;
            for (Object objSession : sessions) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    result.append('\n');
                }

                SessionSummary session = (SessionSummary) objSession;
                result.append(session.toString());
            }

            return result.toString();
        }

        public SessionCursor(Cursor cursor) {
            m_cursor = cursor;
        }
    }

    /**
     * One result row: session id in whole seconds, point count, first and last point times as
     * stored in date_utc_millis, and duration in seconds.
     */
    public static final class SessionSummary {
        private final long m_sessionIdSeconds;
        private final int m_numPoints;
        private final long m_firstPoint;
        private final long m_lastPoint;
        private final int m_durationSeconds;

        public SessionSummary(long sessionIdSeconds, int numPoints, long firstPoint, long lastPoint, int durationSeconds) {
            m_sessionIdSeconds = sessionIdSeconds;
            m_numPoints = numPoints;
            m_firstPoint = firstPoint;
            m_lastPoint = lastPoint;
            m_durationSeconds = durationSeconds;
        }

        public int getDurationSeconds() {
            return m_durationSeconds;
        }

        public long getFirstPoint() {
            return m_firstPoint;
        }

        public long getLastPoint() {
            return m_lastPoint;
        }

        public int getNumPoints() {
            return m_numPoints;
        }

        /**
         * Converts back to milliseconds, so the sub-second part lost in the query is not restored:
         * a session id of 1234567 ms comes back as 1234000.
         */
        public long getSessionMillis() {
            return TimeUnit.SECONDS.toMillis(m_sessionIdSeconds);
        }

        /**
         * Gives text such as Session(5000):12 points, (10000 to 25500), 15 sec.
         */
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder("Session(");
            result.append(getSessionMillis());
            result.append("):");
            result.append(getNumPoints());
            result.append(" points, (");
            result.append(getFirstPoint());
            result.append(" to ");
            result.append(getLastPoint());
            result.append("), ");
            result.append(getDurationSeconds());
            result.append(" sec");
            return result.toString();
        }
    }
}
