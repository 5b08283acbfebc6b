/*
 * Supplies a BluetoothAdapterWrapper by taking a BluetoothAdapter from its provider and passing it
 * to ConnectivityModule.provideBluetoothAdapterWrapper. The adapter is null on devices without
 * Bluetooth; the module then returns a new NoWirelessAdapter, so the null check here still passes,
 * while a real adapter goes through WirelessAdapterBase.create. The module is called again on each
 * get().
 */
package com.zendevan.components.dagger.modules;

import android.bluetooth.BluetoothAdapter;

import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InReachCoreFactory implements Factory<BluetoothAdapterWrapper> {
  private final ConnectivityModule module;

  private final javax.inject.Provider<BluetoothAdapter> bluetoothAdapterProvider;

  public InReachCoreFactory(ConnectivityModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    this.module = module;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
  }

  @Override
  public BluetoothAdapterWrapper get() {
    return provideBluetoothAdapterWrapper(module, bluetoothAdapterProvider);
  }

  public static InReachCoreFactory create(ConnectivityModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    return new InReachCoreFactory(module, bluetoothAdapterProvider);
  }

  /**
   * Proxies {@link ConnectivityModule#provideBluetoothAdapterWrapper(BluetoothAdapter)}.
   */
  public static BluetoothAdapterWrapper provideBluetoothAdapterWrapper(ConnectivityModule instance,
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    // Reading the adapter provider here instead of in the constructor defers that lookup until a
    // wrapper is actually requested.
    return provideBluetoothAdapterWrapperFromAdapter(instance, bluetoothAdapterProvider.get());
  }

  public static BluetoothAdapterWrapper provideBluetoothAdapterWrapperFromAdapter(ConnectivityModule instance,
      BluetoothAdapter bluetoothAdapter) {
    return Preconditions.checkNotNull(instance.provideBluetoothAdapterWrapper(bluetoothAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
