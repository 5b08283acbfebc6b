/*
 * Builds AccountFeatureManager instances for Dagger. The factory keeps three providers, and each
 * get() call passes them to provideManager, which resolves each provider and constructs a new
 * manager. Nothing is cached here, so every get() yields a separate manager with its own account
 * maps.
 */
package app.account.sync;

import android.content.res.Resources;

import com.zendevan.components.map.SubscriptionSyncService;
import com.zendevan.datacore.web.WebDataStore;

import dagger.internal.Factory;
import javax.inject.Provider;

// Used by Dagger internally.
public final class AccountFeatureManagerFactory implements Factory<AccountFeatureManager> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<WebDataStore> webDbProvider;

  /**
   * Supplies the only callback the manager notifies when the current account's features change,
   * since the manager wraps it in a single-element list.
   */
  private final Provider<SubscriptionSyncService> exploreMapAccountFeaturesChangeObserverProvider;

  public AccountFeatureManagerFactory(Provider<Resources> resourcesProvider,
      Provider<WebDataStore> webDbProvider,
      Provider<SubscriptionSyncService> exploreMapAccountFeaturesChangeObserverProvider) {
    this.resourcesProvider = resourcesProvider;
    this.webDbProvider = webDbProvider;
    this.exploreMapAccountFeaturesChangeObserverProvider = exploreMapAccountFeaturesChangeObserverProvider;
  }

  @Override
  public AccountFeatureManager get() {
    return provideManager(resourcesProvider, webDbProvider, exploreMapAccountFeaturesChangeObserverProvider);
  }

  public static AccountFeatureManagerFactory create(Provider<Resources> resourcesProvider,
      Provider<WebDataStore> webDbProvider,
      Provider<SubscriptionSyncService> exploreMapAccountFeaturesChangeObserverProvider) {
    return new AccountFeatureManagerFactory(resourcesProvider, webDbProvider, exploreMapAccountFeaturesChangeObserverProvider);
  }

  /**
   * Calls get() on each provider in argument order, resources first, so all three dependencies are
   * resolved when the manager is constructed rather than later.
   */
  public static AccountFeatureManager provideManager(Provider<Resources> resourcesProvider,
      Provider<WebDataStore> webDbProvider,
      Provider<SubscriptionSyncService> exploreMapAccountFeaturesChangeObserverProvider) {
    return new AccountFeatureManager(resourcesProvider.get(), webDbProvider.get(), exploreMapAccountFeaturesChangeObserverProvider.get());
  }
}
