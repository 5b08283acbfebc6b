/*
 * Immutable Firmware value holding five final fields, with equals, hashCode and toString over all
 * of them; FirmwareRowImpl adds the copy methods. Unlike DownloadRow, no argument is checked, so
 * row ID, download row ID and local filename may all be null.
 */
package com.zendevan.datacore.download;

public abstract class FirmwareRow extends Firmware {

    public FirmwareRow(Long id, Long downloadRowId, int watermark, long imei, String localFilename) {
        super();
        m_id = id;
        m_downloadRowId = downloadRowId;
        m_watermark = watermark;
        m_imei = imei;
        m_localFilename = localFilename;
    }

    private final Long m_id;
    private final Long m_downloadRowId;
    private final int m_watermark;
    private final long m_imei;
    private final String m_localFilename;

    @Override
    public Long getDownloadRowId() { return m_downloadRowId; }

    public Long getId() { return m_id; }

    @Override
    public long getImei() { return m_imei; }

    @Override
    public String getLocalFilename() { return m_localFilename; }

    /**
     * Accepts any Firmware and compares through its getters; the three nullable fields match when
     * both are null or equal, and the watermark and IMEI match by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Firmware)) {
            return false;
        } else {
            Firmware that = (Firmware)o;
            if (this.m_id == null ? that.getId() == null : this.m_id.equals(that.getId()))
            {
                if (this.m_downloadRowId == null ? that.getDownloadRowId() == null : this.m_downloadRowId.equals(that.getDownloadRowId()))
                {
                    if (this.m_watermark == that.getWatermark()
                        && this.m_imei == that.getImei()) {

                        if (this.m_localFilename == null ? that.getLocalFilename() == null : this.m_localFilename.equals(that.getLocalFilename())) {
                            return true;
                        }

                    }
                }
            }

            return false;
        }
    }

    @Override
    public int getWatermark() { return m_watermark; }

    /**
     * Starting from 1, multiplies by 1000003 with int wraparound before XORing in each field in
     * turn, with null fields giving 0. The IMEI is folded to 32 bits by XORing its high half into
     * its low half, and the compound ^= narrows the long result back to int.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (m_id == null) ? 0 : m_id.hashCode();
        h *= 1000003;
        h ^= (m_downloadRowId == null) ? 0 : m_downloadRowId.hashCode();
        h *= 1000003;
        h ^= m_watermark;
        h *= 1000003;
        h ^= (m_imei >>> 32) ^ m_imei;
        h *= 1000003;
        h ^= (m_localFilename == null) ? 0 : m_localFilename.hashCode();

        return h;
    }

    public String toString() {
        return ("FirmwareRow{"
                + "id=" + m_id
                + ", downloadRowId=" + m_downloadRowId
                + ", watermark=" + m_watermark
                + ", imei=" + m_imei
                + ", localFilename=" + m_localFilename
                + "}");
    }
}
