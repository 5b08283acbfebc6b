/*
 * Opens tracking_session_info.db at the version below, creating the table on first open through
 * TrackingSessionInfoSchema. When an older version is found, it hands off to upgradeTable, which
 * drops and recreates the table.
 */
package com.zendevan.components.tracking.sessioninfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TrackingSessionInfoDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tracking_session_info.db";
    /**
     * Raising this number makes existing databases run onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 5;

    public TrackingSessionInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        TrackingSessionInfoSchema.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        TrackingSessionInfoSchema.upgradeTable(sqLiteDatabase, oldVersion, newVersion);
    }
}
