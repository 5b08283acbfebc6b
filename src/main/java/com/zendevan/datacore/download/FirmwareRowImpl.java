/*
 * Concrete Firmware whose copy methods each return a new FirmwareRowImpl with one property
 * replaced and the rest read from this object's getters, leaving the original unchanged;
 * DownloadDao.insertFirmware uses withId to attach the inserted row ID.
 */
package com.zendevan.datacore.download;

public final class FirmwareRowImpl extends FirmwareRow {

    public FirmwareRowImpl(Long id, Long downloadRowId, int watermark, long imei, String localFilename) {
        super(id, downloadRowId, watermark, imei, localFilename);
    }

    @Override
    public final Firmware withDownloadRowId(Long downloadRowId) {
        return new FirmwareRowImpl(this.getId(), downloadRowId, this.getWatermark(), this.getImei(), this.getLocalFilename());
    }

    @Override
    public final Firmware withId(Long newId) {
        return new FirmwareRowImpl(newId, this.getDownloadRowId(), this.getWatermark(), this.getImei(), this.getLocalFilename());
    }

    @Override
    public final Firmware withLocalFilename(String newLocalFilename) {
        return new FirmwareRowImpl(this.getId(), this.getDownloadRowId(), this.getWatermark(), this.getImei(), newLocalFilename);
    }

}
