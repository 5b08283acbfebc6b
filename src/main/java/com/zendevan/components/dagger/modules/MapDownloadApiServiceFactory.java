/*
 * Dagger provider for MapDownloadApiService. get() and provideInstance resolve an OkHttpClient and
 * a UrlFactory, and provideMapDownloadApiService hands both to
 * WebServiceModule.createMapDownloadApiService. That module method builds the service with
 * MapDownloadApiFactory.create from the client and urlFactory.mobileMaps(). A null result throws
 * NullPointerException, and nothing is cached in this factory.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.web.MapDownloadApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MapDownloadApiServiceFactory implements Factory<MapDownloadApiService> {
  private final WebServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Only its mobileMaps() value is used, for the map-download endpoint.
   */
  private final Provider<UrlFactory> urlFactoryProvider;

  public MapDownloadApiServiceFactory(
      WebServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.urlFactoryProvider = urlFactoryProvider;
  }

  @Override
  public MapDownloadApiService get() {
    // The client is resolved before the UrlFactory, following argument evaluation order.
    return provideMapDownloadApiService(module, okHttpClientProvider.get(), urlFactoryProvider.get());
  }

  public static MapDownloadApiServiceFactory create(
      WebServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    return new MapDownloadApiServiceFactory(module, okHttpClientProvider, urlFactoryProvider);
  }

  public static MapDownloadApiService provideInstance(
      WebServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    return provideMapDownloadApiService(module, okHttpClientProvider.get(), urlFactoryProvider.get());
  }

  public static MapDownloadApiService provideMapDownloadApiService(
      WebServiceModule instance, OkHttpClient okHttpClient, UrlFactory urlFactory) {
    return Preconditions.checkNotNull(
        instance.createMapDownloadApiService(okHttpClient, urlFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
