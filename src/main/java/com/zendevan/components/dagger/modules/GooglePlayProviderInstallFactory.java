/*
 * Supplies a GooglePlayProviderInstall built from the application Context by the static
 * NetworkModule.provideGooglePlayProviderInstall, as a Dagger Factory. Because the module method
 * is static, the factory holds only the Context provider. get() resolves that Context through
 * provideFromProvider and passes it to provideNonNull, which calls the module and throws
 * NullPointerException on a null result.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.earthmate.setup.GooglePlayProviderInstall;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GooglePlayProviderInstallFactory implements Factory<GooglePlayProviderInstall> {
    /**
     * Queried on each get(); nothing from it is cached here.
     */
    private final Provider<Context> applicationContextProvider;

    public GooglePlayProviderInstallFactory(Provider<Context> applicationContextProvider) {
        this.applicationContextProvider = applicationContextProvider;
    }

    @Override
    public GooglePlayProviderInstall get() {
        return provideFromProvider(this.applicationContextProvider);
    }

    public static GooglePlayProviderInstallFactory create(Provider<Context> applicationContextProvider) {
        return new GooglePlayProviderInstallFactory(applicationContextProvider);
    }

    public static GooglePlayProviderInstall provideNonNull(Context context) {
        return Preconditions.checkNotNull(NetworkModule.provideGooglePlayProviderInstall(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static GooglePlayProviderInstall provideFromProvider(Provider<Context> applicationContextProvider) {
        return provideNonNull(applicationContextProvider.get());
    }
}
