package com.zendevan.datacore.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Database accessor to read/write {@link Download} and {@link Firmware} details to the database
 */
public class DownloadDao {

    // -- Member Fields --

    private final DownloadDbHelper m_dbHelper;

    /**
     * Construct a new database accessor for firmware details using the given context.
     *
     * @param context application context, must not be {@code null}
     */
    public DownloadDao(final Context context) {
        // SQLiteOpenHelper opens the database file only on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        m_dbHelper = new DownloadDbHelper(context);
    }

    /**
     * Read all firmware rows in the database.
     *
     * @return all firmware in the database
     * @see #queryFirmware(String, String[])
     */
    public List<Firmware> listFirmware() {
        // A null selection and null arguments return every firmware row, in no guaranteed order.
        return queryFirmware(null, null);
    }

    /**
     * Read a download from the first row of the cursor.
     *
     * @param c cursor to read from. Caller is responsible for closing the cursor.
     * @return a new {@link Download} object made from the first row of the cursor, or
     *     {@code null} if the cursor is {@code null} or empty
     * @throws IllegalArgumentException if a row is not found with all the required
     *             columns.
     */
    public final Download readDownload(final Cursor c) {
        // Reads only the first row. An empty or null cursor gives null, and any further rows are
        // ignored.
        if (c != null && c.moveToFirst()) {
            // Each lookup throws IllegalArgumentException if the cursor's projection lacks that
            // column. Queries must therefore use the full DOWNLOAD_TABLE_COLUMNS projection.
            final int idIdx = c.getColumnIndexOrThrow(DownloadTables.COL_ID);
            final int downloadManagerIdIdx = c.getColumnIndexOrThrow(DownloadTables.COL_DOWNLOAD_MANAGER_ID);
            final int remoteUriIdx = c.getColumnIndexOrThrow(DownloadTables.COL_REMOTE_URI);
            final int localUriIdx = c.getColumnIndexOrThrow(DownloadTables.COL_LOCAL_URI);
            final int hashFunctionIdx = c.getColumnIndexOrThrow(DownloadTables.COL_HASH_FUNCTION);
            final int hashExpectedIdx = c.getColumnIndexOrThrow(DownloadTables.COL_HASH_EXPECTED);
            final int hashActualIdx = c.getColumnIndexOrThrow(DownloadTables.COL_HASH_ACTUAL);
            final int sizeExpectedIdx = c.getColumnIndexOrThrow(DownloadTables.COL_SIZE_EXPECTED);
            final int sizeActualIdx = c.getColumnIndexOrThrow(DownloadTables.COL_SIZE_ACTUAL);

            // Read column by column:

            final int hashFunction = c.getInt(hashFunctionIdx);

            // Nullable columns are checked with isNull first, because getLong and getInt cannot
            // return null. The id and remote URI columns are read directly, since the schema makes
            // them a primary key and not null. The hash function column is declared not null with
            // a default of 0.
            return Download.builder()
                    .setId(c.getLong(idIdx))
                    .setDownloadManagerId(c.isNull(downloadManagerIdIdx) ? null
                            : c.getLong(downloadManagerIdIdx))
                    .setRemoteUri(c.getString(remoteUriIdx))
                    .setLocalUri(c.isNull(localUriIdx) ? null : c.getString(localUriIdx))
                    .setHashFunction(hashFunction)
                    .setHashExpected(c.isNull(hashExpectedIdx) ? null : c.getString(hashExpectedIdx))
                    .setHashActual(c.isNull(hashActualIdx) ? null : c.getString(hashActualIdx))
                    .setSizeExpected(c.isNull(sizeExpectedIdx) ? null : c.getLong(sizeExpectedIdx))
                    .setSizeActual(c.isNull(sizeActualIdx) ? null : c.getLong(sizeActualIdx))
                    .build();
        }
        return null;
    }

    /**
     * Find a {@link Download} with the given download manager ID. No two downloads should
     * have the same download manager ID at the same time.
     *
     * @param downloadManagerId download manager ID, possibly {@code null}
     * @return a download with the given ID, or {@code null} if either the
     *          ID is {@code null} or no download exists in the database
     */
    public Download findByDownloadManagerId(final Long downloadManagerId) {
        // A null ID could never match "= ?". Returning early also avoids opening the database.
        if (downloadManagerId == null) {
            return null;
        }

        Download downloadFound = null;
        Cursor c = null;
        try {
            final SQLiteDatabase db = m_dbHelper.getReadableDatabase();
            c = db.query(
                    DownloadTables.DOWNLOAD_TABLE_NAME,
                    DownloadTables.DOWNLOAD_TABLE_COLUMNS,
                    DownloadTables.COL_DOWNLOAD_MANAGER_ID + " = ?",
                    new String[] { Long.toString(downloadManagerId) },
                    null,
                    null,
                    null);
            // If several rows share the manager ID, only the first one the cursor returns is used.
            downloadFound = readDownload(c);
        } finally {
            // The cursor is closed even if readDownload throws on a missing column.
            if (c != null) {
                c.close();
            }
        }

        return downloadFound;
    }

