package com.zendevan.datacore.download;

/**
 * Abstract immutable firmware record. Both factories return FirmwareRowImpl, and changes are made
 * with the with* copy methods.
 */
public abstract class Firmware {

    public Firmware() { super(); }

    /**
     * Factory to return a newly created Firmware object which has no id (database entry).
     */
    public static Firmware createNew(int watermark, long imei) {
        // A null ID and download row ID mark an object not yet in the database. insertFirmware
        // returns a copy with the ID set. The local filename starts unset.
        final Long newId = null;
        final Long newDownloadRowId = null;
        return new FirmwareRowImpl(newId, newDownloadRowId, watermark, imei, null);
    }

    /**
     * Factory to return a Firmware object, possibly obtained from the database.
     */
    public static Firmware create(Long id, Long downloadRowId, int watermark, long imei, String
        localFilename) {
        // No argument is checked. Any of the boxed values and the filename may be null.
        return new FirmwareRowImpl(id, downloadRowId, watermark, imei, localFilename);
    }

    /**
     * Database download ID which is unique to the associated download. If {@code null}, object
     * has not yet been inserted into/read from the database.
     */
    public abstract Long getDownloadRowId();

    /**
     * Database ID which is unique to this object. If {@code null}, object has not yet been inserted
     * into/read from the database.
     */
    public abstract Long getId();

    /**
     * IMEI associated with the firmware file.
     */
    public abstract long getImei();

    /**
     * Relative or absolute filename of a locally-stored copy of the firmware
     * file. Not defined if the value is {@code null}.
     */
    public abstract String getLocalFilename();

    /**
     * Internal watermark (revision) counter used to identify materially different versions of
     * firmware.
     */
    public abstract int getWatermark();

    public abstract Firmware withDownloadRowId(Long newDownloadRowId);

    /**
     * Returns a copy. insertFirmware uses this to attach the new row ID.
     */
    public abstract Firmware withId(Long newId);

    public abstract Firmware withLocalFilename(String newLocalFileName);

}
