package com.zendevan.components.tracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

import dagger.MembersInjector;

/**
 * Sets the fields of ClearTrackLogDialogFragment that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class ClearTrackLogDialogFragment_MembersInjector implements MembersInjector<ClearTrackLogDialogFragment> {
    public static void injectDeviceConfigurationManager(ClearTrackLogDialogFragment instance, DeviceConfigurationRepository deviceConfigurationManager) {
        instance.m_deviceConfigurationManager = deviceConfigurationManager;
    }
}
