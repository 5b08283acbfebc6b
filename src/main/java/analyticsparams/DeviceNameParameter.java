package analyticsparams;

import analytics.EventAnalytics;

/**
 * The name of the device that was paired, reported with DevicePairSuccessful.
 */
public final class DeviceNameParameter implements EventAnalytics.StringParameter {
    private final String value;

    public DeviceNameParameter(String value) {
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
