/*
 * Dagger factory that builds FirmwareDownloadHandler instances from a file store provider and a
 * download DAO provider.
 */
package com.zendevan.components.myinreach.firmware;

import app.storage.file.FileStore;

import com.zendevan.datacore.download.DownloadDao;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FirmwareDownloadHandlerFactory implements Factory<FirmwareDownloadHandler> {
  private final Provider<FileStore> filesDirectoryProvider;

  private final Provider<DownloadDao> downloadDbProvider;

  public FirmwareDownloadHandlerFactory(Provider<FileStore> filesDirectoryProvider,
      Provider<DownloadDao> downloadDbProvider) {
    this.filesDirectoryProvider = filesDirectoryProvider;
    this.downloadDbProvider = downloadDbProvider;
  }

  /**
   * Each call asks both providers again and constructs a new handler, so nothing is cached here.
   */
  @Override
  public FirmwareDownloadHandler get() {
    return newInstance(filesDirectoryProvider, downloadDbProvider);
  }

  public static FirmwareDownloadHandlerFactory create(Provider<FileStore> filesDirectoryProvider,
      Provider<DownloadDao> downloadDbProvider) {
    return new FirmwareDownloadHandlerFactory(filesDirectoryProvider, downloadDbProvider);
  }

  /**
   * Resolves the providers only here, not when the factory is created.
   */
  public static FirmwareDownloadHandler newInstance(Provider<FileStore> filesDirectoryProvider,
      Provider<DownloadDao> downloadDbProvider) {
    return new FirmwareDownloadHandler(filesDirectoryProvider.get(), downloadDbProvider.get());
  }
}
