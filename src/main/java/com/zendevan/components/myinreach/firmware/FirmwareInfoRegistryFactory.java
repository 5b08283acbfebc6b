/*
 * Dagger factory that builds a FirmwareInfoRegistry from three providers. Each get call creates a
 * new registry from the providers' current values, so any single-instance scoping has to come from
 * the surrounding component.
 */
package com.zendevan.components.myinreach.firmware;

import app.storage.file.FileStore;

import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.datacore.web.WebDataStore;

public final class FirmwareInfoRegistryFactory implements dagger.internal.Factory {
    private final javax.inject.Provider downloadDbProvider;
    private final javax.inject.Provider webDbProvider;
    private final javax.inject.Provider filesDirectoryProvider;

    public FirmwareInfoRegistryFactory(javax.inject.Provider downloadDbProvider, javax.inject.Provider webDbProvider, javax.inject.Provider filesDirectoryProvider) {
        this.downloadDbProvider = downloadDbProvider;
        this.webDbProvider = webDbProvider;
        this.filesDirectoryProvider = filesDirectoryProvider;
    }

    @Override
    public FirmwareInfoRegistry get() {
        return newInstance(downloadDbProvider, webDbProvider, filesDirectoryProvider);
    }

    public static FirmwareInfoRegistryFactory create(javax.inject.Provider downloadDbProvider, javax.inject.Provider webDbProvider, javax.inject.Provider filesDirectoryProvider) {
        return new FirmwareInfoRegistryFactory(downloadDbProvider, webDbProvider, filesDirectoryProvider);
    }

    public static FirmwareInfoRegistry newInstance(javax.inject.Provider downloadDbProvider, javax.inject.Provider webDbProvider, javax.inject.Provider filesDirectoryProvider) {
        // The providers are raw, so each value is cast to the constructor's parameter type; a
        // provider of the wrong type fails here with a ClassCastException.
        return new FirmwareInfoRegistry((DownloadDao) downloadDbProvider.get(), (WebDataStore) webDbProvider.get(), (FileStore) filesDirectoryProvider.get());
    }
}
