/*
 * Adapts raw device configuration values to the DeviceConfiguration interface. newInstance builds
 * a generated value class that holds the raw numbers, and the derived methods compute the
 * interface's answers from them. Feature queries test single bits of three flag words, or compare
 * dclVersion against fixed thresholds. Activation state, model and subscriber type pass through
 * only for known codes; any other code becomes 0. @Keep stops code shrinkers from removing or
 * renaming the class.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.device.DeviceConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public abstract class MessageLibDeviceConfiguration implements DeviceConfiguration
{
    /**
     * Arguments are passed positionally to AutoValue_MessageLibDeviceConfiguration, so their order must match that
     * constructor.
     */
    public static MessageLibDeviceConfiguration newInstance(int binaryDataTypes, int dclVersion, int defaultTrackingInterval, long imei, int deviceConfigurationConfigurationFlags, int firmwareWatermark, int majorFirmwareVersion, int minorFirmwareVersion, int supportedFeatures, int[] inReach15TrackingIntervals, int messageLibActivationState, int messageLibModel, int messageLibSubscriberType)
    {
        // Nearly every argument is an int, so the compiler cannot catch two swapped positions;
        // only imei (a long) and the interval array differ in type.
        return new AutoValue_MessageLibDeviceConfiguration(majorFirmwareVersion, minorFirmwareVersion, firmwareWatermark, imei, messageLibModel, messageLibSubscriberType, messageLibActivationState, supportedFeatures, deviceConfigurationConfigurationFlags, inReach15TrackingIntervals, defaultTrackingInterval, dclVersion, binaryDataTypes);
    }

    public abstract int binaryDataTypes();
    public abstract int dclVersion();
    public @Override abstract int defaultTrackingInterval();
    public @Override abstract long imei();
    public abstract int deviceConfigurationConfigurationFlags();
    public @Override abstract int firmwareWatermark();
    public @Override abstract int majorFirmwareVersion();
    public @Override abstract int minorFirmwareVersion();
    public abstract int supportedFeatures();
    public @Override final List<Integer> inReach15TrackingIntervals()
    {
        // The set drops duplicates and the list is then sorted ascending, so {60, 10, 60} yields
        // [10, 60]. The unmodifiable result is rebuilt on every call.
        int[] intervals = inReach15TrackingIntervalsArray();
        Set<Integer> intervalsSet = new HashSet<>(intervals.length);
        for (int interval : intervals)
        {
            intervalsSet.add(interval);
        }

        List<Integer> sortedIntervals = new ArrayList<>(intervalsSet);
        Collections.sort(sortedIntervals);
        return Collections.unmodifiableList(sortedIntervals);
    }

    public abstract int[] inReach15TrackingIntervalsArray();
    public abstract int messageLibActivationState();
    public @Override final int activationState()
    {
        // Only 1 and 2 pass through; 0, negative values and any unknown code all map to 0.
        switch (messageLibActivationState())
        {
            case 1:     return 1;
            case 2:     return 2;
        }
        return 0;
    }

    public abstract int messageLibModel();
    public @Override final int model()
    {
        // Codes 1 to 6 pass through unchanged; anything else, such as 7 or -1, becomes 0.
        switch (messageLibModel())
        {
            case 1:     return 1;
            case 2:     return 2;
            case 3:     return 3;
            case 4:     return 4;
            case 5:     return 5;
            case 6:     return 6;
        }
        return 0;
    }

    public abstract int messageLibSubscriberType();
    public @Override final int subscriberType()
    {
        switch (messageLibSubscriberType())
        {
            case 1:     return 1;
            case 2:     return 2;
        }
        return 0;
    }

    public @Override final boolean hasNavigationFeatures()
    {
        // Both conditions must hold: bit 0x20 set and dclVersion at least 0x00010006. Either one
        // alone gives false.
        return ((deviceConfigurationConfigurationFlags() & 0x20) != 0 && dclVersion() >= 0x00010006);
    }

    public @Override final boolean isBundleTrackingEnabled()
    {
        return (deviceConfigurationConfigurationFlags() & 0x40) != 0;
    }

    public @Override final boolean isTeamTrackingEnabled()
    {
        return (deviceConfigurationConfigurationFlags() & 0x80) != 0;
    }

    /**
     * Unlike the methods above, these feature checks are not final, so a subclass can override
     * them.
     */
    public @Override boolean supportsEncryptedMessaging()
    {
        return (binaryDataTypes() & 0x00000001) != 0;
    }

    public @Override boolean supportsClientMessageCodes()
    {
        return (supportedFeatures() & 0x80) != 0;
    }

    public @Override boolean supportsAddressCodesInApp()
    {
        return (supportedFeatures() & 0x40) != 0;
    }

    public @Override boolean supportsBluetoothFirmwareUpdates()
    {
        return (deviceConfigurationConfigurationFlags() & 0x200) != 0;
    }

    public @Override boolean supportsSendingPresetsCheckinsViaBluetooth()
    {
        return (deviceConfigurationConfigurationFlags() & 0x400) != 0;
    }

    public @Override boolean supportsAddressSizeRequest()
    {
        return (supportedFeatures() & 0x100) != 0;
    }

    public @Override boolean supportsWeather()
    {
        return (supportedFeatures() & 0x2000) != 0;
    }

    public @Override boolean supportsMessageChecks()
    {
        // The version gates build on each other: a dclVersion of 0x00010009 passes this check and
        // supportsTrackDetails, while 0x00010008 passes only this one.
        return (dclVersion() >= 0x00010008);
    }

    public @Override boolean supportsTrackDetails()
    {
        return (dclVersion() >= 0x00010009);
    }

    public @Override boolean supportsMessageBodySizeRequest()
    {
        return (supportedFeatures() & 0x200) != 0;
    }
}
