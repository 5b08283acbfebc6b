/*
 * Dagger factory that builds a new WirelessIdentityManager on each get, casting the provider's
 * value to DeviceStore. The manager starts with an empty map until loadFromDatabase is called.
 */
package app.pairing;

import com.zendevan.datacore.devices.DeviceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WirelessIdentityManagerFactory implements Factory {

  private final Provider deviceDbProvider;

  public WirelessIdentityManagerFactory(Provider deviceDbProvider) {
    this.deviceDbProvider = deviceDbProvider;
  }

  public static WirelessIdentityManagerFactory create(Provider deviceDbProvider) {
    return new WirelessIdentityManagerFactory(deviceDbProvider);
  }

  public static WirelessIdentityManager newInstance(Provider deviceDbProvider) {
    return new WirelessIdentityManager((DeviceStore) deviceDbProvider.get());
  }

  @Override
  public WirelessIdentityManager get() {
    return newInstance(deviceDbProvider);
  }
}
