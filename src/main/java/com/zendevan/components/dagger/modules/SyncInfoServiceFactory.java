/*
 * Null-checks WebServiceModule.createSyncInfoService, which builds a SyncInfoService with
 * SyncApiFactory from the OkHttpClient and urlFactory.syncAccountApi(); a null result throws
 * NullPointerException. The class is abstract, so callers use the static method.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.web.SyncInfoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public  abstract class SyncInfoServiceFactory implements Factory<SyncInfoService> {
  public static SyncInfoService provideSyncInfoService(
      WebServiceModule instance, OkHttpClient okHttpClient, UrlFactory urlFactory) {
    return Preconditions.checkNotNull(
        instance.createSyncInfoService(okHttpClient, urlFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
