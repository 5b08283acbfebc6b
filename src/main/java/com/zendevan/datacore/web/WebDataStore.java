/*
 * Caches data received from Web (firmware entries, devices, activated devices and feature
 * settings) in the SQLite database opened by WebDatabaseHelper. The query methods run a query, map
 * each cursor row into a value object and close the cursor in a finally block. Each account-scoped
 * save deletes all of that account's rows and then inserts the given rows inside one transaction,
 * so the stored set is replaced as a whole. Firmware is instead upserted one entry at a time,
 * keyed by the table's unique (imei, VersionRev) constraint. Checksums go out as hex text through
 * ByteString.hex() and come back through parseHex.
 */
package com.zendevan.datacore.web;

import timber.log.Timber;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okio.ByteString;

/**
 * Stores data received from Web.
 */
public class WebDataStore {

    /**
     * Opens the database lazily: the first getReadableDatabase or getWritableDatabase call creates
     * or upgrades the schema through the helper's onCreate or onUpgrade.
     */
    private final WebDatabaseHelper m_dbHelper;

    public WebDataStore(Context c) {
        m_dbHelper = new WebDatabaseHelper(c);
    }

    /**
     * Returns every firmware row with no filter and no ORDER BY, so the order is whatever SQLite
     * yields. An empty table gives an empty ArrayList, and a null cursor gives an immutable empty
     * list.
     */
    public List<Firmware> getFirmwareList() {
        SQLiteDatabase db = m_dbHelper.getReadableDatabase();
        Cursor c = db.query(WebTableSchema.FIRMWARE_TABLE_NAME, WebTableSchema.FIRMWARE_TABLE_COLUMNS, null, null, null, null, null);
        try {
            List<Firmware> firmwareList;
            if (c != null) {
                firmwareList = new ArrayList<>(c.getCount());
                // moveToFirst is false when there are no rows, which skips the do-while; otherwise
                // the first row is read before the cursor advances.
                if (c.moveToFirst()) {
                    do {
                        Firmware firmware = readFirmware(c);
                        firmwareList.add(firmware);
                    } while (c.moveToNext());
                }
            } else {
                firmwareList = Collections.emptyList();
            }
            return firmwareList;
        } finally {
            // Closing in finally releases the cursor even when readFirmware throws, for example
            // from getColumnIndexOrThrow on a missing column.
            if (c != null) c.close();
        }
    }

