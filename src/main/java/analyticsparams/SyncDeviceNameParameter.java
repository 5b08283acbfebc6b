package analyticsparams;

import analytics.EventAnalytics;

/**
 * The name of the device that was synced, reported with DeviceSyncSuccessful.
 */
public final class SyncDeviceNameParameter implements EventAnalytics.StringParameter {
    private final String value;

    public SyncDeviceNameParameter(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "device_name";
    }

    @Override
    public String getValue() {
        return value;
    }
}
