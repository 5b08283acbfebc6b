/*
 * Retrofit interface for sync calls made during login. Each method takes the Authorization header
 * as an explicit argument because no stored credential is available yet, and the paths match some
 * SyncApiService endpoints but also include the V2 account creation endpoints.
 */
package com.zendevan.components.web;

import com.zendevan.components.login.util.CreateExploreAccountResponse;
import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.implementations.UserImpl;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SyncLoginService {
    /**
     * This is the same endpoint as SyncApiService.getUser, but the credential is passed per call
     * rather than added by the client.
     */
    @GET("/V1/Sync/User")
    public Call<UserImpl> getUser(@Header("Authorization") String authorization,
                                             @Query("includeUnassignedActiveDevices") Boolean includeUnassignedActiveDevices);

    @POST("/V1/Sync/Activate")
    Call<ActivateResponseModel> postActivate(@Header("Authorization") String authorization, @Body ActivateRequestModel activateRequestModel);

    /**
     * Account creation returns a response model that includes a job id, which is then polled
     * through checkExploreUserCreateStatus.
     */
    @POST("/V2/Sync/Account/CreateExploreAccount")
    Call<CreateExploreAccountResponse> createExploreAccount(@Header("Authorization") String authorization);

    @POST("/V2/Sync/Account/CheckExploreUserCreateStatus")
    Call<Integer> checkExploreUserCreateStatus(@Header("Authorization") String authorization, @Query("jobId") Integer jobId);

}
