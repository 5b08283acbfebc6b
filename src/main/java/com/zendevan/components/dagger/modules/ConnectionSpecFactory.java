/*
 * Hands out the ConnectionSpec from the static NetworkModule.provideConnectionSpec through one
 * stateless factory, so no module instance is needed; get() and provideFromStatic both end in
 * provideNonNull's null check.
 */
package com.zendevan.components.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.ConnectionSpec;

public final class ConnectionSpecFactory implements Factory<ConnectionSpec> {

    /**
     * One shared instance is enough because the factory holds no fields.
     */
    private static final ConnectionSpecFactory INSTANCE = new ConnectionSpecFactory();

    public static ConnectionSpecFactory instance() {
        return INSTANCE;
    }

    @Override
    public ConnectionSpec get() {
        return provideFromStatic();
    }

    public static ConnectionSpec provideNonNull() {
        return Preconditions.checkNotNull(NetworkModule.provideConnectionSpec(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConnectionSpec provideFromStatic() {
        return provideNonNull();
    }
}
