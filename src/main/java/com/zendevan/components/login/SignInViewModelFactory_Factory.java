/*
 * Builds SignInViewModelFactory objects for Dagger from eight providers. On each get call it pulls
 * one value from every provider and passes them to the constructor in a fixed order. The static
 * create method wraps providers into this factory, and newSignInViewModelFactory takes values that
 * are already resolved. provideInstance does the provider-to-value step that get delegates to.
 * Nothing is cached here, so each get call asks every provider again and yields a new object; any
 * sharing of instances comes from the providers themselves.
 */
package com.zendevan.components.login;

import analytics.EventAnalytics;

import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SignInViewModelFactory_Factory implements Factory<SignInViewModelFactory> {
  // Each field holds a provider, not a value, so dependencies are resolved lazily at get time
  // rather than when this factory is built.
  private final Provider<GarminAuthSsoWidgetHelper> helperProvider;

  private final Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider;

  private final Provider<LogInManager> logInManagerProvider;

  // Supplies the deployment environment store that reads from shared preferences, despite the
  // shorter field name.
  private final Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider;

  private final Provider<SsoSystemAccountManager> ssoSystemAccountManagerProvider;

  // The name says deployment environment manager, but this provider yields a WebServiceHolder,
  // which the view model factory receives as its webServiceHolder argument.
  private final Provider<WebServiceHolder> deploymentEnvironmentManagerProvider;

  private final Provider<SubscriptionsManager> subscriptionsManagerProvider;

  private final Provider<EventAnalytics> eventAnalyticsProvider;

  // Only stores the providers; no dependency is created or checked until get is called.
  public SignInViewModelFactory_Factory(Provider<GarminAuthSsoWidgetHelper> helperProvider,
      Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider,
      Provider<SsoSystemAccountManager> ssoSystemAccountManagerProvider,
      Provider<WebServiceHolder> deploymentEnvironmentManagerProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    this.helperProvider = helperProvider;
    this.garminTokenExchangerClientProvider = garminTokenExchangerClientProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.ssoSystemAccountManagerProvider = ssoSystemAccountManagerProvider;
    this.deploymentEnvironmentManagerProvider = deploymentEnvironmentManagerProvider;
    this.subscriptionsManagerProvider = subscriptionsManagerProvider;
    this.eventAnalyticsProvider = eventAnalyticsProvider;
  }

  @Override
  public SignInViewModelFactory get() {
    // Delegates so that get and the static path share one construction routine.
    return provideInstance(helperProvider, garminTokenExchangerClientProvider, logInManagerProvider, sharedPreferencesProvider, ssoSystemAccountManagerProvider, deploymentEnvironmentManagerProvider, subscriptionsManagerProvider, eventAnalyticsProvider);
  }

  // Equivalent to calling the constructor; it gives callers a static entry point that takes the
  // same eight providers.
  public static SignInViewModelFactory_Factory create(
      Provider<GarminAuthSsoWidgetHelper> helperProvider,
      Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider,
      Provider<SsoSystemAccountManager> ssoSystemAccountManagerProvider,
      Provider<WebServiceHolder> deploymentEnvironmentManagerProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    return new SignInViewModelFactory_Factory(helperProvider, garminTokenExchangerClientProvider, logInManagerProvider, sharedPreferencesProvider, ssoSystemAccountManagerProvider, deploymentEnvironmentManagerProvider, subscriptionsManagerProvider, eventAnalyticsProvider);
  }

  // For callers that already hold resolved values; the argument order must match the
  // SignInViewModelFactory constructor, since several parameters are passed by position.
  public static SignInViewModelFactory newSignInViewModelFactory(
      GarminAuthSsoWidgetHelper helper, GarminTokenExchangerClient garminTokenExchangerClient,
      LogInManager logInManager,
      SharedPreferencesDeploymentEnvironmentStore sharedPreferencesDeploymentEnvironmentStore,
      SsoSystemAccountManager ssoSystemAccountManager, WebServiceHolder webServiceHolder,
      SubscriptionsManager subscriptionsManager, EventAnalytics eventAnalytics) {
    return new SignInViewModelFactory(helper, garminTokenExchangerClient, logInManager, sharedPreferencesDeploymentEnvironmentStore, ssoSystemAccountManager, webServiceHolder, subscriptionsManager, eventAnalytics);
  }

  public static SignInViewModelFactory provideInstance(
      Provider<GarminAuthSsoWidgetHelper> helperProvider,
      Provider<GarminTokenExchangerClient> garminTokenExchangerClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider,
      Provider<SsoSystemAccountManager> ssoSystemAccountManagerProvider,
      Provider<WebServiceHolder> deploymentEnvironmentManagerProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    // Calls get on each provider exactly once, left to right. If any provider throws, the
    // exception propagates and no view model factory is built.
    return new SignInViewModelFactory(helperProvider.get(), garminTokenExchangerClientProvider.get(), logInManagerProvider.get(), sharedPreferencesProvider.get(), ssoSystemAccountManagerProvider.get(), deploymentEnvironmentManagerProvider.get(), subscriptionsManagerProvider.get(), eventAnalyticsProvider.get());
  }
}