    /**
     * Maps the row the cursor currently points at. The cursor must be positioned on a row and must
     * expose all twelve columns by name, in any order; otherwise getColumnIndexOrThrow throws
     * IllegalArgumentException. A null cursor yields null.
     */
    public final Firmware readFirmware(Cursor c) {
        if (c == null) return null;
        // Column positions are looked up by name on every call, so getFirmwareList repeats these
        // twelve lookups for each row.
        int imeiIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_IMEI);
        int firmwareRevIdIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_FIRMWARE_REV_ID);
        int urlIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_URL);
        int checksumIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_CHECKSUM);
        int compressedUrlIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_COMPRESSED_URL);
        int compressedCheckIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_COMPRESSED_CHECK);
        int nameIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_NAME);
        int releaseDateIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_RELEASE_DATE);
        int releaseNotesUrlIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_RELEASE_NOTES_URL);
        int versionMajorIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_VERSION_MAJOR);
        int versionMinorIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_VERSION_MINOR);
        int versionRevIndex = c.getColumnIndexOrThrow(WebTableSchema.COL_VERSION_REV);
        // Each nullable column is tested with isNull first, so an SQL NULL becomes a Java null
        // rather than the 0 that getInt or getLong would return. For example, a NULL ReleaseDate
        // becomes a null Long, not 0L. The imei column is read directly because it is not null.
        // Checksum text is decoded by parseHex, which may itself yield null.
        return Firmware.builder()
                .setImei(c.getLong(imeiIndex))
                .setFirmwareRevId(c.isNull(firmwareRevIdIndex) ? null : c.getInt(firmwareRevIdIndex))
                .setUrl(c.isNull(urlIndex) ? null : c.getString(urlIndex))
                .setChecksum(c.isNull(checksumIndex) ? null : parseHex(c.getString(checksumIndex)))
                .setCompressedUrl(c.isNull(compressedUrlIndex) ? null : c.getString(compressedUrlIndex))
                .setCompressedCheck(c.isNull(compressedCheckIndex) ? null : parseHex(c.getString(compressedCheckIndex)))
                .setName(c.isNull(nameIndex) ? null : c.getString(nameIndex))
                .setReleaseDate(c.isNull(releaseDateIndex) ? null : c.getLong(releaseDateIndex))
                .setReleaseNotesUrl(c.isNull(releaseNotesUrlIndex) ? null : c.getString(releaseNotesUrlIndex))
                .setVersionMajor(c.isNull(versionMajorIndex) ? null : c.getInt(versionMajorIndex))
                .setVersionMinor(c.isNull(versionMinorIndex) ? null : c.getInt(versionMinorIndex))
                .setVersionRev(c.isNull(versionRevIndex) ? null : c.getInt(versionRevIndex))
                .build();
    }

    /**
     * @param account Account whose activated devices are read.
     * @return Set<DeviceRow>  Devices associated with this account that have been activated.
     * Multiple devices can be associated with the same account.
     */
    public Set<DeviceRow> getActivatedDevices(String account) {

        // The projection order fixes the positions read below: 0 imei, 1 device_type, 2
        // display_name, 3 activation_date. Reordering it means changing those indexes.
        SQLiteDatabase db = m_dbHelper.getReadableDatabase();
        Cursor c = db.query(WebTableSchema.ACTIVATED_DEVICES_TABLE_NAME,
                new String[]{WebTableSchema.COL_IMEI,
                        WebTableSchema.COL_DEVICE_TYPE,
                        WebTableSchema.COL_DISPLAY_NAME,
                        WebTableSchema.COL_ACTIVATION_DATE}
                , WebTableSchema.COL_ACCOUNT + " = ?", new String[]{account}, null, null, null);

        // Rows are collected into a HashSet, so the result carries no order.
        Set<DeviceRow> deviceRows;
        if (c != null) {
            try {
                long imei;
                int deviceTypeId;
                String displayName;
                Long activationTime;
                deviceRows = new HashSet<>(c.getCount());
                // A fresh cursor sits before the first row, so moveToNext visits every row and
                // skips the loop entirely when there are none.
                while (c.moveToNext()) {
                    imei = c.getLong(0);
                    deviceTypeId = c.getInt(1);
                    displayName = c.isNull(2) ? null : c.getString(2);
                    activationTime = c.isNull(3) ? null : c.getLong(3);
                    // A NULL activation date becomes 0, so the DeviceRow gets new Date(0), which
                    // is 1970-01-01T00:00:00Z, rather than a null Date.
                    activationTime = activationTime == null ? 0 : activationTime;
                    deviceRows.add(DeviceRow.create(imei, deviceTypeId, displayName, new Date(activationTime)));
                }
            } finally {
                c.close();
            }
        } else {
            // A null cursor yields an immutable empty set, so callers cannot add to it.
            deviceRows = Collections.emptySet();
        }

        return deviceRows;
    }

    /**
     * @param account Account whose devices are read.
     * @return List<DeviceRow> Devices sorted by most recently activation date.
     */
    public List<DeviceRow> getDevices(String account) {

        // Same mapping as getActivatedDevices, but ordered by activation_date DESC. SQLite treats
        // NULL as smaller than any value, so rows with a NULL date come last and are then mapped
        // to Date(0).
        SQLiteDatabase db = m_dbHelper.getReadableDatabase();
        Cursor c = db.query(WebTableSchema.DEVICES_TABLE_NAME,
                new String[]{WebTableSchema.COL_IMEI,
                        WebTableSchema.COL_DEVICE_TYPE,
                        WebTableSchema.COL_DISPLAY_NAME,
                        WebTableSchema.COL_ACTIVATION_DATE}
                , WebTableSchema.COL_ACCOUNT + " = ?", new String[]{account}, null, null, WebTableSchema.COL_ACTIVATION_DATE + " DESC");

        List<DeviceRow> deviceRows;
        if (c != null) {
            try {
                long imei;
                int deviceTypeId;
                String displayName;
                Long activationTime;
                // An ArrayList keeps the ORDER BY sequence from the query.
                deviceRows = new ArrayList<>(c.getCount());
                while (c.moveToNext()) {
                    imei = c.getLong(0);
                    deviceTypeId = c.getInt(1);
                    displayName = c.isNull(2) ? null : c.getString(2);
                    activationTime = c.isNull(3) ? null : c.getLong(3);
                    activationTime = activationTime == null ? 0 : activationTime;
                    deviceRows.add(DeviceRow.create(imei, deviceTypeId, displayName, new Date(activationTime)));
                }
            } finally {
                c.close();
            }
        } else {
            // Unlike the other query methods, a null cursor here yields a new mutable list.
            deviceRows = new ArrayList<>();
        }

        return deviceRows;
    }

    /**
     * @param account Account whose features are read.
     * @return Set<FeatureRow> Features available to the associated account.
     */
    public Set<FeatureRow> getFeatures(String account) {

        // Positions 0 to 3 are the four optional value columns, 4 is feature_id and 5 is
        // setting_id, matching the indexes read in the loop.
        SQLiteDatabase db = m_dbHelper.getReadableDatabase();
        Cursor c = db.query(WebTableSchema.FEATURES_TABLE_NAME,
                new String[]{WebTableSchema.COL_SETTING_VALUE_BOOL,
                        WebTableSchema.COL_SETTING_VALUE_DATE,
                        WebTableSchema.COL_SETTING_VALUE_NUM,
                        WebTableSchema.COL_SETTING_VALUE_STRING,
                        WebTableSchema.COL_FEATURE_ID,
                        WebTableSchema.COL_SETTING_ID}
                , WebTableSchema.COL_ACCOUNT + " = ?", new String[]{account}, null, null, null);

        // Holds FeatureRows despite its name.
        Set<FeatureRow> deviceRows;
        if (c != null) {
            try {
                FeatureRow.Builder builder;
                deviceRows = new HashSet<>(c.getCount());
                while (c.moveToNext()) {
                    // feature_id and setting_id are declared not null, so they are read without a
                    // null check.
                    builder = FeatureRow.builder().setFeatureId(c.getString(4)).setSettingId(c.getString(5));

                    // Each value column is passed to the builder only when it is not NULL, so a
                    // row usually carries just the one type of value it was saved with. The
                    // boolean is stored as an integer, and any non-zero value reads as true: 1
                    // gives true and 0 gives false.
                    if (!c.isNull(0)) {
                        boolean bool = c.getInt(0) != 0;
                        builder.setSettingValueBoolean(bool);
                    }
                    if (!c.isNull(1)) {
                        // The date column holds epoch milliseconds, as written by saveFeatures
                        // through getTime().
                        Date date = new Date(c.getLong(1));
                        builder.setSettingValueDate(date);
                    }
                    if (!c.isNull(2)) {
                        long num = c.getLong(2);
                        builder.setSettingValueLong(num);
                    }
                    if (!c.isNull(3)) {
                        String s = c.getString(3);
                        builder.setSettingValueString(s);
                    }

                    deviceRows.add(builder.build());
                }
            } finally {
                c.close();
            }
        } else {
            deviceRows = Collections.emptySet();
        }

        return deviceRows;
    }

    /**
     * Upserts one firmware entry. CONFLICT_REPLACE deletes any existing row with the same (imei,
     * VersionRev) pair before inserting, so the new row receives a new _id. Under SQLite's UNIQUE
     * rules, NULLs never equal each other, so an entry with a null VersionRev never conflicts and
     * each such save adds a row.
     */
    public void saveFirmware(Firmware firmware) {
        SQLiteDatabase db = m_dbHelper.getWritableDatabase();

        ByteString checksum = firmware.getChecksum();
        ByteString compressedCheck = firmware.getCompressedCheck();

        // Capacity twelve matches the twelve firmware columns; _id is left for SQLite to assign.
        ContentValues values = new ContentValues(12);
        values.put(WebTableSchema.COL_IMEI, firmware.getImei());
        values.put(WebTableSchema.COL_FIRMWARE_REV_ID, firmware.getFirmwareRevId());
        values.put(WebTableSchema.COL_URL, firmware.getUrl());
        // hex() writes two lowercase hex digits per byte; for example, the bytes 0x0A 0xFF become
        // "0aff", which parseHex turns back into the same two bytes.
        values.put(WebTableSchema.COL_CHECKSUM, checksum == null ? null : checksum.hex());
        values.put(WebTableSchema.COL_COMPRESSED_URL, firmware.getCompressedUrl());
        values.put(WebTableSchema.COL_COMPRESSED_CHECK, compressedCheck == null ? null : compressedCheck.hex());
        values.put(WebTableSchema.COL_NAME, firmware.getName());
        values.put(WebTableSchema.COL_RELEASE_DATE, firmware.getReleaseDate());
        values.put(WebTableSchema.COL_RELEASE_NOTES_URL, firmware.getReleaseNotesUrl());
        values.put(WebTableSchema.COL_VERSION_MAJOR, firmware.getVersionMajor());
        values.put(WebTableSchema.COL_VERSION_MINOR, firmware.getVersionMinor());
        values.put(WebTableSchema.COL_VERSION_REV, firmware.getVersionRev());

        db.insertWithOnConflict(WebTableSchema.FIRMWARE_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @param account Account whose activated devices are replaced.
     */
    public void saveActivatedDevices(String account, Collection<DeviceRow> deviceRows) {
        // One ContentValues is reused for every row. The account is put once and stays in place,
        // while the four device fields are overwritten on each iteration.
        ContentValues values = new ContentValues(5);
        values.put(WebTableSchema.COL_ACCOUNT, account);

        SQLiteDatabase db = m_dbHelper.getWritableDatabase();
        try {
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached. If the delete or any insert throws, everything rolls back and the account's
            // previous rows remain.
            db.beginTransaction();
            // Deleting first removes devices that are absent from the new collection; an empty
            // collection therefore clears the account's activated devices.
            db.delete(WebTableSchema.ACTIVATED_DEVICES_TABLE_NAME, WebTableSchema.COL_ACCOUNT + " = ?", new String[]{account});
            for (DeviceRow row : deviceRows) {
                values.put(WebTableSchema.COL_IMEI, row.getImei());
                values.put(WebTableSchema.COL_DEVICE_TYPE, row.getDeviceType());
                values.put(WebTableSchema.COL_DISPLAY_NAME, row.getDisplayName());
                // Stored as epoch milliseconds. A row read back with a NULL date arrives as
                // Date(0), so saving it again writes 0 instead of NULL.
                values.put(WebTableSchema.COL_ACTIVATION_DATE, row.getActivationDate().getTime());
                // Under unique(account, imei), two rows in the collection with the same IMEI leave
                // only the later one stored.
                db.insertWithOnConflict(WebTableSchema.ACTIVATED_DEVICES_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param account Account whose devices are replaced.
     * @param devices Devices associated with account.
     */
    public void saveDevices(String account, Collection<DeviceRow> devices) {
        // Same replace-all pattern as saveActivatedDevices, applied to the devices table that
        // getDevices reads.
        ContentValues values = new ContentValues(5);
        values.put(WebTableSchema.COL_ACCOUNT, account);

        SQLiteDatabase db = m_dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Without this delete, devices dropped on the Web side would keep appearing in
            // getDevices for the account.
            db.delete(WebTableSchema.DEVICES_TABLE_NAME, WebTableSchema.COL_ACCOUNT + " = ?", new String[]{account});
            for (DeviceRow row : devices) {
                values.put(WebTableSchema.COL_IMEI, row.getImei());
                values.put(WebTableSchema.COL_DEVICE_TYPE, row.getDeviceType());
                values.put(WebTableSchema.COL_DISPLAY_NAME, row.getDisplayName());
                values.put(WebTableSchema.COL_ACTIVATION_DATE, row.getActivationDate().getTime());
                // Duplicate IMEIs within the collection collapse to the last one because of
                // unique(account, imei).
                db.insertWithOnConflict(WebTableSchema.DEVICES_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param account Account whose features are replaced.
     * @param set     Settings to be saved to database.
     */
    public void saveFeatures(String account, Collection<FeatureRow> set) {
        // Capacity seven covers the account plus the six feature columns. The account is put once
        // and kept for every row.
        ContentValues values = new ContentValues(7);
        values.put(WebTableSchema.COL_ACCOUNT, account);

        SQLiteDatabase db = m_dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // An empty collection leaves the account with no feature rows at all.
            db.delete(WebTableSchema.FEATURES_TABLE_NAME, WebTableSchema.COL_ACCOUNT + " = ?", new String[]{account});
            for (FeatureRow row : set) {
                Date date = row.getSettingValueDate();
                values.put(WebTableSchema.COL_FEATURE_ID, row.getFeatureId());
                values.put(WebTableSchema.COL_SETTING_ID, row.getSettingId());
                // A Boolean is bound as 1 or 0, and a null Boolean as NULL, which getFeatures then
                // treats as no boolean value.
                values.put(WebTableSchema.COL_SETTING_VALUE_BOOL, row.getSettingValueBoolean());
                // Converted to epoch milliseconds only when present, so a missing date stays NULL
                // instead of throwing.
                values.put(WebTableSchema.COL_SETTING_VALUE_DATE, date == null ? null : date.getTime());
                values.put(WebTableSchema.COL_SETTING_VALUE_NUM, row.getSettingValueLong());
                values.put(WebTableSchema.COL_SETTING_VALUE_STRING, row.getSettingValueString());
                // The conflict key is (account, feature_id, setting_id), so a repeated feature and
                // setting pair keeps only the last row in the collection.
                db.insertWithOnConflict(WebTableSchema.FEATURES_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Decodes stored checksum text into bytes and returns null instead of throwing. For example,
     * "0aff" gives two bytes, while "abc" (odd length) or text with a non-hex character is logged
     * with Timber and yields null. A Firmware built from such a row then has a null checksum.
     */
    public ByteString parseHex(String hex) {
        // The four-letter text "null" is handled exactly like a missing value.
        if (hex == null || hex.equals("null")) return null;
        try {
            return ByteString.decodeHex(hex);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "hex=%s", hex);
            return null;
        }
    }
}
