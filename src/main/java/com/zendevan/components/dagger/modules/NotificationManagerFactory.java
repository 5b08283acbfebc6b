/*
 * Supplies the system NotificationManager by resolving a Context and passing it to
 * ConnectivityModule.provideNotificationManager, which looks the service up with getSystemService.
 * That lookup can return null, and the check in the Context-based helper turns it into a
 * NullPointerException with the standard message, so injection fails at once instead of later.
 */
package com.zendevan.components.dagger.modules;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final ConnectivityModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public NotificationManagerFactory(ConnectivityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(module, contextProvider);
  }

  public static NotificationManagerFactory create(ConnectivityModule module,
      Provider<Context> contextProvider) {
    return new NotificationManagerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link ConnectivityModule#provideNotificationManager(Context)}.
   */
  public static NotificationManager provideNotificationManager(ConnectivityModule instance,
      Provider<Context> contextProvider) {
    // Each get() consults the Context provider again, since the factory holds only the module and
    // that provider.
    return provideNotificationManagerFromContext(instance, contextProvider.get());
  }

  public static NotificationManager provideNotificationManagerFromContext(
      ConnectivityModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
