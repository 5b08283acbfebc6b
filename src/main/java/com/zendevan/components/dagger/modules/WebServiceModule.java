/*
 * Dagger module for the web layer. Two methods build API services from the injected OkHttpClient
 * and an endpoint value taken from UrlFactory. The third wraps the map-download service, together
 * with a DownloadMapper, in a repository, so the map repository depends on the output of
 * createMapDownloadApiService.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.map.netlink.DownloadMapper;
import com.zendevan.components.map.netlink.MapDownloadRepository;
import com.zendevan.components.web.MapDownloadApiFactory;
import com.zendevan.components.web.MapDownloadApiService;
import com.zendevan.components.web.SyncApiFactory;
import com.zendevan.components.web.SyncInfoService;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

@Module
public class WebServiceModule {

  //endpoint
  @Provides
  public MapDownloadApiService createMapDownloadApiService(OkHttpClient okHttpClient, UrlFactory urlFactory) {
    // mobileMaps() supplies the endpoint for the map service.
    return MapDownloadApiFactory.create(okHttpClient, urlFactory.mobileMaps());
  }

  //client
  @Provides
  public MapDownloadRepository createMapNetlinkClient(MapDownloadApiService mapDownloadApi, DownloadMapper downloadMapper) {
    return new MapDownloadRepository(mapDownloadApi, downloadMapper);
  }

  //endpoint
  @Provides
  public SyncInfoService createSyncInfoService(OkHttpClient okHttpClient, UrlFactory urlFactory) {
    // Uses syncAccountApi() rather than mobileMaps() for this service's endpoint.
    return SyncApiFactory.createSyncInfoService(okHttpClient, urlFactory.syncAccountApi());
  }
}
