/*
 * Dagger factory that builds a LocationAwareMessageQueue from five providers. get() calls
 * newInstance, which pulls one value from each provider and casts it to the matching constructor
 * parameter type, so a provider of the wrong type fails there with ClassCastException. Each get()
 * call builds a separate queue with its own message list and its own GPS listener registration,
 * and the factory keeps no instance.
 */
package com.zendevan.components.messaging;

import android.content.Context;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.sensorcore.iridium.IridiumManager;

import javax.inject.Provider;

public final class LocationAwareMessageQueueFactory implements dagger.internal.Factory {
  private final Provider appContextProvider;

  private final Provider iridiumManagerProvider;

  private final Provider messageTypeConverterProvider;

  private final Provider conversationManagerProvider;

  private final Provider deviceConfigurationManagerProvider;

  public LocationAwareMessageQueueFactory(Provider appContextProvider,
      Provider iridiumManagerProvider, Provider messageTypeConverterProvider,
      Provider conversationManagerProvider, Provider deviceConfigurationManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.iridiumManagerProvider = iridiumManagerProvider;
    this.messageTypeConverterProvider = messageTypeConverterProvider;
    this.conversationManagerProvider = conversationManagerProvider;
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
  }

  /**
   * Static creator that amounts to calling the constructor; it only stores the providers and reads
   * none of them.
   */
  public static LocationAwareMessageQueueFactory create(Provider appContextProvider,
      Provider iridiumManagerProvider, Provider messageTypeConverterProvider,
      Provider conversationManagerProvider, Provider deviceConfigurationManagerProvider) {
    return new LocationAwareMessageQueueFactory(appContextProvider, iridiumManagerProvider, messageTypeConverterProvider, conversationManagerProvider, deviceConfigurationManagerProvider);
  }

  /**
   * Providers are read in constructor order: context, Iridium manager, message converter,
   * conversation manager, then device configuration repository.
   */
  public static LocationAwareMessageQueue newInstance(Provider appContextProvider, Provider iridiumManagerProvider, Provider messageTypeConverterProvider, Provider conversationManagerProvider, Provider deviceConfigurationManagerProvider) {
    return new LocationAwareMessageQueue((Context) appContextProvider.get(), (IridiumManager) iridiumManagerProvider.get(), (MessageConverter) messageTypeConverterProvider.get(), (ConversationManager) conversationManagerProvider.get(), (DeviceConfigurationRepository) deviceConfigurationManagerProvider.get());
  }

  @Override
  public LocationAwareMessageQueue get() {
    return newInstance(appContextProvider, iridiumManagerProvider, messageTypeConverterProvider, conversationManagerProvider, deviceConfigurationManagerProvider);
  }
}
