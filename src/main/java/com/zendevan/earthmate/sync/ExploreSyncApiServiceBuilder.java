/*
 * Builds a SyncApiService whose HTTP client attaches an Authorization header to its requests.
 * createSyncApiService derives an authenticated client from the shared unauthenticated one and
 * pairs it with the sync URL. Both the header value and the URL come from the
 * ExploreSyncApiServiceInfo given at construction.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.web.AddHeaderInterceptor;
import com.zendevan.components.web.SyncApiFactory;
import com.zendevan.components.web.SyncApiService;

import okhttp3.OkHttpClient;

public final class ExploreSyncApiServiceBuilder {
    private final OkHttpClient m_unauthenticatedHttpClient;
    private final ExploreSyncApiServiceInfo m_exploreSyncApiServiceInfo;

    public ExploreSyncApiServiceBuilder(OkHttpClient unauthenticatedHttpClient, ExploreSyncApiServiceInfo exploreSyncApiServiceInfo) {
        this.m_exploreSyncApiServiceInfo = exploreSyncApiServiceInfo;
        this.m_unauthenticatedHttpClient = unauthenticatedHttpClient;
    }

    public final OkHttpClient buildAuthenticatedClient() {
        final String authorization = this.m_exploreSyncApiServiceInfo.getAuthorization();
        // newBuilder keeps the base client's pools and settings, so the shared base client itself
        // never gains the header.
        OkHttpClient.Builder clientBuilder = m_unauthenticatedHttpClient.newBuilder();

        clientBuilder.addInterceptor(new AddHeaderInterceptor("Authorization", authorization));

        return clientBuilder.build();
    }

    public SyncApiService createSyncApiService() {
        String syncUrl = this.m_exploreSyncApiServiceInfo.getSyncUrl();
        return SyncApiFactory.createSyncApiService(this.buildAuthenticatedClient(), syncUrl);
    }
}
