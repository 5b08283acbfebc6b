/*
 * Immutable FirmwareRequest value pairing an IMEI with a request type. It equals any
 * FirmwareRequest that reports the same two values, and its hash is built from them.
 */
package com.zendevan.components.myinreach.firmware;

public final class ImeiRequestTypePairImpl extends FirmwareUpdateAndroidService.FirmwareRequest {
    private final long imei;
    private final int requestType;

    public ImeiRequestTypePairImpl(long imei, int requestType) {
        this.imei = imei;
        this.requestType = requestType;
    }

    @Override
    public String toString() {
        return "ImeiRequestTypePair{"
                + "imei=" + imei + ", "
                + "requestType=" + requestType
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FirmwareUpdateAndroidService.FirmwareRequest) {
            FirmwareUpdateAndroidService.FirmwareRequest that = (FirmwareUpdateAndroidService.FirmwareRequest) o;
            return this.imei == that.imei()
                    && this.requestType == that.getRequestType();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // The IMEI's high and low 32 bits are XORed before mixing. Each field is combined after
        // the running value is multiplied by 1000003, so the field order affects the result.
        h$ ^= (int) ((imei >>> 32) ^ imei);
        h$ *= 1000003;
        h$ ^= requestType;
        return h$;
    }

    @Override
    public long imei() {
        return imei;
    }

    @Override
    public int getRequestType() {
        return requestType;
    }

}
