package com.zendevan.components.myinreach;

import dagger.MembersInjector;

/**
 * Sets the field of MyInReachActivity.SettingsUpdateDialog that the application component fills.
 * The field is set directly, so it must stay non-private and non-final.
 */
public abstract class MyInReachActivity_SettingsUpdateDialog_MembersInjector implements MembersInjector<MyInReachActivity.SettingsUpdateDialog> {
    public static void injectSettingsUpdateManager(MyInReachActivity.SettingsUpdateDialog instance, SettingsUpdateManager settingsUpdateManager) {
        instance.m_settingsUpdateManager = settingsUpdateManager;
    }
}
