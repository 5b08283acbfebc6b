/*
 * Immutable imei and watermark pair presented through the TransferProgress getters: getBytesRead
 * returns the imei and getPercentComplete the watermark. equals compares those two getters with
 * any TransferProgress, not only this class, and hashCode mixes the same two fields.
 */
package com.zendevan.components.myinreach.firmware;

public final class ImeiWatermarkPairValue extends TransferProgress {

    private final long imei;
    private final int watermark;

    public ImeiWatermarkPairValue(long imei, int watermark) {
        this.imei = imei;
        this.watermark = watermark;
    }

    @Override
    public long getBytesRead() {
        return imei;
    }

    @Override
    public int getPercentComplete() {
        return watermark;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof TransferProgress) {
            TransferProgress that = (TransferProgress) o;
            return this.imei == that.getBytesRead()
                && this.watermark == that.getPercentComplete();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit imei into the int hash by xoring its high and low halves, e.g. imei
        // 0x100000002 gives 1 ^ 0x100000002, whose low 32 bits, 3, are xored in.
        h ^= (imei >>> 32) ^ imei;
        h *= 1000003;
        h ^= watermark;
        return h;
    }

    @Override
    public String toString() {
        return "ImeiWatermarkPair{"
            + "imei=" + imei + ", "
            + "watermark=" + watermark
            + "}";
    }
}
