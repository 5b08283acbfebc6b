/*
 * Pairs a required wireless address with an optional IMEI and returns them through
 * WirelessIdentity's getters. Its equality and hashing treat a null IMEI as a value of its own.
 */
package com.zendevan.datacore.devices;

public final class WirelessIdentityRow extends WirelessIdentity {
    private final Long imei;
    private final String wirelessAddress;

    @Override
    public Long getImei() {
        return this.imei;
    }

    @Override
    public String getWirelessAddress() {
        return this.wirelessAddress;
    }

    /**
     * A null address throws NullPointerException before any field is assigned, while a null imei
     * is accepted and stored.
     */
    public WirelessIdentityRow(String wirelessAddress, Long imei) {
        if (wirelessAddress != null) {
            this.wirelessAddress = wirelessAddress;
            this.imei = imei;
            return;
        }
        throw new NullPointerException("Null wirelessAddress");
    }

    @Override
    public String toString() {
        return "WirelessIdentityRow{wirelessAddress=" + this.wirelessAddress + ", imei=" + this.imei + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof WirelessIdentity) {
            WirelessIdentity wirelessIdentityRow = (WirelessIdentity) obj;
            // Matches any WirelessIdentity whose address is equal and whose IMEI is either equal
            // or null on both sides.
            return this.wirelessAddress.equals(wirelessIdentityRow.getWirelessAddress()) && (this.imei != null ? this.imei.equals(wirelessIdentityRow.getImei()) : wirelessIdentityRow.getImei() == null);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int i = 0;
        // The ^ 0 leaves the address term unchanged. A null imei then adds 0, so the result is the
        // address term alone.
        int hashCode = ((this.wirelessAddress.hashCode() ^ 1000003) * 1000003) ^ 0;
        if (this.imei != null) {
            i = this.imei.hashCode();
        }
        return i ^ hashCode;
    }
}
