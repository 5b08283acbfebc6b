/*
 * Supplies the system DownloadManager by routing a provided Context through
 * ConnectivityModule.provideDownloadManager. The module casts the result of getSystemService,
 * which may be null, and this factory turns a null into a NullPointerException with the standard
 * message, so injection fails early instead of handing out null.
 */
package com.zendevan.components.dagger.modules;

import android.app.DownloadManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadManagerFactory implements Factory<DownloadManager> {
  private final ConnectivityModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public DownloadManagerFactory(ConnectivityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadManager get() {
    return provideDownloadManager(module, contextProvider);
  }

  public static DownloadManagerFactory create(ConnectivityModule module,
      Provider<Context> contextProvider) {
    return new DownloadManagerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link ConnectivityModule#provideDownloadManager(Context)}.
   */
  public static DownloadManager provideDownloadManager(ConnectivityModule instance,
      Provider<Context> contextProvider) {
    // The Context provider is read again on every call; nothing is cached between get() calls in
    // this class.
    return provideDownloadManagerFromContext(instance, contextProvider.get());
  }

  public static DownloadManager provideDownloadManagerFromContext(ConnectivityModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideDownloadManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
