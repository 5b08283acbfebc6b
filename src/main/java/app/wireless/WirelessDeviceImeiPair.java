/*
 * Immutable value pairing a required route item with an optional IMEI; it equals any
 * IdentifiedDevice that has an equal device and an equal IMEI.
 */
package app.wireless;

import com.zendevan.inreachcore.ParcelableRouteItem;

public final class WirelessDeviceImeiPair extends IdentifiedDevice {

    private final ParcelableRouteItem wirelessDevice;
    /**
     * May be null; equality treats two null IMEIs as equal.
     */
    private final Long imei;

    public WirelessDeviceImeiPair(ParcelableRouteItem wirelessDevice, Long imei) {
        if (wirelessDevice == null) {
            throw new NullPointerException("Null wirelessDevice");
        } else {
            this.wirelessDevice = wirelessDevice;
        }
        this.imei = imei;
    }

    @Override
    public Long getImei() {
        return imei;
    }

    @Override
    public ParcelableRouteItem getDevice() {
        return wirelessDevice;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IdentifiedDevice) {
            IdentifiedDevice that = (IdentifiedDevice) o;
            return wirelessDevice.equals(that.getDevice())
                    && (imei == null ? that.getImei() == null : imei.equals(that.getImei()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = (wirelessDevice.hashCode() ^ 1000003) * 1000003;
        // A null IMEI contributes 0, so equal pairs without an IMEI still hash the same.
        return h ^ (imei == null ? 0 : imei.hashCode());
    }

    @Override
    public String toString() {
        return "WirelessDeviceImeiPair{wirelessDevice=" + wirelessDevice + ", imei=" + imei + "}";
    }
}
