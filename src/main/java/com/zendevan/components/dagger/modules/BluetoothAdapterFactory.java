/*
 * Adapts ConnectivityModule.provideBluetoothAdapter to a Factory of the platform BluetoothAdapter,
 * resolving a Context from its provider on every get(). Among the ConnectivityModule factories
 * here it is the only one that skips the null check, so on a device without Bluetooth get() itself
 * returns null.
 */
package com.zendevan.components.dagger.modules;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final ConnectivityModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public BluetoothAdapterFactory(ConnectivityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothAdapter get() {
    return provideBluetoothAdapter(module, contextProvider);
  }

  public static BluetoothAdapterFactory create(ConnectivityModule module,
      Provider<Context> contextProvider) {
    return new BluetoothAdapterFactory(module, contextProvider);
  }

  /**
   * Proxies {@link ConnectivityModule#provideBluetoothAdapter(Context)}.
   */
  public static BluetoothAdapter provideBluetoothAdapter(ConnectivityModule instance,
      Provider<Context> contextProvider) {
    // The Context is resolved even though the module method shown never reads it and asks the
    // platform for the default adapter instead.
    return provideBluetoothAdapterFromContext(instance, contextProvider.get());
  }

  public static BluetoothAdapter provideBluetoothAdapterFromContext(ConnectivityModule instance,
      Context context) {
    // Null passes straight through here; ConnectivityModule.provideBluetoothAdapterWrapper turns it into a
    // NoWirelessAdapter.
    return instance.provideBluetoothAdapter(context);
  }
}
