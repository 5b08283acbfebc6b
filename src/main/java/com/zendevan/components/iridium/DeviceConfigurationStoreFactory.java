/*
 * Dagger Factory that supplies a DeviceConfigurationStore wired to a DeviceStore, a
 * LocalBroadcastManager and Resources. get() calls newInstance, which takes one value from each
 * provider and constructs a new store. Each store holds its own configuration map and current
 * IMEI, so instances from separate get() calls do not share cached state.
 */
package com.zendevan.components.iridium;

import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zendevan.datacore.devices.DeviceStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceConfigurationStoreFactory implements Factory<DeviceConfigurationStore> {
    private final Provider<DeviceStore> deviceDbProvider;

    private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

    private final Provider<Resources> resourcesProvider;

    public DeviceConfigurationStoreFactory(Provider<DeviceStore> deviceDbProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Resources> resourcesProvider) {
        this.deviceDbProvider = deviceDbProvider;
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static DeviceConfigurationStoreFactory create(Provider<DeviceStore> deviceDbProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Resources> resourcesProvider) {
        return new DeviceConfigurationStoreFactory(deviceDbProvider, localBroadcastManagerProvider, resourcesProvider);
    }

    public static DeviceConfigurationStore newInstance(Provider<DeviceStore> deviceDbProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Resources> resourcesProvider) {
        // Providers are read in constructor order: device store, broadcast manager, resources.
        return new DeviceConfigurationStore(deviceDbProvider.get(), localBroadcastManagerProvider.get(), resourcesProvider.get());
    }

    @Override
    public DeviceConfigurationStore get() {
        return newInstance(deviceDbProvider, localBroadcastManagerProvider, resourcesProvider);
    }
}
