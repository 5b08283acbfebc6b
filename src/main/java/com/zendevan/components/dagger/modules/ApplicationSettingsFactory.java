/*
 * Adapts AppServicesModule.provideFileStore to a Dagger Factory so a component can get a FileStore
 * on demand. Each get() reads a Context from the provider, hands it to the module and rejects a
 * null result. The factory stores no FileStore, so any sharing or caching must come from the
 * module or from how the component scopes the binding.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import app.storage.file.FileStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the FileStore through the module's provideFileStore, using the Context from the
 * provider.
 */
public final class ApplicationSettingsFactory implements Factory<FileStore> {
  private final AppServicesModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public ApplicationSettingsFactory(AppServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileStore get() {
    // get() and the public static helpers share one path, so the null check in
    // provideApplicationSettingsFromContext covers every way of obtaining a FileStore through this
    // class.
    return provideApplicationSettings(module, contextProvider);
  }

  public static ApplicationSettingsFactory create(AppServicesModule module,
      Provider<Context> contextProvider) {
    return new ApplicationSettingsFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AppServicesModule#provideFileStore(Context)}.
   */
  public static FileStore provideApplicationSettings(AppServicesModule instance,
      Provider<Context> contextProvider) {
    return provideApplicationSettingsFromContext(instance, contextProvider.get());
  }

  public static FileStore provideApplicationSettingsFromContext(AppServicesModule instance,
      Context context) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message, so a
    // null FileStore fails at injection time instead of surfacing later in a caller.
    return Preconditions.checkNotNull(instance.provideFileStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
