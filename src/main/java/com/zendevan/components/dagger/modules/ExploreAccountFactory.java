/*
 * Provides the LoginPreferences interface by passing a LoginPreferencesImpl, taken from its own
 * provider, to AppServicesModule.bindLoginPreferences. The call path runs from get() to
 * provideExploreAccount, which resolves the implementation, and on to
 * provideExploreAccountFromPreferences, which calls the module and null-checks the result. Whether
 * callers share one LoginPreferencesImpl depends on the supplied provider, because this factory
 * asks it for a value on every get().
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.LoginPreferencesImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes LoginPreferencesImpl as the LoginPreferences interface by way of the module's
 * bindLoginPreferences.
 */
public final class ExploreAccountFactory implements Factory<LoginPreferences> {
  private final AppServicesModule module;

  private final javax.inject.Provider<LoginPreferencesImpl> exploreAccountSharedPreferenceProvider;

  public ExploreAccountFactory(AppServicesModule module,
      Provider<LoginPreferencesImpl> exploreAccountSharedPreferenceProvider) {
    this.module = module;
    this.exploreAccountSharedPreferenceProvider = exploreAccountSharedPreferenceProvider;
  }

  @Override
  public LoginPreferences get() {
    return provideExploreAccount(module, exploreAccountSharedPreferenceProvider);
  }

  public static ExploreAccountFactory create(AppServicesModule module,
      Provider<LoginPreferencesImpl> exploreAccountSharedPreferenceProvider) {
    return new ExploreAccountFactory(module, exploreAccountSharedPreferenceProvider);
  }

  /**
   * Proxies {@link AppServicesModule#bindLoginPreferences(LoginPreferencesImpl)}.
   */
  public static LoginPreferences provideExploreAccount(AppServicesModule instance,
      Provider<LoginPreferencesImpl> exploreAccountSharedPreferenceProvider) {
    return provideExploreAccountFromPreferences(instance, exploreAccountSharedPreferenceProvider.get());
  }

  public static LoginPreferences provideExploreAccountFromPreferences(AppServicesModule instance,
      LoginPreferencesImpl exploreAccountSharedPreference) {
    // A null from bindLoginPreferences is rejected here with a NullPointerException, so anything
    // injected with LoginPreferences through this factory receives a non-null value.
    return Preconditions.checkNotNull(instance.bindLoginPreferences(exploreAccountSharedPreference), "Cannot return null from a non-@Nullable @Provides method");
  }
}
