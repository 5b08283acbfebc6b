/*
 * Builds LoginScreenRequirementManager instances from providers of LegalPreferences,
 * LoggedInStatusStore and LogInManager. The providers are held unresolved until get(), which
 * passes them to provideInstance. There each one is called once, in constructor order, so every
 * get() yields a new manager. newLoginScreenRequirementManager takes ready values instead of
 * providers.
 */
package com.zendevan.components.login;

import com.zendevan.earthmate.legal.LegalPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginScreenRequirementManager_Factory implements Factory<LoginScreenRequirementManager> {
  private final Provider<LegalPreferences> legalPreferencesProvider;

  private final Provider<LoggedInStatusStore> loggedInStatusStoreProvider;

  private final Provider<LogInManager> logInManagerProvider;

  /**
   * Only stores the providers; nothing is created yet.
   */
  public LoginScreenRequirementManager_Factory(
      Provider<LegalPreferences> legalPreferencesProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<LogInManager> logInManagerProvider) {
    this.legalPreferencesProvider = legalPreferencesProvider;
    this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
    this.logInManagerProvider = logInManagerProvider;
  }

  /**
   * Each call builds a new manager; this factory does not keep the result.
   */
  @Override
  public LoginScreenRequirementManager get() {
    return provideInstance(
        legalPreferencesProvider, loggedInStatusStoreProvider, logInManagerProvider);
  }

  public static LoginScreenRequirementManager_Factory create(
      Provider<LegalPreferences> legalPreferencesProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<LogInManager> logInManagerProvider) {
    return new LoginScreenRequirementManager_Factory(
        legalPreferencesProvider, loggedInStatusStoreProvider, logInManagerProvider);
  }

  /**
   * The manager gets the same LoggedInStatusStore as the activity only if that provider returns a
   * shared object.
   */
  public static LoginScreenRequirementManager provideInstance(
      Provider<LegalPreferences> legalPreferencesProvider,
      Provider<LoggedInStatusStore> loggedInStatusStoreProvider,
      Provider<LogInManager> logInManagerProvider) {
    return new LoginScreenRequirementManager(
        legalPreferencesProvider.get(),
        loggedInStatusStoreProvider.get(),
        logInManagerProvider.get());
  }

  /**
   * The argument order is legal preferences, status store, then log-in manager, the same as the
   * constructor.
   */
  public static LoginScreenRequirementManager newLoginScreenRequirementManager(
      LegalPreferences legalPreferences,
      LoggedInStatusStore loggedInStatusStore,
      LogInManager logInManager) {
    return new LoginScreenRequirementManager(legalPreferences, loggedInStatusStore, logInManager);
  }
}
