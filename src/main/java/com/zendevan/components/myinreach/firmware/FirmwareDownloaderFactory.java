/*
 * Dagger factory whose get builds a FirmwareUpdateCallbackImpl from a context, the download DAO,
 * the system DownloadManager and a FirmwareDownloadHandler. The factory holds only providers:
 * create wraps them, and get resolves all four on each call and passes them to the constructor in
 * that order.
 */
package com.zendevan.components.myinreach.firmware;

import android.app.DownloadManager;
import android.content.Context;

import com.zendevan.datacore.download.DownloadDao;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FirmwareDownloaderFactory implements Factory<FirmwareUpdateCallbackImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<DownloadDao> downloadDbProvider;

  private final Provider<DownloadManager> systemDownloadManagerProvider;

  /**
   * Supplies the FirmwareDownloadHandler passed as the last constructor argument.
   */
  private final Provider<FirmwareDownloadHandler> firmwareFileManagerProvider;

  public FirmwareDownloaderFactory(Provider<Context> contextProvider,
      Provider<DownloadDao> downloadDbProvider,
      Provider<DownloadManager> systemDownloadManagerProvider,
      Provider<FirmwareDownloadHandler> firmwareFileManagerProvider) {
    this.contextProvider = contextProvider;
    this.downloadDbProvider = downloadDbProvider;
    this.systemDownloadManagerProvider = systemDownloadManagerProvider;
    this.firmwareFileManagerProvider = firmwareFileManagerProvider;
  }

  /**
   * Builds a new instance on every call; whether the dependencies are shared depends on what the
   * providers return.
   */
  @Override
  public FirmwareUpdateCallbackImpl get() {
    return newInstance(contextProvider, downloadDbProvider, systemDownloadManagerProvider, firmwareFileManagerProvider);
  }

  public static FirmwareDownloaderFactory create(Provider<Context> contextProvider,
      Provider<DownloadDao> downloadDbProvider,
      Provider<DownloadManager> systemDownloadManagerProvider,
      Provider<FirmwareDownloadHandler> firmwareFileManagerProvider) {
    return new FirmwareDownloaderFactory(contextProvider, downloadDbProvider, systemDownloadManagerProvider, firmwareFileManagerProvider);
  }

  /**
   * The four values are fetched in argument order just before construction.
   */
  public static FirmwareUpdateCallbackImpl newInstance(Provider<Context> contextProvider,
      Provider<DownloadDao> downloadDbProvider,
      Provider<DownloadManager> systemDownloadManagerProvider,
      Provider<FirmwareDownloadHandler> firmwareFileManagerProvider) {
    return new FirmwareUpdateCallbackImpl(contextProvider.get(), downloadDbProvider.get(),
        systemDownloadManagerProvider.get(), firmwareFileManagerProvider.get());
  }
}
