/*
 * Creates LoginActivity objects for Dagger from twelve providers. The factory holds the providers
 * without calling them; get() hands them to provideInstance. That method builds the activity with
 * its no-argument constructor and then fills its fields one by one through the static setters of
 * LoginActivity_MembersInjector. Because nothing is passed to the constructor, every dependency is
 * set only after construction and stays null until its setter runs. newLoginActivity skips this
 * step and returns an activity with none of these fields set.
 */
package com.zendevan.components.login;

import app.pairing.WirelessIdentityManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.earthmate.legal.LegalPreferences;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils;
import com.zendevan.earthmate.sync.SyncUrlLookupClient;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginActivity_Factory implements Factory<LoginActivity> {
  /**
   * Each provider field feeds exactly one inject call in provideInstance; this one feeds
   * injectSyncInfoAsyncMgr.
   */
  private final Provider<SyncUrlLookupClient> syncInfoAsyncMgrProvider;

  private final Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider;

  private final Provider<LegalPreferences> legalPreferencesProvider;

  private final Provider<IntentFactory> activityIntentsProvider;

  private final Provider<LoginScreenRequirementManager> loginScreenRequirementManagerProvider;

  private final Provider<SignInViewModelFactory> viewModelFactoryProvider;

  private final Provider<GarminAuthWebViewClient> loginWebViewClientProvider;

  private final Provider<LogInManager> logInManagerProvider;

  private final Provider<LoggedInStatusStore> loggedInStatusStoreProvider;

  private final Provider<BluetoothAdapterWrapper> wirelessAdapterProvider;

  private final Provider<WirelessIdentityManager> wirelessIdentityManagerProvider;

  /**
   * This is the last of the twelve providers, and its value lands in the activity field
   * pairedInReachRolesProvider.
   */
  private final Provider<IridiumStatusSource> pairedInReachRolesProvider;

  /**
   * The argument order is the same in the constructor, create and provideInstance. All twelve
   * types are distinct, so a swapped pair fails to compile instead of injecting the wrong object.
   */
  public LoginActivity_Factory(
      Provider<SyncUrlLookupClient> syncInfoAsyncMgrProvider,
      Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider,
      Provider<LegalPreferences> legalPreferencesProvider,
      Provider<IntentFactory> activityIntentsProvider,
      Provider<LoginScreenRequirementManager> loginScreenRequirementManagerProvider,
      Provider<SignInViewModelFactory> viewModelFactoryProvider,
      Provider<GarminAuthWebViewClient> loginWebViewClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<WirelessIdentityManager> wirelessIdentityManagerProvider,
      Provider<IridiumStatusSource> pairedInReachRolesProvider) {
    this.syncInfoAsyncMgrProvider = syncInfoAsyncMgrProvider;
    this.deploymentEnvironmentStringUtilsProvider = deploymentEnvironmentStringUtilsProvider;
    this.legalPreferencesProvider = legalPreferencesProvider;
    this.activityIntentsProvider = activityIntentsProvider;
    this.loginScreenRequirementManagerProvider = loginScreenRequirementManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.loginWebViewClientProvider = loginWebViewClientProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
    this.wirelessAdapterProvider = wirelessAdapterProvider;
    this.wirelessIdentityManagerProvider = wirelessIdentityManagerProvider;
    this.pairedInReachRolesProvider = pairedInReachRolesProvider;
  }

  /**
   * Every call builds a new activity and calls each of the twelve providers once more; nothing is
   * cached between calls.
   */
  @Override
  public LoginActivity get() {
    return provideInstance(
        syncInfoAsyncMgrProvider,
        deploymentEnvironmentStringUtilsProvider,
        legalPreferencesProvider,
        activityIntentsProvider,
        loginScreenRequirementManagerProvider,
        viewModelFactoryProvider,
        loginWebViewClientProvider,
        logInManagerProvider,
        loggedInStatusStoreProvider,
        wirelessAdapterProvider,
        wirelessIdentityManagerProvider,
        pairedInReachRolesProvider);
  }

  /**
   * Wraps the providers without resolving them; no dependency is created until get() is called.
   */
  public static LoginActivity_Factory create(
      Provider<SyncUrlLookupClient> syncInfoAsyncMgrProvider,
      Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider,
      Provider<LegalPreferences> legalPreferencesProvider,
      Provider<IntentFactory> activityIntentsProvider,
      Provider<LoginScreenRequirementManager> loginScreenRequirementManagerProvider,
      Provider<SignInViewModelFactory> viewModelFactoryProvider,
      Provider<GarminAuthWebViewClient> loginWebViewClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<WirelessIdentityManager> wirelessIdentityManagerProvider,
      Provider<IridiumStatusSource> pairedInReachRolesProvider) {
    return new LoginActivity_Factory(
        syncInfoAsyncMgrProvider,
        deploymentEnvironmentStringUtilsProvider,
        legalPreferencesProvider,
        activityIntentsProvider,
        loginScreenRequirementManagerProvider,
        viewModelFactoryProvider,
        loginWebViewClientProvider,
        logInManagerProvider,
        loggedInStatusStoreProvider,
        wirelessAdapterProvider,
        wirelessIdentityManagerProvider,
        pairedInReachRolesProvider);
  }

  public static LoginActivity provideInstance(
      Provider<SyncUrlLookupClient> syncInfoAsyncMgrProvider,
      Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider,
      Provider<LegalPreferences> legalPreferencesProvider,
      Provider<IntentFactory> activityIntentsProvider,
      Provider<LoginScreenRequirementManager> loginScreenRequirementManagerProvider,
      Provider<SignInViewModelFactory> viewModelFactoryProvider,
      Provider<GarminAuthWebViewClient> loginWebViewClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<WirelessIdentityManager> wirelessIdentityManagerProvider,
      Provider<IridiumStatusSource> pairedInReachRolesProvider) {
    // The activity is constructed first with no dependencies. Each inject call below sets one
    // field, so until the last call runs the instance is only partly set up.
    LoginActivity instance = new LoginActivity();
    // Each provider's get() runs just before its setter, so dependencies are created in the listed
    // order. If a provider throws, the half-filled activity is never returned.
    LoginActivity_MembersInjector.injectSyncInfoAsyncMgr(
        instance, syncInfoAsyncMgrProvider.get());
    LoginActivity_MembersInjector.injectDeploymentEnvironmentStringUtils(
        instance, deploymentEnvironmentStringUtilsProvider.get());
    LoginActivity_MembersInjector.injectLegalPreferences(
        instance, legalPreferencesProvider.get());
    LoginActivity_MembersInjector.injectActivityIntents(instance, activityIntentsProvider.get());
    LoginActivity_MembersInjector.injectLoginScreenRequirementManager(
        instance, loginScreenRequirementManagerProvider.get());
    LoginActivity_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    LoginActivity_MembersInjector.injectLoginWebViewClient(
        instance, loginWebViewClientProvider.get());
    LoginActivity_MembersInjector.injectLogInManager(instance, logInManagerProvider.get());
    // The activity receives the store through the LoggedInStatusStore interface type, so it gets
    // whichever implementation the component binds.
    LoginActivity_MembersInjector.injectLoggedInStatusStore(
        instance, loggedInStatusStoreProvider.get());
    LoginActivity_MembersInjector.injectWirelessAdapter(instance, wirelessAdapterProvider.get());
    LoginActivity_MembersInjector.injectWirelessIdentityManager(instance, wirelessIdentityManagerProvider.get());
    // The activity gets the IridiumStatusSource object itself, fetched here, not the provider.
    LoginActivity_MembersInjector.injectPairedInReachRolesProvider(instance, pairedInReachRolesProvider.get());
    // Returned only after all twelve fields are set.
    return instance;
  }

  /**
   * Returns an activity with every injected field unset. It needs injectMembers from
   * LoginActivity_MembersInjector, or the individual setters, before it is used.
   */
  public static LoginActivity newLoginActivity() {
    return new LoginActivity();
  }
}
