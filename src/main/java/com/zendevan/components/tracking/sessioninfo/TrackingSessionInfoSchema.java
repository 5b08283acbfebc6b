/*
 * Defines the single session info table, its column names and its create and upgrade steps. The
 * Columns names are shared with the content provider and the query helpers, and ALL_COLUMNS is the
 * set the provider checks projections against. An upgrade drops and recreates the table rather
 * than migrating it.
 */
package com.zendevan.components.tracking.sessioninfo;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public abstract class TrackingSessionInfoSchema {

    static final String NAME = "tracking_session_info";
    /**
     * A row inserted without flags is a mobile row that is neither current nor total, with zero
     * trip values. Its start time is the insert moment from SQLite's current_timestamp, which is
     * UTC text. Booleans are stored as integers.
     */
    private static final String CREATE =
            "create table " + NAME + "(" +
                    Columns.ID + " integer primary key autoincrement, " +
                    Columns.START_TIME + " datetime not null default current_timestamp," +
                    Columns.IS_MOBILE + " boolean not null default 1," +
                    Columns.IS_CURRENT + " boolean not null default 0," +
                    Columns.IS_TOTAL + " boolean not null default 0," +
                    Columns.TIME_TOTAL + " integer not null default 0," +
                    Columns.TIME_MOVING + " integer not null default 0," +
                    Columns.DISTANCE_TOTAL + " real not null default 0," +
                    Columns.DISTANCE_MOVING + " real not null default 0," +
                    Columns.SPEED_MAX + " real not null default 0);";

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE);
    }

    /**
     * The table is dropped whatever the two versions are, and the warning is logged before any
     * data is lost.
     */
    public static void upgradeTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Timber.w(
                "Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NAME);
        createTable(sqLiteDatabase);
    }

    public abstract static class Columns {

        // table and field names
        static final String ID = "_id";
        static final String START_TIME = "start_time";
        static final String IS_MOBILE = "is_mobile";
        static final String IS_CURRENT = "is_current";
        static final String IS_TOTAL = "is_total";
        static final String TIME_TOTAL = "time_total";
        static final String TIME_MOVING = "time_moving";
        static final String DISTANCE_TOTAL = "distance_total";
        static final String DISTANCE_MOVING = "distance_moving";
        static final String SPEED_MAX = "speed_max";

        /**
         * Any column added to CREATE must also be listed here, otherwise checkProjection rejects
         * projections that name it.
         */
        private static final String[] ALL_COLUMNS_ARRAY = {
                ID,
                IS_MOBILE,
                IS_CURRENT,
                IS_TOTAL,
                START_TIME,
                TIME_TOTAL,
                TIME_MOVING,
                DISTANCE_TOTAL,
                DISTANCE_MOVING,
                SPEED_MAX

        };
        /**
         * A set gives containsAll a fast lookup, and the unmodifiable wrapper keeps the accepted
         * columns fixed.
         */
        static final Set<String> ALL_COLUMNS = Collections.unmodifiableSet(
                new HashSet<String>(Arrays.asList(ALL_COLUMNS_ARRAY)));
    }
}
