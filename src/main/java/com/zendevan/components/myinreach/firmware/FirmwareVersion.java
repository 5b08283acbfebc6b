/*
 * Parcelable major, minor and patch version numbers, built through the BaseFirmwareVersion
 * builder.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcelable;

public abstract class FirmwareVersion implements Parcelable {

    public abstract int getMajor();
    public abstract int getMinor();
    public abstract int getPatch();
    /**
     * Returns a fresh builder on every call. Which fields build() requires depends on that
     * implementation.
     */
    public static FirmwareVersionBuilder builder() {
        return new BaseFirmwareVersion.BaseFirmwareVersionBuilder();
    }

    public static abstract class FirmwareVersionBuilder {
        public abstract FirmwareVersionBuilder setMajor(int major);
        public abstract FirmwareVersionBuilder setMinor(int minor);
        public abstract FirmwareVersionBuilder setPatch(int patch);
        public abstract FirmwareVersion build();
    }
}
