/*
 * Retrofit interface for looking up the sync server address. The three overloads hit the same
 * endpoint and differ only in which query key identifies the caller: an IMEI, a username, or a
 * GUID.
 */
package com.zendevan.components.web;

import com.zendevan.earthmate.sync.models.SyncInfoModel;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SyncInfoService {

    @GET("/V1/SyncURL")
    Call<SyncInfoModel> getSyncUrl(@Query("imei") long imei);

    @GET("/V1/SyncURL")
    Call<SyncInfoModel> getSyncUrl(@Query("username") String username);

    /**
     * The UUID is sent in its standard hyphenated string form through toString.
     */
    @GET("/V1/SyncURL")
    Call<SyncInfoModel> getSyncUrl(@Query("guid") UUID guid);
}
