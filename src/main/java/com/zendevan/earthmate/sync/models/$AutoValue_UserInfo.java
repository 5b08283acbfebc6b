/*
 * Immutable value holder for a user, feature rows, device rows and activated device rows that
 * rejects any null argument at construction. equals and hashCode both cover all four fields, so
 * instances that compare equal also hash equally, and toString lists the fields in the same order.
 * Comparison goes through the UserInfo accessors, so it works against any UserInfo and not only
 * this class.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.datacore.web.FeatureRow;

import java.util.Collection;

abstract class $AutoValue_UserInfo extends UserInfo {
    private final User user;
    private final Collection<FeatureRow> featureRows;
    private final Collection<DeviceRow> deviceRows;
    private final Collection<DeviceRow> activatedDeviceRows;

    /**
     * Checks run in parameter order, so when several arguments are null the message names the
     * first. For example, a null user and a null deviceRows give "Null user". The collections are
     * stored as given.
     */
    public $AutoValue_UserInfo(
            User user,
            Collection<FeatureRow> featureRows,
            Collection<DeviceRow> deviceRows,
            Collection<DeviceRow> activatedDeviceRows) {
        if (user == null) {
            throw new NullPointerException("Null user");
        }
        this.user = user;
        if (featureRows == null) {
            throw new NullPointerException("Null featureRows");
        }
        this.featureRows = featureRows;
        if (deviceRows == null) {
            throw new NullPointerException("Null deviceRows");
        }
        this.deviceRows = deviceRows;
        if (activatedDeviceRows == null) {
            throw new NullPointerException("Null activatedDeviceRows");
        }
        this.activatedDeviceRows = activatedDeviceRows;
    }

    @Override
    public User user() {
        return user;
    }

    @Override
    public Collection<FeatureRow> featureRows() {
        return featureRows;
    }

    @Override
    public Collection<DeviceRow> deviceRows() {
        return deviceRows;
    }

    @Override
    public Collection<DeviceRow> activatedDeviceRows() {
        return activatedDeviceRows;
    }

    @Override
    public String toString() {
        return "UserInfo{"
                + "user=" + user + ", "
                + "featureRows=" + featureRows + ", "
                + "deviceRows=" + deviceRows + ", "
                + "activatedDeviceRows=" + activatedDeviceRows
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserInfo) {
            UserInfo that = (UserInfo) o;
            // Each collection compares with its own equals, so under the standard Collection
            // contracts a List and a Set holding the same rows are not equal.
            return (this.user.equals(that.user()))
                    && (this.featureRows.equals(that.featureRows()))
                    && (this.deviceRows.equals(that.deviceRows()))
                    && (this.activatedDeviceRows.equals(that.activatedDeviceRows()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, before each field, multiplies by 1000003 and XORs in that field's hash;
        // int overflow simply wraps. With a user hash of 0, the first two steps give 1000003.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= user.hashCode();
        h$ *= 1000003;
        h$ ^= featureRows.hashCode();
        h$ *= 1000003;
        h$ ^= deviceRows.hashCode();
        h$ *= 1000003;
        h$ ^= activatedDeviceRows.hashCode();
        return h$;
    }
}
