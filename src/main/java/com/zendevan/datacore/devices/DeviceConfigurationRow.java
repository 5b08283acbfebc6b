/*
 * Holds one concrete device configuration in 22 final fields, and is what newBuilder's builder
 * produces. Values enter through DeviceConfigurationRowBuilder. Its setters box each primitive
 * into a nullable wrapper, so null can mean "never set". build then checks all 22 wrappers and
 * unboxes them into the constructor. Once built, a row only reads its fields: the getters return
 * them, and equals, hashCode and toString combine all of them. equals compares against any
 * AbstractDeviceConfiguration through its getters, while hashCode mixes the fields in a fixed
 * order with the multiplier 1000003.
 */
package com.zendevan.datacore.devices;

import java.util.List;

/**
 * Declared final, so no subclass can change how a row compares, hashes or prints.
 */
public final class DeviceConfigurationRow extends AbstractDeviceConfiguration {
    /**
     * Every field is final and assigned only in the 22-argument constructor, so a row's scalar
     * values cannot change after construction. The fields are declared in alphabetical order,
     * which differs from the order of the constructor's parameters.
     */
    private final int activationState;
    private final int defaultTrackingInterval;
    private final int firmwareWatermark;
    private final boolean hasNavigationFeatures;
    private final long imei;
    /**
     * Holds the list reference exactly as passed, with no copy. If the caller later changes that
     * list, what equals, hashCode and toString see changes too.
     */
    private final List<Integer> inReach15TrackingIntervals;
    private final boolean isBundleTrackingEnabled;
    private final boolean isTeamTrackingEnabled;
    private final int majorFirmwareVersion;
    private final int minorFirmwareVersion;
    private final int model;
    private final int subscriberType;
    private final boolean supportsAddressCodesInApp;
    private final boolean supportsAddressSizeRequest;
    private final boolean supportsBluetoothFirmwareUpdates;
    private final boolean supportsClientMessageCodes;
    private final boolean supportsEncryptedMessaging;
    private final boolean supportsMessageBodySizeRequest;
    private final boolean supportsMessageChecks;
    private final boolean supportsSendingPresetsCheckinsViaBluetooth;
    private final boolean supportsTrackDetails;
    private final boolean supportsWeather;

    /**
     * Mutable helper filled by chained setter calls and finished with build. It has no
     * synchronization, so one builder should not be filled from several threads at once. build may
     * be called more than once, and each call creates a new row from the current values.
     */
    public static final class DeviceConfigurationRowBuilder extends DeviceConfigurationBuilder {
        /**
         * These are boxed wrappers rather than primitives so that null can mark a property never
         * set. A primitive would default to 0 or false, and build could not tell a missing value
         * from a real one.
         */
        private Integer activationState;
        private Integer defaultTrackingInterval;
        private Integer firmwareWatermark;
        private Boolean hasNavigationFeatures;
        private Long imei;
        private List<Integer> inReach15TrackingIntervals;
        private Boolean isBundleTrackingEnabled;
        private Boolean isTeamTrackingEnabled;
        private Integer majorFirmwareVersion;
        private Integer minorFirmwareVersion;
        private Integer model;
        private Integer subscriberType;
        private Boolean supportsAddressCodesInApp;
        private Boolean supportsAddressSizeRequest;
        private Boolean supportsBluetoothFirmwareUpdates;
        private Boolean supportsClientMessageCodes;
        private Boolean supportsEncryptedMessaging;
        private Boolean supportsMessageBodySizeRequest;
        private Boolean supportsMessageChecks;
        private Boolean supportsSendingPresetsCheckinsViaBluetooth;
        private Boolean supportsTrackDetails;
        private Boolean supportsWeather;

