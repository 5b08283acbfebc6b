/*
 * Static helpers that assign each injectable DeviceWaitDialog field directly, which is why those
 * fields are package-private and this class shares their package.
 */
package com.zendevan.components.iridium;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zendevan.appcore.IntentFactory;
import dagger.MembersInjector;

public abstract class DeviceWaitDialogMembersInjector implements MembersInjector<DeviceWaitDialog> {

    public static void injectActivityIntents(DeviceWaitDialog instance, IntentFactory intentFactory) {
        instance.m_activityIntents = intentFactory;
    }

    public static void injectLocalBroadcastManager(DeviceWaitDialog instance, LocalBroadcastManager localBroadcastManager) {
        instance.m_localBroadcastManager = localBroadcastManager;
    }

    /**
     * Fills the status source that dismissWhenPaired reads.
     */
    public static void injectPairedInReachRolesProvider(DeviceWaitDialog instance, IridiumStatusSource iridiumStatusSource) {
        instance.m_pairedInReachRolesProvider = iridiumStatusSource;
    }
}
