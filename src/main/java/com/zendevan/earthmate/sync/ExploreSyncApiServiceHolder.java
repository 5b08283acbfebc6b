/*
 * Caches one authenticated SyncApiService and rebuilds it only when the derived credentials or
 * sync URL change. Each call to getAuthenticatedSyncApiService re-reads the account info and login
 * credentials through loadSyncApiServiceInfo and compares the result with the cached
 * ExploreSyncApiServiceInfo. It then reuses the cached service, builds a new one with
 * ExploreSyncApiServiceBuilder, or clears the cache. The two mutable fields always change
 * together.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.GarminCredentials;
import com.zendevan.components.login.util.SSOAuthUtilKt;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.libcore.ObjectEquality;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

/**
 * A factory wrapper that provides web services for syncing Explore features
 */
public class ExploreSyncApiServiceHolder {
    private final OkHttpClient m_unauthenticatedHttpClient;
    private final ExploreAccountManager m_exploreAccountManager;
    private final LogInManager m_logInManager;
    private SyncApiService m_authenticatedSyncApiService;
    private ExploreSyncApiServiceInfo m_exploreSyncApiServiceInfo;

    public ExploreSyncApiServiceHolder(ExploreAccountManager exploreAccountManager, LogInManager logInManager, OkHttpClient unauthenticatedHttpClient) {
        this.m_exploreAccountManager = exploreAccountManager;
        this.m_unauthenticatedHttpClient = unauthenticatedHttpClient;
        this.m_logInManager = logInManager;
    }

    /**
     * SSO credentials take priority: with a sync URL, they yield a token-based header. Otherwise a
     * username and password plus a sync URL yield an HTTP Basic header. The method returns null
     * when the sync URL is missing or neither credential form is complete.
     */
    public final ExploreSyncApiServiceInfo loadSyncApiServiceInfo() {
        ExploreAccountInfo accountInfo = this.m_exploreAccountManager.exploreAccountInfo();
        GarminCredentials garminCredentials = this.m_logInManager.getGarminCredentials();
        String username = accountInfo.username(), password = accountInfo.password(), syncUrl = accountInfo.syncUrl();
        if(garminCredentials != null && syncUrl != null) {
            String authorization = SSOAuthUtilKt.getAccessTokenAuthorization(SSOAuthUtilKt.getAccessTokenFromCredentials(garminCredentials));

            return ExploreSyncApiServiceInfo.create(authorization, syncUrl);
        }
        else if(username != null && password != null && syncUrl != null) {
            String authorization = Credentials.basic(username, password);
            return ExploreSyncApiServiceInfo.create(authorization, syncUrl);
        }
        else {
            return null;
        }
    }

    /**
     * Returns a {@link SyncApiService} instance to use to communicate with the Explore Sync web service
     *
     * @return a {@link SyncApiService} instance having applied the appropriate credentials and starting point for requests
     */
    public SyncApiService getAuthenticatedSyncApiService() {
        ExploreSyncApiServiceInfo oldInfo = this.m_exploreSyncApiServiceInfo, newInfo = this.loadSyncApiServiceInfo();
        // equalsNullSafe treats two nulls as equal, so an unchanged or still-missing login skips
        // the rebuild and returns the cached value.
        if(!ObjectEquality.equalsNullSafe(newInfo, oldInfo)) {
            // build a new service
            if(newInfo != null) {
                this.m_authenticatedSyncApiService = new ExploreSyncApiServiceBuilder(m_unauthenticatedHttpClient, newInfo).createSyncApiService();
                this.m_exploreSyncApiServiceInfo = newInfo;
            }
            else {
                // Logging out or losing the sync URL drops the cached service, so callers receive
                // null and must check for it.
                this.m_authenticatedSyncApiService = null;
                this.m_exploreSyncApiServiceInfo = null;
            }
        }

        return m_authenticatedSyncApiService;
    }
}
