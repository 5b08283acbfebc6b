/*
 * Dagger Factory for WebFirmwareStore: get() passes the web data store, broadcast manager and
 * resources providers to newInstance, which reads one value from each and builds a new store.
 * Separate instances keep separate firmware maps, so a record set on one is not visible through
 * another.
 */
package com.zendevan.components.iridium;

import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zendevan.datacore.web.WebDataStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class WebFirmwareStoreFactory implements Factory<WebFirmwareStore> {
    private final Provider<WebDataStore> webDbProvider;

    private final Provider<LocalBroadcastManager> broadcastManagerProvider;

    private final Provider<Resources> resourcesProvider;

    public WebFirmwareStoreFactory(Provider<WebDataStore> webDbProvider, Provider<LocalBroadcastManager> broadcastManagerProvider, Provider<Resources> resourcesProvider) {
        this.webDbProvider = webDbProvider;
        this.broadcastManagerProvider = broadcastManagerProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static WebFirmwareStoreFactory create(Provider<WebDataStore> webDbProvider, Provider<LocalBroadcastManager> broadcastManagerProvider, Provider<Resources> resourcesProvider) {
        return new WebFirmwareStoreFactory(webDbProvider, broadcastManagerProvider, resourcesProvider);
    }

    public static WebFirmwareStore newInstance(Provider<WebDataStore> webDbProvider, Provider<LocalBroadcastManager> broadcastManagerProvider, Provider<Resources> resourcesProvider) {
        // Each call reads the providers again, so dependencies are resolved per store, not once
        // for the factory.
        return new WebFirmwareStore(webDbProvider.get(), broadcastManagerProvider.get(), resourcesProvider.get());
    }

    @Override
    public WebFirmwareStore get() {
        return newInstance(webDbProvider, broadcastManagerProvider, resourcesProvider);
    }
}
