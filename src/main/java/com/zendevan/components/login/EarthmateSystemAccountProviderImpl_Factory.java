/*
 * Dagger factory for the system account provider. It holds one Provider per constructor dependency
 * and, on each get call, resolves all three and constructs a new provider object. Static helpers
 * create the factory itself, or create the object directly from dependencies that are already
 * resolved.
 */
package com.zendevan.components.login;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EarthmateSystemAccountProviderImpl_Factory implements Factory<EarthmateSystemAccountProviderImpl> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Context> contextProvider;

  public EarthmateSystemAccountProviderImpl_Factory(
      Provider<AccountManager> accountManagerProvider, Provider<Resources> resourcesProvider,
      Provider<Context> contextProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * No caching here: each call resolves the providers again and returns a fresh instance.
   */
  @Override
  public EarthmateSystemAccountProviderImpl get() {
    return provideInstance(accountManagerProvider, resourcesProvider, contextProvider);
  }

  public static EarthmateSystemAccountProviderImpl_Factory create(
      Provider<AccountManager> accountManagerProvider, Provider<Resources> resourcesProvider,
      Provider<Context> contextProvider) {
    return new EarthmateSystemAccountProviderImpl_Factory(accountManagerProvider, resourcesProvider, contextProvider);
  }

  /**
   * Java evaluates arguments left to right, so the AccountManager provider is asked first, then
   * Resources, then Context.
   */
  public static EarthmateSystemAccountProviderImpl provideInstance(
      Provider<AccountManager> accountManagerProvider, Provider<Resources> resourcesProvider,
      Provider<Context> contextProvider) {
    return new EarthmateSystemAccountProviderImpl(accountManagerProvider.get(), resourcesProvider.get(), contextProvider.get());
  }

  /**
   * Skips the providers entirely and passes the given dependencies straight to the constructor.
   */
  public static EarthmateSystemAccountProviderImpl newEarthmateSystemAccountProviderImpl(
      AccountManager accountManager, Resources resources, Context context) {
    return new EarthmateSystemAccountProviderImpl(accountManager, resources, context);
  }
}
