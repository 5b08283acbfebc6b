/*
 * Dagger factory that builds a new MessengerForegroundCheck on each get(), passing it the
 * MessengerAppHelper its provider supplies at that moment. create() wraps a provider in a factory.
 * The static newInstance() does the construction without needing a factory instance.
 */
package com.zendevan.appcore;

import com.zendevan.components.myinreach.MessengerAppHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessengerFactory implements Factory<MessengerForegroundCheck> {
  private final Provider<MessengerAppHelper> messengerAppHelperProvider;

  public MessengerFactory(Provider<MessengerAppHelper> messengerAppHelperProvider) {
    this.messengerAppHelperProvider = messengerAppHelperProvider;
  }

  @Override
  public MessengerForegroundCheck get() {
    return newInstance(messengerAppHelperProvider);
  }

  public static MessengerFactory create(
      Provider<MessengerAppHelper> messengerAppHelperProvider) {
    return new MessengerFactory(messengerAppHelperProvider);
  }

  public static MessengerForegroundCheck newInstance(
      Provider<MessengerAppHelper> messengerAppHelperProvider) {
    return new MessengerForegroundCheck(messengerAppHelperProvider.get());
  }
}
