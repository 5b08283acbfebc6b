/*
 * Injects an IntentFactory into a BluetoothSetupActivity by assigning its m_activityIntents field
 * directly, so that field must stay visible to this package.
 */
package com.zendevan.components.iridium;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

public abstract class BluetoothSetupActivity_MembersInjector
        implements MembersInjector<BluetoothSetupActivity> {
    public static void injectActivityIntents(
            BluetoothSetupActivity instance, IntentFactory activityIntents) {
        instance.m_activityIntents = activityIntents;
    }
}