        @Override
        public DeviceConfigurationBuilder setMajorFirmwareVersion(int majorFirmwareVersion) {
            // Boxing makes the field non-null, which is all that build checks. Calling the setter
            // again simply replaces the earlier value.
            this.majorFirmwareVersion = Integer.valueOf(majorFirmwareVersion);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setMinorFirmwareVersion(int minorFirmwareVersion) {
            this.minorFirmwareVersion = Integer.valueOf(minorFirmwareVersion);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setFirmwareWatermark(int firmwareWatermark) {
            this.firmwareWatermark = Integer.valueOf(firmwareWatermark);
            return this;
        }

        /**
         * The IMEI is boxed as a Long, and build later unboxes it with longValue, so the full
         * 64-bit value is kept.
         */
        @Override
        public DeviceConfigurationBuilder setImei(long imei) {
            this.imei = Long.valueOf(imei);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setModel(int model) {
            this.model = Integer.valueOf(model);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSubscriberType(int i) {
            this.subscriberType = Integer.valueOf(i);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setActivationState(int i) {
            this.activationState = Integer.valueOf(i);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setInReach15TrackingIntervals(List list) {
            if (list != null) {
                this.inReach15TrackingIntervals = list;
                return this;
            }
            throw new NullPointerException("Null inReach15TrackingIntervals");
        }

        @Override
        public DeviceConfigurationBuilder setDefaultTrackingInterval(int defaultTrackingInterval) {
            this.defaultTrackingInterval = Integer.valueOf(defaultTrackingInterval);
            return this;
        }

        /**
         * Each flag is boxed to a Boolean, so build can tell an explicit false from a flag that
         * was never set.
         */
        @Override
        public DeviceConfigurationBuilder setHasNavigationFeatures(boolean hasNavigationFeatures) {
            this.hasNavigationFeatures = Boolean.valueOf(hasNavigationFeatures);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setBundleTrackingEnabled(boolean bundleTrackingEnabled) {
            // The setter name drops the "is" prefix, but the value goes into
            // isBundleTrackingEnabled. That field name is the one build reports if it is missing,
            // and the same holds for the team tracking flag.
            this.isBundleTrackingEnabled = Boolean.valueOf(bundleTrackingEnabled);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setTeamTrackingEnabled(boolean teamTrackingEnabled) {
            this.isTeamTrackingEnabled = Boolean.valueOf(teamTrackingEnabled);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsWeather(boolean supportsWeather) {
            this.supportsWeather = Boolean.valueOf(supportsWeather);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsEncryptedMessaging(boolean supportsEncryptedMessaging) {
            this.supportsEncryptedMessaging = Boolean.valueOf(supportsEncryptedMessaging);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsAddressCodesInApp(boolean supportsAddressCodesInApp) {
            this.supportsAddressCodesInApp = Boolean.valueOf(supportsAddressCodesInApp);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsMessageChecks(boolean supportsMessageChecks) {
            this.supportsMessageChecks = Boolean.valueOf(supportsMessageChecks);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsTrackDetails(boolean supportsTrackDetails) {
            this.supportsTrackDetails = Boolean.valueOf(supportsTrackDetails);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsBluetoothFirmwareUpdates(boolean supportsBluetoothFirmwareUpdates) {
            this.supportsBluetoothFirmwareUpdates = Boolean.valueOf(supportsBluetoothFirmwareUpdates);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsAddressSizeRequest(boolean supportsAddressSizeRequest) {
            this.supportsAddressSizeRequest = Boolean.valueOf(supportsAddressSizeRequest);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsClientMessageCodes(boolean supportsClientMessageCodes) {
            this.supportsClientMessageCodes = Boolean.valueOf(supportsClientMessageCodes);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsMessageBodySizeRequest(boolean supportsMessageBodySizeRequest) {
            this.supportsMessageBodySizeRequest = Boolean.valueOf(supportsMessageBodySizeRequest);
            return this;
        }

        @Override
        public DeviceConfigurationBuilder setSupportsSendingPresetsCheckinsViaBluetooth(boolean supportsSendingPresetsCheckinsViaBluetooth) {
            this.supportsSendingPresetsCheckinsViaBluetooth = Boolean.valueOf(supportsSendingPresetsCheckinsViaBluetooth);
            return this;
        }

        /**
         * Gathers the name of every property still null into one string, then either builds the
         * row or fails once with all the missing names. A caller therefore sees every omission
         * together rather than one per attempt.
         */
        @Override
        public AbstractDeviceConfiguration build() {
            // Starts empty, and each missing property appends a space followed by its name. The
            // string stays empty only when all 22 properties were set.
            String str = "";
            // The checks run in the same order as the abstract builder's setters, which fixes the
            // order of names in the failure message.
            if (this.majorFirmwareVersion == null) {
                str = str + " majorFirmwareVersion";
            }
            if (this.minorFirmwareVersion == null) {
                str = str + " minorFirmwareVersion";
            }
            if (this.firmwareWatermark == null) {
                str = str + " firmwareWatermark";
            }
            if (this.imei == null) {
                str = str + " imei";
            }
            if (this.model == null) {
                str = str + " model";
            }
            if (this.subscriberType == null) {
                str = str + " subscriberType";
            }
            if (this.activationState == null) {
                str = str + " activationState";
            }
            // The list can be null here only if its setter was never called, because the setter
            // rejects null.
            if (this.inReach15TrackingIntervals == null) {
                str = str + " inReach15TrackingIntervals";
            }
            if (this.defaultTrackingInterval == null) {
                str = str + " defaultTrackingInterval";
            }
            if (this.hasNavigationFeatures == null) {
                str = str + " hasNavigationFeatures";
            }
            if (this.isBundleTrackingEnabled == null) {
                str = str + " isBundleTrackingEnabled";
            }
            if (this.isTeamTrackingEnabled == null) {
                str = str + " isTeamTrackingEnabled";
            }
            if (this.supportsWeather == null) {
                str = str + " supportsWeather";
            }
            if (this.supportsEncryptedMessaging == null) {
                str = str + " supportsEncryptedMessaging";
            }
            if (this.supportsAddressCodesInApp == null) {
                str = str + " supportsAddressCodesInApp";
            }
            if (this.supportsMessageChecks == null) {
                str = str + " supportsMessageChecks";
            }
            if (this.supportsTrackDetails == null) {
                str = str + " supportsTrackDetails";
            }
            if (this.supportsBluetoothFirmwareUpdates == null) {
                str = str + " supportsBluetoothFirmwareUpdates";
            }
            if (this.supportsAddressSizeRequest == null) {
                str = str + " supportsAddressSizeRequest";
            }
            if (this.supportsClientMessageCodes == null) {
                str = str + " supportsClientMessageCodes";
            }
            if (this.supportsMessageBodySizeRequest == null) {
                str = str + " supportsMessageBodySizeRequest";
            }
            if (this.supportsSendingPresetsCheckinsViaBluetooth == null) {
                str = str + " supportsSendingPresetsCheckinsViaBluetooth";
            }
            // Every wrapper was checked above, so each intValue, longValue and booleanValue call
            // below works on a non-null value and cannot throw.
            if (str.isEmpty()) {
                // Passes the values in the constructor's parameter order, not the field order,
                // followed by a trailing null that selects the 23-argument constructor. The list
                // goes in by reference.
                return new DeviceConfigurationRow(this.majorFirmwareVersion.intValue(), this.minorFirmwareVersion.intValue(), this.firmwareWatermark.intValue(), this.imei.longValue(), this.model.intValue(), this.subscriberType.intValue(), this.activationState.intValue(), this.inReach15TrackingIntervals, this.defaultTrackingInterval.intValue(), this.hasNavigationFeatures.booleanValue(), this.isBundleTrackingEnabled.booleanValue(), this.isTeamTrackingEnabled.booleanValue(), this.supportsWeather.booleanValue(), this.supportsEncryptedMessaging.booleanValue(), this.supportsAddressCodesInApp.booleanValue(), this.supportsMessageChecks.booleanValue(), this.supportsTrackDetails.booleanValue(), this.supportsBluetoothFirmwareUpdates.booleanValue(), this.supportsAddressSizeRequest.booleanValue(), this.supportsClientMessageCodes.booleanValue(), this.supportsMessageBodySizeRequest.booleanValue(), this.supportsSendingPresetsCheckinsViaBluetooth.booleanValue(), null);
            }
            // Example: if only imei and model were never set, str is " imei model", and the
            // message reads "Missing required properties: imei model". The leading space in str
            // supplies the gap after the colon.
            throw new IllegalStateException("Missing required properties:" + str);
        }
    }

    /**
     * Each getter returns its final field directly, with no computation.
     */
    @Override
    public int activationState() {
        return this.activationState;
    }

    @Override
    public int defaultTrackingInterval() {
        return this.defaultTrackingInterval;
    }

    @Override
    public int firmwareWatermark() {
        return this.firmwareWatermark;
    }

    @Override
    public boolean hasNavigationFeatures() {
        return this.hasNavigationFeatures;
    }

    @Override
    public long imei() {
        return this.imei;
    }

    /**
     * Returns the stored list itself, so if that list is mutable, a caller that changes it also
     * changes this row's equals, hashCode and toString results.
     */
    @Override
    public List inReach15TrackingIntervals() {
        return this.inReach15TrackingIntervals;
    }

    @Override
    public boolean isBundleTrackingEnabled() {
        return this.isBundleTrackingEnabled;
    }

    @Override
    public boolean isTeamTrackingEnabled() {
        return this.isTeamTrackingEnabled;
    }

    @Override
    public int majorFirmwareVersion() {
        return this.majorFirmwareVersion;
    }

    @Override
    public int minorFirmwareVersion() {
        return this.minorFirmwareVersion;
    }

    @Override
    public int model() {
        return this.model;
    }

    @Override
    public int subscriberType() {
        return this.subscriberType;
    }

    @Override
    public boolean supportsAddressCodesInApp() {
        return this.supportsAddressCodesInApp;
    }

    @Override
    public boolean supportsAddressSizeRequest() {
        return this.supportsAddressSizeRequest;
    }

    @Override
    public boolean supportsBluetoothFirmwareUpdates() {
        return this.supportsBluetoothFirmwareUpdates;
    }

    @Override
    public boolean supportsClientMessageCodes() {
        return this.supportsClientMessageCodes;
    }

    @Override
    public boolean supportsEncryptedMessaging() {
        return this.supportsEncryptedMessaging;
    }

    @Override
    public boolean supportsMessageBodySizeRequest() {
        return this.supportsMessageBodySizeRequest;
    }

    @Override
    public boolean supportsMessageChecks() {
        return this.supportsMessageChecks;
    }

    @Override
    public boolean supportsSendingPresetsCheckinsViaBluetooth() {
        return this.supportsSendingPresetsCheckinsViaBluetooth;
    }

    @Override
    public boolean supportsTrackDetails() {
        return this.supportsTrackDetails;
    }

    @Override
    public boolean supportsWeather() {
        return this.supportsWeather;
    }

    /**
     * Parameters come in this order: firmware and identity values, then the list and default
     * tracking interval, then the flags. Many neighbouring parameters share a type, so swapped
     * arguments still compile. Callers using this constructor directly must pass a non-null list,
     * because equals and hashCode call methods on it; the builder ensures this before it calls the
     * constructor.
     */
    public DeviceConfigurationRow(int majorFirmwareVersion, int minorFirmwareVersion, int firmwareWatermark, long imei, int model, int subscriberType, int activationState, List inReach15TrackingIntervals, int defaultTrackingInterval, boolean hasNavigationFeatures, boolean isBundleTrackingEnabled, boolean isTeamTrackingEnabled, boolean supportsWeather, boolean supportsEncryptedMessaging, boolean supportsAddressCodesInApp, boolean supportsMessageChecks, boolean supportsTrackDetails, boolean supportsBluetoothFirmwareUpdates, boolean supportsAddressSizeRequest, boolean supportsClientMessageCodes, boolean supportsMessageBodySizeRequest, boolean supportsSendingPresetsCheckinsViaBluetooth) {
        this.majorFirmwareVersion = majorFirmwareVersion;
        this.minorFirmwareVersion = minorFirmwareVersion;
        this.firmwareWatermark = firmwareWatermark;
        this.imei = imei;
        this.model = model;
        this.subscriberType = subscriberType;
        this.activationState = activationState;
        this.inReach15TrackingIntervals = inReach15TrackingIntervals;
        this.defaultTrackingInterval = defaultTrackingInterval;
        this.hasNavigationFeatures = hasNavigationFeatures;
        this.isBundleTrackingEnabled = isBundleTrackingEnabled;
        this.isTeamTrackingEnabled = isTeamTrackingEnabled;
        this.supportsWeather = supportsWeather;
        this.supportsEncryptedMessaging = supportsEncryptedMessaging;
        this.supportsAddressCodesInApp = supportsAddressCodesInApp;
        this.supportsMessageChecks = supportsMessageChecks;
        this.supportsTrackDetails = supportsTrackDetails;
        this.supportsBluetoothFirmwareUpdates = supportsBluetoothFirmwareUpdates;
        this.supportsAddressSizeRequest = supportsAddressSizeRequest;
        this.supportsClientMessageCodes = supportsClientMessageCodes;
        this.supportsMessageBodySizeRequest = supportsMessageBodySizeRequest;
        this.supportsSendingPresetsCheckinsViaBluetooth = supportsSendingPresetsCheckinsViaBluetooth;
    }

    // The trailing marker parameter is ignored; it only distinguishes this constructor.
    public DeviceConfigurationRow(int majorFirmwareVersion, int minorFirmwareVersion, int firmwareWatermark, long imei, int model, int subscriberType, int activationState, List inReach15TrackingIntervals, int defaultTrackingInterval, boolean hasNavigationFeatures, boolean isBundleTrackingEnabled, boolean isTeamTrackingEnabled, boolean supportsWeather, boolean supportsEncryptedMessaging, boolean supportsAddressCodesInApp, boolean supportsMessageChecks, boolean supportsTrackDetails, boolean supportsBluetoothFirmwareUpdates, boolean supportsAddressSizeRequest, boolean supportsClientMessageCodes, boolean supportsMessageBodySizeRequest, boolean supportsSendingPresetsCheckinsViaBluetooth, UnusedDeviceConfigurationMarker unusedDeviceConfigurationMarker) {
        // build reaches this overload by passing a trailing null. It forwards every other
        // argument, in the same order, to the 22-argument constructor.
        this(majorFirmwareVersion, minorFirmwareVersion, firmwareWatermark, imei, model, subscriberType, activationState, inReach15TrackingIntervals, defaultTrackingInterval, hasNavigationFeatures, isBundleTrackingEnabled, isTeamTrackingEnabled, supportsWeather, supportsEncryptedMessaging, supportsAddressCodesInApp, supportsMessageChecks, supportsTrackDetails, supportsBluetoothFirmwareUpdates, supportsAddressSizeRequest, supportsClientMessageCodes, supportsMessageBodySizeRequest, supportsSendingPresetsCheckinsViaBluetooth);
    }

    /**
     * Prints every property in constructor order, including the full imei and the list through its
     * own toString, for example "DeviceConfigurationRow{majorFirmwareVersion=2,
     * minorFirmwareVersion=5, ...}".
     */
    @Override
    public String toString() {
        return "DeviceConfigurationRow{majorFirmwareVersion=" + this.majorFirmwareVersion + ", minorFirmwareVersion=" + this.minorFirmwareVersion + ", firmwareWatermark=" + this.firmwareWatermark + ", imei=" + this.imei + ", model=" + this.model + ", subscriberType=" + this.subscriberType + ", activationState=" + this.activationState + ", inReach15TrackingIntervals=" + this.inReach15TrackingIntervals + ", defaultTrackingInterval=" + this.defaultTrackingInterval + ", hasNavigationFeatures=" + this.hasNavigationFeatures + ", isBundleTrackingEnabled=" + this.isBundleTrackingEnabled + ", isTeamTrackingEnabled=" + this.isTeamTrackingEnabled + ", supportsWeather=" + this.supportsWeather + ", supportsEncryptedMessaging=" + this.supportsEncryptedMessaging + ", supportsAddressCodesInApp=" + this.supportsAddressCodesInApp + ", supportsMessageChecks=" + this.supportsMessageChecks + ", supportsTrackDetails=" + this.supportsTrackDetails + ", supportsBluetoothFirmwareUpdates=" + this.supportsBluetoothFirmwareUpdates + ", supportsAddressSizeRequest=" + this.supportsAddressSizeRequest + ", supportsClientMessageCodes=" + this.supportsClientMessageCodes + ", supportsMessageBodySizeRequest=" + this.supportsMessageBodySizeRequest + ", supportsSendingPresetsCheckinsViaBluetooth=" + this.supportsSendingPresetsCheckinsViaBluetooth + "}";
    }

    /**
     * Equality is by value across all 22 properties. Any AbstractDeviceConfiguration subtype can
     * match a row, because the other object is read only through its getters.
     */
    @Override
    public boolean equals(Object obj) {
        // Starts true and is cleared when any property differs, so a single mismatch makes the
        // result false.
        boolean equal = true;
        if (obj == this) {
            return true;
        }
        // Anything that is not an AbstractDeviceConfiguration, including null and plain
        // DeviceConfiguration implementations, is never equal to a row.
        if (obj instanceof AbstractDeviceConfiguration) {
            AbstractDeviceConfiguration deviceConfigurationRow = (AbstractDeviceConfiguration) obj;
            // Primitives are compared with ==, and the list with List.equals, which needs the same
            // elements in the same order. The && chain stops at the first difference, so the
            // remaining getters on the other object are not called.
            if (!(this.majorFirmwareVersion == deviceConfigurationRow.majorFirmwareVersion() && this.minorFirmwareVersion == deviceConfigurationRow.minorFirmwareVersion() && this.firmwareWatermark == deviceConfigurationRow.firmwareWatermark() && this.imei == deviceConfigurationRow.imei() && this.model == deviceConfigurationRow.model() && this.subscriberType == deviceConfigurationRow.subscriberType() && this.activationState == deviceConfigurationRow.activationState() && this.inReach15TrackingIntervals.equals(deviceConfigurationRow.inReach15TrackingIntervals()) && this.defaultTrackingInterval == deviceConfigurationRow.defaultTrackingInterval() && this.hasNavigationFeatures == deviceConfigurationRow.hasNavigationFeatures() && this.isBundleTrackingEnabled == deviceConfigurationRow.isBundleTrackingEnabled() && this.isTeamTrackingEnabled == deviceConfigurationRow.isTeamTrackingEnabled() && this.supportsWeather == deviceConfigurationRow.supportsWeather() && this.supportsEncryptedMessaging == deviceConfigurationRow.supportsEncryptedMessaging() && this.supportsAddressCodesInApp == deviceConfigurationRow.supportsAddressCodesInApp() && this.supportsMessageChecks == deviceConfigurationRow.supportsMessageChecks() && this.supportsTrackDetails == deviceConfigurationRow.supportsTrackDetails() && this.supportsBluetoothFirmwareUpdates == deviceConfigurationRow.supportsBluetoothFirmwareUpdates() && this.supportsAddressSizeRequest == deviceConfigurationRow.supportsAddressSizeRequest() && this.supportsClientMessageCodes == deviceConfigurationRow.supportsClientMessageCodes() && this.supportsMessageBodySizeRequest == deviceConfigurationRow.supportsMessageBodySizeRequest() && this.supportsSendingPresetsCheckinsViaBluetooth == deviceConfigurationRow.supportsSendingPresetsCheckinsViaBluetooth())) {
                equal = false;
            }
            return equal;
        }
        return false;
    }

    /**
     * Starts from majorFirmwareVersion ^ 1000003. For each later property, in the same order as
     * equals, it multiplies the running value by 1000003 and XORs in that property's hash, and int
     * overflow wraps silently. Two rows equal under equals give the same result.
     */
    @Override
    public int hashCode() {
        // Example: majorFirmwareVersion 2 starts the chain at 2 ^ 1000003 = 1000001. imei is
        // folded to 32 bits as imei ^ (imei >>> 32), so imei 4294967301 (2^32 + 5) contributes 1 ^
        // 5 = 4. Each boolean contributes 1231 for true and 1237 for false, the same values
        // Boolean.hashCode uses, and the list contributes its own hashCode.
        return ((((((((((((((((((((((((((((((((((((((((((majorFirmwareVersion ^ 1000003) * 1000003) ^ this.minorFirmwareVersion) * 1000003) ^ this.firmwareWatermark) * 1000003) ^ ((int) (this.imei ^ (this.imei >>> 32)))) * 1000003) ^ this.model) * 1000003) ^ this.subscriberType) * 1000003) ^ this.activationState) * 1000003) ^ this.inReach15TrackingIntervals.hashCode()) * 1000003) ^ this.defaultTrackingInterval) * 1000003) ^ (this.hasNavigationFeatures ? 1231 : 1237)) * 1000003) ^ (this.isBundleTrackingEnabled ? 1231 : 1237)) * 1000003) ^ (this.isTeamTrackingEnabled ? 1231 : 1237)) * 1000003) ^ (this.supportsWeather ? 1231 : 1237)) * 1000003) ^ (this.supportsEncryptedMessaging ? 1231 : 1237)) * 1000003) ^ (this.supportsAddressCodesInApp ? 1231 : 1237)) * 1000003) ^ (this.supportsMessageChecks ? 1231 : 1237)) * 1000003) ^ (this.supportsTrackDetails ? 1231 : 1237)) * 1000003) ^ (this.supportsBluetoothFirmwareUpdates ? 1231 : 1237)) * 1000003) ^ (this.supportsAddressSizeRequest ? 1231 : 1237)) * 1000003) ^ (this.supportsClientMessageCodes ? 1231 : 1237)) * 1000003) ^ (this.supportsMessageBodySizeRequest ? 1231 : 1237)) * 1000003) ^ (this.supportsSendingPresetsCheckinsViaBluetooth ? 1231 : 1237);
    }
}
