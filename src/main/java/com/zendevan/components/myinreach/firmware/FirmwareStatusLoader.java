/*
 * Background loader that assembles a FirmwareUpdateStatus from the current device configuration,
 * the firmware known to the web store and the device identity provider. The constructor passes
 * BroadcastLoader an empty list and two event names read from string resources. loadInBackground
 * reads each source once, turns the device and web versions into FirmwareVersion values, and
 * leaves a version null when it cannot be formed.
 */
package com.zendevan.components.myinreach.firmware;

import android.content.Context;

import com.zendevan.appcore.BroadcastLoader;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.datacore.web.Firmware;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public final class FirmwareStatusLoader extends BroadcastLoader {

    private final DeviceConfigurationRepository   m_deviceConfigurationManager;
    private final FirmwareStore                   m_webFirmwareAvailableManager;
    private final DeviceIdentityProvider          m_deviceAndWebConfiguration;

    public FirmwareStatusLoader(Context context,
                                DeviceConfigurationRepository deviceConfigurationManager,
                                FirmwareStore webFirmwareAvailableManager,
                                DeviceIdentityProvider deviceAndWebConfiguration) {
        super(context,
                Collections.<String>emptyList(),
                Arrays.asList(context.getString(R.string.appcore_final_device_configuration_event),
                        context.getString(R.string.appcore_final_device_firmware_event)));
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_webFirmwareAvailableManager = webFirmwareAvailableManager;
        m_deviceAndWebConfiguration = deviceAndWebConfiguration;
    }

    @Override
    public FirmwareUpdateStatus loadInBackground()
    {
        final DeviceConfiguration deviceConfiguration = m_deviceConfigurationManager.getCurrentConfiguration();
        final Firmware webFirmware = m_webFirmwareAvailableManager.getFirmware();
        // True when the repository returns its DEFAULT_DEVICE_CONFIGURATION, in which case the
        // device version below is left null.
        boolean usingDefaultFirmwarePlaceholder = DeviceConfigurationRepository.DEFAULT_DEVICE_CONFIGURATION.equals(deviceConfiguration);

        // Null when no web firmware is known
        Integer webVersionMajor = webFirmware == null ? null : webFirmware.getVersionMajor();
        Integer webVersionMinor = webFirmware == null ? null : webFirmware.getVersionMinor();
        Integer webVersionRev = webFirmware == null ? null : webFirmware.getVersionRev();
        Long webFirmwareDate = webFirmware == null ? null : webFirmware.getReleaseDate();

        Long deviceId = m_deviceAndWebConfiguration.getDeviceId();

        // The patch takes the firmware watermark. Bluetooth support below is still read from the
        // configuration even when it is the default one.
        FirmwareVersion deviceFirmwareVersion = usingDefaultFirmwarePlaceholder
                ? null
                : FirmwareVersion.builder().setMajor(deviceConfiguration.majorFirmwareVersion())
                .setMinor(deviceConfiguration.minorFirmwareVersion())
                .setPatch(deviceConfiguration.firmwareWatermark())
                .build();

        // The web version is built only when major, minor and revision are all present, which also
        // means webFirmware is non-null for the getName and getReleaseNotesUrl calls. A missing
        // release date stays null; otherwise the Long is passed to new Date as milliseconds.
        return FirmwareUpdateStatus.builder()
                .setUpdateAvailability(m_deviceAndWebConfiguration.getModel())
                .setSupportsBluetoothUpdates(deviceConfiguration.supportsBluetoothFirmwareUpdates())
                .setDeviceVersion(deviceFirmwareVersion)
                .setWebVersion(webVersionMajor == null || webVersionMinor == null || webVersionRev == null
                    ? null
                    : AvailableFirmwareInfo.newBuilder()
                    .setFirmwareVersion(FirmwareVersion
                                        .builder()
                                        .setMajor(webVersionMajor)
                                        .setMinor(webVersionMinor)
                                        .setPatch(webVersionRev)
                                        .build())
                    .setReleaseDate(webFirmwareDate != null ? new Date(webFirmwareDate) : null)
                    .setReleaseName(webFirmware.getName())
                    .setReleaseNotesUrl(webFirmware.getReleaseNotesUrl())
                    .build())
                .setLastUpdated(deviceId)
                .build();
    }
}
