/*
 * Records sync timestamps and device/version values into one row of a content provider table.
 * createWriter first inserts a new row stamped with the current time, then wraps the returned row
 * Uri. Each setter updates only its own columns on that Uri, so a caller must reuse one writer to
 * keep updating the same row.
 */
package com.zendevan.datacore.weather;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Date;

/**
 * Writes the times of weather sync calls into a row of the weather sync table.
 */
public class WeatherSyncStatusWriter {
    private final Context m_appContext;
    private final Uri m_uri;

    public WeatherSyncStatusWriter(Context context, Uri insertUri) {
        // Keeps the application context rather than the given one, so the writer does not hold a
        // short-lived context such as an Activity.
        m_appContext = context.getApplicationContext();
        m_uri = insertUri;
    }

    public boolean setLastWeatherSyncCalled(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("getTimeOfLastWeatherSyncCalled", utc);
        // There is no selection, so the Uri alone picks the row. The method returns true only when
        // exactly one row was updated, and false for 0 rows or for more than one.
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setInboundSyncCompleted(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("completedInboundSyncCalled", utc);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setSyncTime(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("syncTime", utc);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setOutboundSyncCompleted(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("completedOutboundSyncCalled", utc);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setDeletedLocationsCalled(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("getDeletedLocationsCalled", utc);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setRequestsUpdatedCalled(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("getRequestsUpdatedCalled", utc);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setLocationsUpdatedCalled(long utc) {
        ContentValues cv = new ContentValues(1);
        cv.put("getLocationsUpdatedCalled", utc);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public boolean setImeiAndVersion(long imei, int major, int minor, int submin) {
        ContentValues cv = new ContentValues(4);
        // All four values go into a single update call, against the same one-row check.
        cv.put("imei", imei);
        cv.put("versionMajor", major);
        cv.put("versionMinor", minor);
        cv.put("versionSubminor", submin);
        return 1 == m_appContext.getContentResolver().update(m_uri, cv, null, null);
    }

    public static Uri insertRow(Context appContext) {
        ContentValues cv = new ContentValues(1);
        // createdTime is the current time in epoch milliseconds.
        cv.put("createdTime", new Date().getTime());
        return appContext.getContentResolver().insert(WeatherContentProvider.getSyncUri(appContext), cv);
    }

    public static WeatherSyncStatusWriter createWriter(Context appContext) {
        Uri uri = insertRow(appContext);
        // A null Uri from the insert gives a null writer, so callers must check the result before
        // use.
        return (null == uri) ? null : new WeatherSyncStatusWriter(appContext, uri);
    }
}
