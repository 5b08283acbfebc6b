/*
 * Fills the dependency fields of a LoginActivity that has already been constructed. An injector
 * instance keeps twelve providers; on injectMembers it calls each one once and passes the result
 * to a matching static setter. LoginActivity_Factory calls the same static setters directly, so
 * both paths set the same fields in the same way. Each setter is a plain assignment with no
 * checks, so a null from a provider is stored as is. Calling injectMembers again replaces every
 * field with whatever the providers return at that time.
 */
package com.zendevan.components.login;

import app.pairing.WirelessIdentityManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.earthmate.legal.LegalPreferences;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils;
import com.zendevan.earthmate.sync.SyncUrlLookupClient;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * These provider fields mirror those of LoginActivity_Factory one for one, and each is fed into
   * the setter with the same stem in injectMembers.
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

  private final Provider<IridiumStatusSource> pairedInReachRolesProvider;

  /**
   * Stores the providers only; none is called until injectMembers runs.
   */
  public LoginActivity_MembersInjector(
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
   * Returns the injector behind the MembersInjector interface, so callers see only injectMembers;
   * the static setters can still be reached through the class name.
   */
  public static MembersInjector<LoginActivity> create(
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
    return new LoginActivity_MembersInjector(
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
   * Sets all twelve fields in the same order that LoginActivity_Factory.provideInstance uses.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    // If a provider throws, the fields set before it keep their new values and the rest keep their
    // old ones.
    injectSyncInfoAsyncMgr(instance, syncInfoAsyncMgrProvider.get());
    injectDeploymentEnvironmentStringUtils(instance, deploymentEnvironmentStringUtilsProvider.get());
    injectLegalPreferences(instance, legalPreferencesProvider.get());
    injectActivityIntents(instance, activityIntentsProvider.get());
    injectLoginScreenRequirementManager(instance, loginScreenRequirementManagerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectLoginWebViewClient(instance, loginWebViewClientProvider.get());
    injectLogInManager(instance, logInManagerProvider.get());
    // The status store is set after LogInManager. Neither setter reads the other field, so this
    // order has no effect on the values stored.
    injectLoggedInStatusStore(instance, loggedInStatusStoreProvider.get());
    injectWirelessAdapter(instance, wirelessAdapterProvider.get());
    injectWirelessIdentityManager(instance, wirelessIdentityManagerProvider.get());
    injectPairedInReachRolesProvider(instance, pairedInReachRolesProvider.get());
  }

  /**
   * These static setters write fields directly, so each target field in LoginActivity must be
   * visible to this package. Both classes are in com.zendevan.components.login.
   */
  public static void injectSyncInfoAsyncMgr(LoginActivity instance,
      SyncUrlLookupClient syncInfoAsyncMgr) {
    // Replaces any previous value without checking for null.
    instance.syncInfoAsyncMgr = syncInfoAsyncMgr;
  }

  /**
   * Takes a ready value rather than a provider, so it can be called with any object of the right
   * type, including one built by hand.
   */
  public static void injectDeploymentEnvironmentStringUtils(LoginActivity instance,
      DeploymentEnvironmentStringUtils deploymentEnvironmentStringUtils) {
    instance.deploymentEnvironmentStringUtils = deploymentEnvironmentStringUtils;
  }

  public static void injectLegalPreferences(LoginActivity instance,
      LegalPreferences legalPreferences) {
    instance.legalPreferences = legalPreferences;
  }

  public static void injectActivityIntents(LoginActivity instance,
      IntentFactory activityIntents) {
    instance.activityIntents = activityIntents;
  }

  /**
   * This value comes from its own provider. It shares the LegalPreferences, LoggedInStatusStore or
   * LogInManager objects set into the other fields only if those providers return shared objects.
   */
  public static void injectLoginScreenRequirementManager(LoginActivity instance,
      LoginScreenRequirementManager loginScreenRequirementManager) {
    instance.loginScreenRequirementManager = loginScreenRequirementManager;
  }

  public static void injectViewModelFactory(LoginActivity instance,
      SignInViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectLoginWebViewClient(LoginActivity instance,
      GarminAuthWebViewClient loginWebViewClient) {
    instance.loginWebViewClient = loginWebViewClient;
  }

  public static void injectLogInManager(LoginActivity instance, LogInManager logInManager) {
    instance.logInManager = logInManager;
  }

  /**
   * The field is typed as the LoggedInStatusStore interface, so any implementation can be
   * assigned.
   */
  public static void injectLoggedInStatusStore(LoginActivity instance,
      LoggedInStatusStore loggedInStatusStore) {
    instance.loggedInStatusStore = loggedInStatusStore;
  }

  public static void injectWirelessAdapter(LoginActivity instance,
      BluetoothAdapterWrapper wirelessAdapter) {
    // Assigns whatever BluetoothAdapterWrapper the provider returned; this setter does not look at
    // the adapter's state.
    instance.wirelessAdapter = wirelessAdapter;
  }

  public static void injectWirelessIdentityManager(LoginActivity instance,
      WirelessIdentityManager wirelessIdentityManager) {
    instance.wirelessIdentityManager = wirelessIdentityManager;
  }

  /**
   * Stores an IridiumStatusSource object in a field named pairedInReachRolesProvider, so that
   * field holds the object, not a Provider.
   */
  public static void injectPairedInReachRolesProvider(LoginActivity instance,
      IridiumStatusSource pairedInReachRolesProvider) {
    instance.pairedInReachRolesProvider = pairedInReachRolesProvider;
  }
}
