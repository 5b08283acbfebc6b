/*
 * Dagger Factory for LogInManager, holding thirteen providers that match its constructor's
 * parameters in order. get() and provideInstance fetch a value from each provider and build a new
 * LogInManager; create only stores the providers, and newLogInManager builds from values already
 * in hand. Several field names differ from their types, for example appliesUserInfoProvider
 * supplies AccountInfoUpdater, deploymentEnvironmentManagerProvider supplies WebServiceHolder and
 * exploreAccountStoreProvider supplies LoginPreferences, so any edit must pair fields with
 * parameters by type and position.
 */
package com.zendevan.components.login;

import app.pairing.WirelessIdentityManager;

import android.content.Context;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.web.uac.SubscriptionsClient;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.ExploreAccountUtils.AccountInfoUpdater;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class LogInManager_Factory implements Factory<LogInManager> {
  /**
   * First of the thirteen providers; together they hold every LogInManager dependency, from
   * network and Bluetooth wrappers to login stores.
   */
  private final Provider<EarthmateSystemAccountProvider> systemAccountProvider;

  private final Provider<LoggedInStatusStore> loggedInStatusStoreProvider;

  private final Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccountInfoUpdater> appliesUserInfoProvider;

  private final Provider<WirelessIdentityManager> wirelessIdentityManagerProvider;

  private final Provider<ServiceIntentFactory> serviceIntentsProvider;

  private final Provider<GarminMessengerClient> garminMessengerClientProvider;

  private final Provider<WebServiceHolder> deploymentEnvironmentManagerProvider;

  private final Provider<BluetoothAdapterWrapper> wirelessAdapterProvider;

  private final Provider<SubscriptionsClient> subscriptionsClientProvider;

  private final Provider<LoginPreferences> exploreAccountStoreProvider;

  /**
   * Only stores the providers; no dependency is fetched or checked here, so a broken binding shows
   * up on the first get().
   */
  public LogInManager_Factory(Provider<EarthmateSystemAccountProvider> systemAccountProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountInfoUpdater> appliesUserInfoProvider,
      Provider<WirelessIdentityManager> wirelessIdentityManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider,
      Provider<GarminMessengerClient> garminMessengerClientProvider,
      Provider<WebServiceHolder> deploymentEnvironmentManagerProvider,
      Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<SubscriptionsClient> subscriptionsClientProvider,
      Provider<LoginPreferences> exploreAccountStoreProvider) {
    this.systemAccountProvider = systemAccountProvider;
    this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
    this.garminTokenExchangerClientProvider = garminTokenExchangerClientProvider;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.appliesUserInfoProvider = appliesUserInfoProvider;
    this.wirelessIdentityManagerProvider = wirelessIdentityManagerProvider;
    this.serviceIntentsProvider = serviceIntentsProvider;
    this.garminMessengerClientProvider = garminMessengerClientProvider;
    this.deploymentEnvironmentManagerProvider = deploymentEnvironmentManagerProvider;
    this.wirelessAdapterProvider = wirelessAdapterProvider;
    this.subscriptionsClientProvider = subscriptionsClientProvider;
    this.exploreAccountStoreProvider = exploreAccountStoreProvider;
  }

  @Override
  public LogInManager get() {
    // Forwards the thirteen providers in the same order as the fields; nothing is cached, so each
    // get() builds a new LogInManager whose sharing with other callers depends on how this factory
    // is used.
    return provideInstance(systemAccountProvider, loggedInStatusStoreProvider, garminTokenExchangerClientProvider, contextProvider, okHttpClientProvider, appliesUserInfoProvider, wirelessIdentityManagerProvider, serviceIntentsProvider, garminMessengerClientProvider, deploymentEnvironmentManagerProvider, wirelessAdapterProvider, subscriptionsClientProvider, exploreAccountStoreProvider);
  }

  public static LogInManager provideInstance(
      Provider<EarthmateSystemAccountProvider> systemAccountProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountInfoUpdater> appliesUserInfoProvider,
      Provider<WirelessIdentityManager> wirelessIdentityManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider,
      Provider<GarminMessengerClient> garminMessengerClientProvider,
      Provider<WebServiceHolder> deploymentEnvironmentManagerProvider,
      Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<SubscriptionsClient> subscriptionsClientProvider,
      Provider<LoginPreferences> exploreAccountStoreProvider) {
    // Providers are fetched strictly left to right, so the Context is the fourth value fetched and
    // LoginPreferences the thirteenth. Because Context and OkHttpClient sit between typed login
    // collaborators, a reorder here would likely fail to compile, but two adjacent parameters of
    // the same type would not be caught, so keep this list aligned with the constructor.
    return new LogInManager(systemAccountProvider.get(), loggedInStatusStoreProvider.get(), garminTokenExchangerClientProvider.get(), contextProvider.get(), okHttpClientProvider.get(), appliesUserInfoProvider.get(), wirelessIdentityManagerProvider.get(), serviceIntentsProvider.get(), garminMessengerClientProvider.get(), deploymentEnvironmentManagerProvider.get(), wirelessAdapterProvider.get(), subscriptionsClientProvider.get(), exploreAccountStoreProvider.get());
  }

  /**
   * Builds the factory without fetching anything, so creating it is cheap and has no side effects
   * on the thirteen dependencies.
   */
  public static LogInManager_Factory create(
      Provider<EarthmateSystemAccountProvider> systemAccountProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccountInfoUpdater> appliesUserInfoProvider,
      Provider<WirelessIdentityManager> wirelessIdentityManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider,
      Provider<GarminMessengerClient> garminMessengerClientProvider,
      Provider<WebServiceHolder> deploymentEnvironmentManagerProvider,
      Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<SubscriptionsClient> subscriptionsClientProvider,
      Provider<LoginPreferences> exploreAccountStoreProvider) {
    return new LogInManager_Factory(systemAccountProvider, loggedInStatusStoreProvider, garminTokenExchangerClientProvider, contextProvider, okHttpClientProvider, appliesUserInfoProvider, wirelessIdentityManagerProvider, serviceIntentsProvider, garminMessengerClientProvider, deploymentEnvironmentManagerProvider, wirelessAdapterProvider, subscriptionsClientProvider, exploreAccountStoreProvider);
  }

  /**
   * Builds a LogInManager directly from values already in hand, skipping providers; its parameters
   * follow the same order as provideInstance and the constructor, so a change to one must be made
   * in all three.
   */
  public static LogInManager newLogInManager(EarthmateSystemAccountProvider systemAccountProvider,
      LoggedInStatusStore loggedInStatusStore,
      GarminTokenExchangerClient garminTokenExchangerClient, Context context,
      OkHttpClient okHttpClient, AccountInfoUpdater appliesUserInfo,
      WirelessIdentityManager wirelessIdentityManager, ServiceIntentFactory serviceIntents,
      GarminMessengerClient garminMessengerClient, WebServiceHolder deploymentEnvironmentManager,
      BluetoothAdapterWrapper wirelessAdapter, SubscriptionsClient subscriptionsClient,
      LoginPreferences exploreAccountStore) {
    return new LogInManager(systemAccountProvider, loggedInStatusStore, garminTokenExchangerClient, context, okHttpClient, appliesUserInfo, wirelessIdentityManager, serviceIntents, garminMessengerClient, deploymentEnvironmentManager, wirelessAdapter, subscriptionsClient, exploreAccountStore);
  }
}
