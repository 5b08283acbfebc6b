/*
 * A Dagger factory that constructs a new LoginPreferencesImpl on each get() from four untyped
 * providers: shared preferences, resources, local broadcast manager and the system account
 * provider. newInstance calls every provider and casts its result, so a provider bound to the
 * wrong type fails there with a ClassCastException.
 */
package com.zendevan.appcore;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.login.EarthmateSystemAccountProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginPreferencesImplFactory implements Factory<LoginPreferencesImpl> {
    private final Provider sharedPreferencesProvider;

    private final Provider resourcesProvider;

    private final Provider localBroadcastManagerProvider;

    /**
     * Supplies the EarthmateSystemAccountProvider, which is passed through to the built instance.
     */
    private final Provider systemAccountProvider;

    public LoginPreferencesImplFactory(Provider sharedPreferencesProvider, Provider resourcesProvider, Provider localBroadcastManagerProvider, Provider systemAccountProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.resourcesProvider = resourcesProvider;
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        this.systemAccountProvider = systemAccountProvider;
    }

    @Override
    public LoginPreferencesImpl get() {
        // Nothing is cached; each call builds a separate instance with its own provider lookups.
        return newInstance(this.sharedPreferencesProvider, this.resourcesProvider, this.localBroadcastManagerProvider, this.systemAccountProvider);
    }

    public static LoginPreferencesImplFactory create(Provider sharedPreferencesProvider, Provider resourcesProvider, Provider localBroadcastManagerProvider, Provider systemAccountProvider) {
        return new LoginPreferencesImplFactory(sharedPreferencesProvider, resourcesProvider, localBroadcastManagerProvider, systemAccountProvider);
    }

    public static LoginPreferencesImpl newInstance(Provider sharedPreferencesProvider, Provider resourcesProvider, Provider localBroadcastManagerProvider, Provider systemAccountProvider) {
        // The argument order must match the LoginPreferencesImpl constructor: preferences,
        // resources, broadcast manager, account provider.
        return new LoginPreferencesImpl((SharedPreferences) sharedPreferencesProvider.get(), (Resources) resourcesProvider.get(), (LocalBroadcastManager) localBroadcastManagerProvider.get(), (EarthmateSystemAccountProvider) systemAccountProvider.get());
    }
}
