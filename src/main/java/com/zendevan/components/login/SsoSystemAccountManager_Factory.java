/*
 * Supplies SsoSystemAccountManager objects to Dagger from a single AccountManager provider. get
 * resolves that provider and constructs a new manager, while newSsoSystemAccountManager builds one
 * from an AccountManager already in hand.
 */
package com.zendevan.components.login;

import android.accounts.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SsoSystemAccountManager_Factory implements Factory<SsoSystemAccountManager> {
  private final Provider<AccountManager> accountManagerProvider;

  public SsoSystemAccountManager_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SsoSystemAccountManager get() {
    return provideInstance(accountManagerProvider);
  }

  public static SsoSystemAccountManager_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new SsoSystemAccountManager_Factory(accountManagerProvider);
  }

  public static SsoSystemAccountManager newSsoSystemAccountManager(
      AccountManager accountManager) {
    return new SsoSystemAccountManager(accountManager);
  }

  public static SsoSystemAccountManager provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // Resolves the provider on every call, so each result is a new manager wrapping whatever
    // AccountManager the provider returns at that moment.
    return new SsoSystemAccountManager(accountManagerProvider.get());
  }
}
