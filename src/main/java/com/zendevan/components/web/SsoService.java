/*
 * Retrofit interface for single sign-on. requestToken posts a form to get a token model, and login
 * exchanges a login token for a service ticket.
 */
package com.zendevan.components.web;

import com.zendevan.components.login.util.ItServiceUrlServiceTicket;
import com.zendevan.earthmate.sync.models.SsoServiceTokenModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SsoService {
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    @POST("/sso/requestToken")
    Call<SsoServiceTokenModel> requestToken(
            @Field("accesstoken") String it3AccessToken,
            @Query("customerGUID") String customerGuid,
            @Query("appid") String appId,
            @Query("service") String serviceUrl,
            @Field("mfaToken") String mfaToken,
            @Field("version") String version,
            @Field("username") String username,
            @Field("password") String password);

    /**
     * Without a leading slash this path is resolved relative to the base URL's path, unlike
     * requestToken.
     */
    @GET("sso/login")
    Call<ItServiceUrlServiceTicket> login(
            @Query("logintoken") String loginToken,
            @Query("service") String serviceUrl);
}
