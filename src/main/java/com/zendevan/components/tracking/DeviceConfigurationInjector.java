/*
 * Gives a ClearTrackLogDialogFragment its configuration repository by writing the fragment's
 * package-private field directly, which works because both classes are in the same package.
 */
package com.zendevan.components.tracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

public abstract class DeviceConfigurationInjector implements dagger.MembersInjector {
    public static void injectDeviceConfigurationManager(ClearTrackLogDialogFragment fragment, DeviceConfigurationRepository deviceConfigurationManager) {
        fragment.m_deviceConfigurationManager = deviceConfigurationManager;
    }
}
