/*
 * Dagger member-injection helper that writes a SettingsUpdateManager into
 * MyInReachActivity.SettingsUpdateDialog's m_settingsUpdateManager field, overwriting any earlier
 * value.
 */
package com.zendevan.components.myinreach;

import dagger.MembersInjector;

public abstract class MyInReachActivitySettingsMembersInjector implements MembersInjector<MyInReachActivity.SettingsUpdateDialog> {
  public static void injectSettingsUpdateManager(MyInReachActivity.SettingsUpdateDialog instance,
      SettingsUpdateManager settingsUpdateManager) {
    instance.m_settingsUpdateManager = settingsUpdateManager;
  }
}
