/*
 * Pairs an Authorization header value with a sync URL; create builds the
 * ExploreSyncApiServiceInfoImpl that holds both.
 */
package com.zendevan.earthmate.sync;

public abstract class ExploreSyncApiServiceInfo {
    public abstract String getAuthorization();

    public abstract String getSyncUrl();

    public static ExploreSyncApiServiceInfo create(String authorization, String syncUrl) {
        return new ExploreSyncApiServiceInfoImpl(authorization, syncUrl);
    }
}
