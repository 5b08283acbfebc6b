/*
 * Collects static helpers for working with session info rows through a ContentResolver. They build
 * flag-based selection strings, a row ordering and projections, and convert a TripInfo to
 * ContentValues and a cursor row back to an ImmutableTripInfo. upsert ties these together by
 * updating the rows a selection matches or inserting one when none match. Column names all come
 * from TrackingSessionInfoSchema.Columns, so these helpers and the provider's projection check
 * agree on the same set.
 */
package com.zendevan.components.tracking.sessioninfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class TrackingSessionInfoQueries {

    /**
     * Only the five trip columns are written, so an inserted row gets schema defaults for the
     * rest: is_mobile 1, is_current 0, is_total 0 and the insert time as start_time.
     */
    public static ContentValues toContentValues(TripInfo tripInfo) {
        ContentValues values = new ContentValues();
        values.put(TIME_TOTAL, tripInfo.getTimeTotal());
        values.put(TIME_MOVING, tripInfo.getTimeMoving());
        values.put(DISTANCE_TOTAL, tripInfo.getDistanceTotal());
        values.put(DISTANCE_MOVING, tripInfo.getDistanceMoving());
        values.put(SPEED_MAX, tripInfo.getSpeedMax());
        return values;
    }

    /**
     * Returns false when the resolver or cursor is null. It updates every row matching selection,
     * succeeding when at least one changes, or inserts when the cursor is empty. Selection args
     * are always null, so selection must contain no placeholders. The inserted row holds only the
     * columns in values plus defaults, because the selection is not applied to it.
     */
    static public boolean upsert(ContentResolver cr, Uri uri, final String selection, ContentValues values) {
        if (cr == null) {
            return false;
        }

        Cursor c = cr.query(uri, new String[]{}, selection, null, null);
        if (c == null) {
            return false;
        }

        if (c.moveToFirst()) { // update
            if (!c.isAfterLast()) {
                c.close();
                return cr.update(uri, values, selection, null) > 0;
            }
            // we exhausted the status rows; fall through and create an new one
        }
        // create the row if not prepared
        c.close();
        return cr.insert(uri, values) != null;
    }

    // comparison strategies
    static public String currentNonMobileSelection() {
        // SQL gives = higher precedence than AND, so this means is_current AND (is_mobile = 0),
        // which selects the current non-mobile row.
        return TrackingSessionInfoSchema.Columns.IS_CURRENT + " AND " + TrackingSessionInfoSchema.Columns.IS_MOBILE +
                " = 0";
    }

    /**
     * Both flags are tested for truth, so only rows where is_current and is_mobile are nonzero
     * match.
     */
    static public String currentMobileSelection() {
        return TrackingSessionInfoSchema.Columns.IS_CURRENT + " AND " + TrackingSessionInfoSchema.Columns
                .IS_MOBILE;
    }

    static public String currentSelection() {
        return TrackingSessionInfoSchema.Columns.IS_CURRENT;
    }

    /**
     * is_mobile ascending puts non-mobile rows first, then current before non-current, then totals
     * before others, then oldest start time first. For example, a non-mobile current row sorts
     * ahead of a non-mobile total row, and both sort ahead of any mobile row.
     */
    static public String orderBy() {
        // so we get current state before the totals.
        return TrackingSessionInfoSchema.Columns.IS_MOBILE + ", " + TrackingSessionInfoSchema.Columns.IS_CURRENT +
                " DESC, " + TrackingSessionInfoSchema.Columns.IS_TOTAL + " DESC, " + TrackingSessionInfoSchema
                .Columns.START_TIME;
    }

    /**
     * Returns the stored text of the datetime column, suitable as the argument for
     * startTimeSelection's placeholder.
     */
    static public String getStartTime(Cursor c) {
        return c.getString(c.getColumnIndexOrThrow(TrackingSessionInfoSchema.Columns.START_TIME));
    }

    static public String mobileColumn() {
        return TrackingSessionInfoSchema.Columns.IS_MOBILE;
    }

    /**
     * All five names are in ALL_COLUMNS, so this projection passes the provider's check.
     */
    static public String[] getProjection() {
        return new String[]{
                TrackingSessionInfoSchema.Columns.ID,
                TrackingSessionInfoSchema.Columns.IS_MOBILE,
                TrackingSessionInfoSchema.Columns.IS_CURRENT,
                TrackingSessionInfoSchema.Columns.IS_TOTAL,
                TrackingSessionInfoSchema.Columns.START_TIME};
    }

    /**
     * Compares start_time as text against one bound argument, so the value should come from
     * getStartTime.
     */
    static public String startTimeSelection() {
        return TrackingSessionInfoSchema.Columns.START_TIME + "=?";
    }

    static public String[] tripColumns() {
        return new String[]{
                TrackingSessionInfoSchema.Columns.TIME_TOTAL,
                TrackingSessionInfoSchema.Columns.TIME_MOVING,
                TrackingSessionInfoSchema.Columns.DISTANCE_TOTAL,
                TrackingSessionInfoSchema.Columns.DISTANCE_MOVING,
                TrackingSessionInfoSchema.Columns.SPEED_MAX
        };
    }

    // selection clauses
    static public String totalNonMobileSelection() {
        return TrackingSessionInfoSchema.Columns.IS_TOTAL + " AND " + TrackingSessionInfoSchema.Columns.IS_MOBILE +
                " = 0";
    }

    static public String totalMobileSelection() {
        return TrackingSessionInfoSchema.Columns.IS_TOTAL + " AND " + TrackingSessionInfoSchema.Columns
                .IS_MOBILE;
    }

    static public String totalSelection() {
        return TrackingSessionInfoSchema.Columns.IS_TOTAL;
    }

    /**
     * Flags are stored as integers, and any nonzero value counts as true.
     */
    static public boolean isCurrent(Cursor c) {
        return c.getInt(c.getColumnIndexOrThrow(TrackingSessionInfoSchema.Columns.IS_CURRENT)) != 0;
    }

    static public boolean isTotal(Cursor c) {
        return c.getInt(c.getColumnIndexOrThrow(TrackingSessionInfoSchema.Columns.IS_TOTAL)) != 0;
    }

    private static final String TIME_TOTAL = TrackingSessionInfoSchema.Columns.TIME_TOTAL;
    private static final String TIME_MOVING = TrackingSessionInfoSchema.Columns.TIME_MOVING;
    private static final String SPEED_MAX = TrackingSessionInfoSchema.Columns.SPEED_MAX;
    private static final String DISTANCE_MOVING = TrackingSessionInfoSchema.Columns.DISTANCE_MOVING;
    private static final String DISTANCE_TOTAL = TrackingSessionInfoSchema.Columns.DISTANCE_TOTAL;

    /**
     * The cursor must be positioned on a row and contain all five trip columns, otherwise
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    static public TripInfo fromCursor(Cursor c) {
        final int iTimeTotal = c.getColumnIndexOrThrow(TIME_TOTAL);
        final int iTimeMoving = c.getColumnIndexOrThrow(TIME_MOVING);
        final int iDistTotal = c.getColumnIndexOrThrow(DISTANCE_TOTAL);
        final int iDistMoving = c.getColumnIndexOrThrow(DISTANCE_MOVING);
        final int iSpeedMax = c.getColumnIndexOrThrow(SPEED_MAX);

        final long timeTotal = c.getLong(iTimeTotal);
        final long timeMoving = c.getLong(iTimeMoving);
        final double distTotal = c.getDouble(iDistTotal);
        final double distMoving = c.getDouble(iDistMoving);
        final double speedMax = c.getDouble(iSpeedMax);

        return new ImmutableTripInfo(timeTotal, timeMoving, distTotal, distMoving, speedMax);
    }
}
