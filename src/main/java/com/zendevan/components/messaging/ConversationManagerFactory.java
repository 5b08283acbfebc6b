/*
 * A Dagger factory that makes a new ConversationManager on each get(). It reads the device IMEI
 * provider from its Provider at that moment rather than when the factory is built. The static
 * provideConversationManager does the same work, so a manager can be built without a factory
 * instance.
 */
package com.zendevan.components.messaging;

import com.zendevan.components.iridium.DeviceImeiProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConversationManagerFactory implements Factory<ConversationManager> {
  private final Provider<DeviceImeiProvider> inReachDeviceImeiProvider;

  public ConversationManagerFactory(Provider<DeviceImeiProvider> inReachDeviceImeiProvider) {
    this.inReachDeviceImeiProvider = inReachDeviceImeiProvider;
  }

  @Override
  public ConversationManager get() {
    return provideConversationManager(inReachDeviceImeiProvider);
  }

  public static ConversationManagerFactory create(
      Provider<DeviceImeiProvider> inReachDeviceImeiProvider) {
    return new ConversationManagerFactory(inReachDeviceImeiProvider);
  }

  public static ConversationManager provideConversationManager(
      Provider<DeviceImeiProvider> inReachDeviceImeiProvider) {
    return new ConversationManager(inReachDeviceImeiProvider.get());
  }
}
