/*
 * Dagger factory that yields a ContentResolver by passing the Context from its provider to
 * AppModule.provideContentResolver. Calls go through get(), provideContentResolver and
 * proxyProvideContentResolver in that order, and the last of these null-checks the module's
 * result.
 */
package com.zendevan.components.dagger.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentResolverFactory implements Factory<ContentResolver> {
  private final AppModule module;

  /**
   * The component wiring decides which Context arrives here; this factory reads it on each get().
   */
  private final Provider<Context> contextProvider;

  public ContentResolverFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(module, contextProvider);
  }

  public static ContentResolverFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ContentResolverFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideContentResolver(Context)}. */
  public static ContentResolver provideContentResolver(AppModule instance,
      Provider<Context> contextProvider) {
    return proxyProvideContentResolver(instance, contextProvider.get());
  }

  /** Proxies {@link AppModule#provideContentResolver(Context)}. */
  public static ContentResolver proxyProvideContentResolver(AppModule instance, Context context) {
    // A null ContentResolver from the module throws a NullPointerException with this message
    // instead of reaching callers.
    return Preconditions.checkNotNull(
        instance.provideContentResolver(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