    /**
     * Find a {@link Download} with the given ID. No two downloads should
     * have the same ID at the same time.
     *
     * @param id download ID, possibly {@code null}
     * @return a download with the given ID, or {@code null} if either the
     *          ID is {@code null} or no download exists with the given ID
     */
    public Download findById(final Long id) {
        if (id == null) {
            return null;
        }

        Download downloadFound = null;
        Cursor c = null;
        try {
            final SQLiteDatabase db = m_dbHelper.getReadableDatabase();
            c = db.query(
                    DownloadTables.DOWNLOAD_TABLE_NAME,
                    DownloadTables.DOWNLOAD_TABLE_COLUMNS,
                    DownloadTables.COL_ID + " = ?",
                    new String[] { Long.toString(id) },
                    null,
                    null,
                    null);
            downloadFound = readDownload(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return downloadFound;
    }

    /**
     * List all firmware attached to a given download.
     *
     * @param downloadId download ID, may be {@code null}
     * @return firmware attached to the download, or an empty list if the download ID is
     *     {@code null} or no firmware exists with the given download ID. Never returns
     *     {@code null}.
     * @see #queryFirmware(String, String[])
     */
    public List<Firmware> listFirmwareForDownload(final Long downloadId) {
        // Returns without opening the database. The empty list is immutable.
        if (downloadId == null) {
            return Collections.emptyList();
        }

        return queryFirmware(DownloadTables.COL_DOWNLOAD_ID + " = ?",
                        new String[] { downloadId.toString() });
    }

    /**
     * Find a particular {@link Firmware} row in the database. No two rows should have the
     * same IMEI and watermark values in the same database.
     *
     * @param imei IMEI to find
     * @param watermark watermark to find
     * @return the row from the database, or {@code null} if not found or if either of the
     *     parameters are {@code null}
     */
    public Firmware findFirmware(final Long imei, final Integer watermark) {
        // If imei or watermark is null, nothing found; they are mandatory to make unique.
        if (imei == null || watermark == null) {
            return null;
        }

        Firmware firmwareFound = null;
        Cursor c = null;
        try {
            final SQLiteDatabase db = m_dbHelper.getReadableDatabase();
            c = db.query(
                DownloadTables.FIRMWARE_TABLE_NAME,
                DownloadTables.FIRMWARE_TABLE_COLUMNS,
                DownloadTables.COL_FIRMWARE_IMEI + " = ? AND "
                        + DownloadTables.COL_FIRMWARE_WATERMARK + " = ?",
                new String[] { imei.toString(), watermark.toString() },
                null,  // group by
                null,  // having
                null); //order by

            // Unlike readDownload, readFirmware reads the current position, so the cursor must be
            // moved onto the first row here.
            if (c != null && c.moveToFirst()) {
                firmwareFound = readFirmware(c);
            }
        } finally {
            if (c != null) {
               c.close();
            }
        }

        // If duplicate IMEI and watermark rows exist, only the first one the cursor returns is
        // used.
        return firmwareFound;
    }

    /**
     * Read a {@link Firmware} from the current row the cursor is pointing at.
     *
     * @param c cursor to read from. Caller is responsible for closing the cursor.
     * @return a new {@link Firmware} object made from the current row of the cursor.
     * @throws IllegalArgumentException if a row is not found with all the required
     *             columns.
     */
    public final Firmware readFirmware(final Cursor c) {
        // The cursor must already be on a valid row. No position check is made here.
        final int idIdx = c.getColumnIndexOrThrow(DownloadTables.COL_ID);
        final int downloadIdIdx = c.getColumnIndexOrThrow(DownloadTables.COL_DOWNLOAD_ID);
        final int watermarkIdx = c.getColumnIndexOrThrow(DownloadTables.COL_FIRMWARE_WATERMARK);
        final int imeiIdx = c.getColumnIndexOrThrow(DownloadTables.COL_FIRMWARE_IMEI);
        final int filenameIdx = c.getColumnIndexOrThrow(DownloadTables.COL_LOCAL_FILENAME);

        // The id and download ID columns may be NULL. The imei and watermark columns are declared
        // not null, so they are read without a check.
        final Long id = c.isNull(idIdx) ? null : c.getLong(idIdx);
        final Long downloadId = c.isNull(downloadIdIdx) ? null : c.getLong(downloadIdIdx);
        final long imei = c.getLong(imeiIdx);
        final String filename = (!c.isNull(filenameIdx)) ? c.getString(filenameIdx) : null;

        return Firmware.create(id, downloadId, c.getInt(watermarkIdx), imei, filename);
    }

    /**
     * Convert a {@link Firmware} into parameters that can be written to the database by a
     * {@link SQLiteDatabase} object.
     *
     * @param firmware firmware to convert, must not be {@code null}
     * @return containing values from firmware
     */
    public ContentValues toValues(final Firmware firmware) {
        // The ID column is never written. Inserts therefore get an autoincremented ID, and updates
        // keep the existing one.
        final ContentValues values = new ContentValues(4);

        values.put(DownloadTables.COL_FIRMWARE_WATERMARK, firmware.getWatermark());
        values.put(DownloadTables.COL_FIRMWARE_IMEI, firmware.getImei());
        values.put(DownloadTables.COL_DOWNLOAD_ID, firmware.getDownloadRowId());
        values.put(DownloadTables.COL_LOCAL_FILENAME, firmware.getLocalFilename());

        return values;
    }

    /**
     * Read firmware rows from the database matching the given selection and arguments. You
     * can use this to read firmware from an arbitrarily-filtered list. You cannot set the
     * order rows are returned.
     *
     * @param selection filter for the rows you want to read, or {@code null} for no
     *     filter. For more, see {@link SQLiteDatabase#query(String, String[], String,
     *     String[], String, String, String)}
     * @param selectionArgs extra arguments for firmware you want to read, or {@code null}
     *     for no selection. For more, see {@link SQLiteDatabase#query(String,
     *     String[], String, String[], String, String, String)}
     * @return firmware matching the selection and selectionArgs, or an empty list if no
     *     firmware matches the request
     * @see #listFirmware()
     */
    public final List<Firmware> queryFirmware(final String selection, final String[] selectionArgs) {
        final List<Firmware> l = new ArrayList<Firmware>();

        Cursor c = null;
        try {
            final SQLiteDatabase db = m_dbHelper.getReadableDatabase();
            c = db.query(
                DownloadTables.FIRMWARE_TABLE_NAME,
                DownloadTables.FIRMWARE_TABLE_COLUMNS,
                selection,
                selectionArgs,
                null,
                null,
                null);

            if (c != null) {
                // A new cursor starts before the first row, so moveToNext visits every row in turn
                // and none when the cursor is empty.
                while (c.moveToNext()) {
                    l.add(readFirmware(c));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return l;
    }

    /**
     * Insert firmware details into the database.
     *
     * @param firmware firmware to insert, not {@code null}
     * @return new firmware with the row ID set, never {@code null}
     */
    public Firmware insertFirmware(final Firmware firmware) {
        final SQLiteDatabase db = m_dbHelper.getWritableDatabase();

        // Insert this firmware into the database, then return the firmware with the ID
        // set to the new firmware row.
        final long id = db.insert(DownloadTables.FIRMWARE_TABLE_NAME, null, toValues(firmware));
        // The caller's object is unchanged. Only the returned copy carries the new row ID.
        return firmware.withId(id);
    }

    /**
     * Saves the download row.
     *
     * @param download row to save
     * @return a new download with the row ID set for inserts; the same download
     *          object for updates
     */
    public Download saveDownload(final Download download) {
        // A null ID means insert. A non-null ID means update the row with that ID.
        final SQLiteDatabase db = m_dbHelper.getWritableDatabase();
        final Long rowId = download.getId();

        final ContentValues values = new ContentValues(8);
        values.put(DownloadTables.COL_DOWNLOAD_MANAGER_ID, download.getDownloadManagerId());
        values.put(DownloadTables.COL_REMOTE_URI, download.getRemoteUri());
        values.put(DownloadTables.COL_LOCAL_URI, download.getLocalUri());
        values.put(DownloadTables.COL_HASH_FUNCTION, download.getHashFunction());
        values.put(DownloadTables.COL_HASH_EXPECTED, download.getHashExpected());
        values.put(DownloadTables.COL_HASH_ACTUAL, download.getHashActual());
        values.put(DownloadTables.COL_SIZE_EXPECTED, download.getSizeExpected());
        values.put(DownloadTables.COL_SIZE_ACTUAL, download.getSizeActual());

        final Download returnedDownload;
        if (rowId != null) {
            // Writes the same ID the where clause matches on, so the row keeps its key.
            values.put(DownloadTables.COL_ID, rowId);
            // The affected-row count is not checked. The input object is returned whether or not a
            // row matched.
            db.update(
                DownloadTables.DOWNLOAD_TABLE_NAME,
                values,
                DownloadTables.COL_ID + " = ?",
                new String[] { Long.toString(rowId) });
            returnedDownload = download;
        } else {
            final long id = db.insert(DownloadTables.DOWNLOAD_TABLE_NAME, null, values);
            // The returned copy carries the ID that insert assigned. The input object is left as
            // it was.
            returnedDownload = download.withId(id);
        }

        return returnedDownload;
    }

    /**
     * Update all the columns of an existing firmware row in the database.
     *
     * @param firmware firmware to update, which must have its row ID set in order to
     *     update
     * @return {@code true} if the update succeeded, or {@code false} if not
     */
    public boolean updateFirmware(Firmware firmware) {
        boolean updated = false;

        final SQLiteDatabase db = m_dbHelper.getWritableDatabase();
        final Long id = firmware.getId();
        final ContentValues values = toValues(firmware);

        // Without an ID nothing is written and the method returns false.
        if (id != null) {
            final int rows = db.update(
                DownloadTables.FIRMWARE_TABLE_NAME,
                values,
                DownloadTables.COL_ID + " = ?",
                new String[] { id.toString() });

            // Since _id is the primary key, at most one row can match. Zero rows means no row has
            // that ID.
            if (1 == rows) {
                updated = true;
            }
        }

        return updated;
    }

}
