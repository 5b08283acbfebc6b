/*
 * Dagger provider for MapDownloadRepository, the last step of a chain in WebServiceModule. First,
 * createMapDownloadApiService builds the API service from an OkHttpClient and a UrlFactory. Then
 * createMapNetlinkClient wraps that service, together with a DownloadMapper, in a new
 * MapDownloadRepository. get() and provideInstance resolve both inputs and call
 * provideMapNetlinkClient, which throws NullPointerException on null. Because
 * createMapNetlinkClient calls new on each invocation, this factory hands out a new repository for
 * every get().
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.map.netlink.DownloadMapper;
import com.zendevan.components.map.netlink.MapDownloadRepository;
import com.zendevan.components.web.MapDownloadApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapNetlinkClientFactory implements Factory<MapDownloadRepository> {
  private final WebServiceModule module;

  private final Provider<MapDownloadApiService> mapDownloadApiServiceProvider;

  /**
   * Supplies the DownloadMapper that becomes the repository's second constructor argument.
   */
  private final Provider<DownloadMapper> mobileMapsApiParserProvider;

  public MapNetlinkClientFactory(
      WebServiceModule module,
      Provider<MapDownloadApiService> mapDownloadApiServiceProvider,
      Provider<DownloadMapper> mobileMapsApiParserProvider) {
    this.module = module;
    this.mapDownloadApiServiceProvider = mapDownloadApiServiceProvider;
    this.mobileMapsApiParserProvider = mobileMapsApiParserProvider;
  }

  @Override
  public MapDownloadRepository get() {
    // The API service provider is resolved before the mapper.
    return provideMapNetlinkClient(module, mapDownloadApiServiceProvider.get(), mobileMapsApiParserProvider.get());
  }

  public static MapNetlinkClientFactory create(
      WebServiceModule module,
      Provider<MapDownloadApiService> mapDownloadApiServiceProvider,
      Provider<DownloadMapper> mobileMapsApiParserProvider) {
    return new MapNetlinkClientFactory(
        module, mapDownloadApiServiceProvider, mobileMapsApiParserProvider);
  }

  public static MapDownloadRepository provideInstance(
      WebServiceModule module,
      Provider<MapDownloadApiService> mapDownloadApiServiceProvider,
      Provider<DownloadMapper> mobileMapsApiParserProvider) {
    return provideMapNetlinkClient(module, mapDownloadApiServiceProvider.get(), mobileMapsApiParserProvider.get());
  }

  public static MapDownloadRepository provideMapNetlinkClient(
      WebServiceModule instance,
      MapDownloadApiService mapDownloadApiService,
      DownloadMapper mobileMapsApiParser) {
    return Preconditions.checkNotNull(
        instance.createMapNetlinkClient(mapDownloadApiService, mobileMapsApiParser), "Cannot return null from a non-@Nullable @Provides method");
  }
}
