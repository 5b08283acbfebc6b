/*
 * Assigns three supplied dependencies directly into the package-visible fields of an
 * AboutPreferenceFragment, doing by hand what the generated members injector would do.
 */
package com.zendevan.earthmate;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;

/**
 * Sets the injected fields of AboutPreferenceFragment in place of the generated members injector.
 */
public final class AboutPreferenceFragment_MembersInjector {
    /**
     * The private constructor keeps this static-only holder from being instantiated outside the
     * class.
     */
    private AboutPreferenceFragment_MembersInjector() {
    }

    /**
     * Each argument is stored exactly as given, with no null check, so a null argument leaves that
     * field null.
     */
    public static void injectMembers(AboutPreferenceFragment instance, IntentFactory activityIntents, DeviceConfigurationRepository deviceConfigurationManager, LocalBroadcastManager localBroadcastManager) {
        instance.m_activityIntents = activityIntents;
        instance.m_deviceConfigurationManager = deviceConfigurationManager;
        instance.m_localBroadcastManager = localBroadcastManager;
    }
}
