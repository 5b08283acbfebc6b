/*
 * Builds a new SppConnectionManager from a context Provider and an adapter Provider on every get,
 * calling both at that moment. Every call therefore gives a separate manager with empty connection
 * maps.
 */
package com.zendevan.components.iridium;

import android.content.Context;

import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SppConnectionManagerFactory implements Factory<SppConnectionManager> {
    private final Provider<Context> contextProvider;
    private final Provider<BluetoothAdapterWrapper> adapterProvider;

    public SppConnectionManagerFactory(Provider<Context> contextProvider,
            Provider<BluetoothAdapterWrapper> adapterProvider) {
        this.contextProvider = contextProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public SppConnectionManager get() {
        return newInstance(contextProvider, adapterProvider);
    }

    public static SppConnectionManagerFactory create(Provider<Context> contextProvider,
            Provider<BluetoothAdapterWrapper> adapterProvider) {
        // Equivalent to the constructor; the Providers are not called yet.
        return new SppConnectionManagerFactory(contextProvider, adapterProvider);
    }

    public static SppConnectionManager newInstance(Provider<Context> context,
            Provider<BluetoothAdapterWrapper> adapter) {
        // Context comes first and the adapter second, matching the manager's constructor.
        return new SppConnectionManager(context.get(), adapter.get());
    }
}
