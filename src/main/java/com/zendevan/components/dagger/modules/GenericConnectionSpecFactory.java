/*
 * Supplies the ConnectionSpec returned by the static NetworkModule.provideCompatibleConnectionSpec
 * through one stateless shared factory; get() reaches it through provideFromStatic and
 * provideNonNull, which throws NullPointerException on null.
 */
package com.zendevan.components.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.ConnectionSpec;

public final class GenericConnectionSpecFactory implements Factory<ConnectionSpec> {

    /**
     * The factory has no fields, so a single instance serves every caller.
     */
    private static final GenericConnectionSpecFactory INSTANCE = new GenericConnectionSpecFactory();

    public static GenericConnectionSpecFactory instance() {
        return INSTANCE;
    }

    @Override
    public ConnectionSpec get() {
        return provideFromStatic();
    }

    public static ConnectionSpec provideNonNull() {
        return Preconditions.checkNotNull(NetworkModule.provideCompatibleConnectionSpec(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConnectionSpec provideFromStatic() {
        return provideNonNull();
    }
}
