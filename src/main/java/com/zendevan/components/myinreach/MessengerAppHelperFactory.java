/*
 * Dagger factory that builds a new MessengerAppHelper from the Context supplied by its provider on
 * each get call; the factory itself holds only the provider.
 */
package com.zendevan.components.myinreach;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessengerAppHelperFactory implements Factory<MessengerAppHelper> {
  private final Provider<Context> contextProvider;

  public MessengerAppHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MessengerAppHelperFactory create(Provider<Context> contextProvider) {
    return new MessengerAppHelperFactory(contextProvider);
  }

  /**
   * Calls contextProvider.get() once for each helper it creates.
   */
  public static MessengerAppHelper provideMessengerAppHelper(Provider<Context> contextProvider) {
    return new MessengerAppHelper(contextProvider.get());
  }

  @Override
  public MessengerAppHelper get() {
    return provideMessengerAppHelper(contextProvider);
  }
}
