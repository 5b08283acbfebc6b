/*
 * Retrofit interface for the device sync API, mostly keyed by a device IMEI. GET calls fetch the
 * user, device, firmware and per-device collections, and POST calls upload models or flags. The
 * two delete calls are sent as POST with a Convert-Method header, which ConvertMethodInterceptor
 * turns into DELETE requests that keep their JSON bodies. Calls typed as ResponseBody hand back
 * the raw, unparsed body.
 */
package com.zendevan.components.web;

import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.ContactsModels;
import com.zendevan.earthmate.sync.models.DeleteRoutesModel;
import com.zendevan.earthmate.sync.models.DeleteWaypointsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsResponseModel;
import com.zendevan.earthmate.sync.models.DeviceModel;
import com.zendevan.earthmate.sync.models.DownloadModel;
import com.zendevan.earthmate.sync.models.InsertTrackResponseModel;
import com.zendevan.earthmate.sync.models.NavigatingModel;
import com.zendevan.earthmate.sync.models.NewestTrackPointTimeModel;
import com.zendevan.earthmate.sync.models.PresetMessages;
import com.zendevan.earthmate.sync.models.QuickTextModels;
import com.zendevan.earthmate.sync.models.RoutesResponseModel;
import com.zendevan.earthmate.sync.models.SocialResponseModel;
import com.zendevan.earthmate.sync.models.TracksModel;
import com.zendevan.earthmate.sync.models.WaypointsModel;
import com.zendevan.earthmate.sync.models.WaypointsResponseModel;
import com.zendevan.earthmate.sync.models.implementations.FirmwareResponseModelImpl;
import com.zendevan.earthmate.sync.models.implementations.UserImpl;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SyncApiService {
    @GET("/V1/Sync/User")
    Call<UserImpl> getUser(@Query("includeUnassignedActiveDevices") Boolean includeUnassignedActiveDevices);

    @GET("/V1/Sync/Device")
    Call<DeviceModel> getDevice(@Query("imei") String deviceImei);

    @GET("/V1/Sync/Firmware/Get")
    Call<FirmwareResponseModelImpl> getFirmware(
            @Query("imei") Long imei,
            @Query("major") String major,
            @Query("minor") String minor,
            @Query("revision") String revision,
            @Query("hMinor") String hMinor);

    @GET("/V1/Sync/Contacts")
    Call<ContactsModels.ContactsResponseModel> getContacts(@Query("imei") long imei);

    @GET("/V1/Sync/Presets")
    Call<PresetMessages.PresetsResponseModel> getPresets(@Query("imei") long imei);

    @GET("/V1/Sync/QuickTexts")
    Call<QuickTextModels.QuickTextsResponseModel> getQuickTexts(@Query("imei") long imei);

    @GET("/V1/Sync/Social")
    Call<SocialResponseModel> getSocial(@Query("imei") long imei);

    @GET("/V1/Sync/Tracks")
    Call<NewestTrackPointTimeModel> getTracks(@Query("imei") long imei);

    /**
     * All three parameters are always sent, and a null modifiedBy is left out by Retrofit.
     */
    @GET("/V1/Sync/Routes")
    Call<RoutesResponseModel> getRoutes(
            @Query("imei") long imei,
            @Query("trackBlockVersion") int trackBlockVersion,
            @Query("modifiedBy") String modifiedBy);

    @GET("/V1/Sync/Plans")
    Call<DeviceCommandsResponseModel> getPlans(@Query("imei") long imei);

    /**
     * The synced flag goes out as the text true or false, and no body is sent, only the query
     * parameters.
     */
    @POST("/V1/Sync/Contacts")
    Call<ResponseBody> postContacts(@Query("imei") long imei, @Query("synced") boolean onlyUpdateFirstReceiveModifiedDate);

    @POST("/V1/Sync/QuickTexts")
    Call<ResponseBody> postQuickTexts(@Query("imei") long imei, @Query("synced") boolean onlyUpdateFirstReceiveModifiedDate);

    /**
     * A raw ResponseBody result is not converted, so the caller has to read or close it.
     */
    @POST("/V1/Sync/Download/AddRecord")
    Call<ResponseBody> postDownload(@Body DownloadModel downloadModel);

    @POST("/V1/Sync/Navigating")
    Call<ResponseBody> postNavigating(@Body NavigatingModel navigatingModel);

    @POST("/V1/Sync/Waypoints")
    Call<WaypointsResponseModel> postWaypoints(@Body WaypointsModel waypointsModel);

    @POST("/V1/Sync/Tracks")
    Call<InsertTrackResponseModel> postTracks(@Body TracksModel tracksModel);

    /**
     * The IMEI goes in the query and the commands go in the body of the same request.
     */
    @POST("/V1/Sync/Plans")
    Call<ResponseBody> postPlans(@Query("imei") long imei, @Body DeviceCommandsModel deviceCommandsModel);

    @POST("/V1/Sync/Activate")
    Call<ActivateResponseModel> postActivate(@Body ActivateRequestModel activateRequestModel);

    /**
     * This header is removed by ConvertMethodInterceptor before sending, and that interceptor must
     * be on the client or the server gets a plain POST.
     */
    @Headers("Convert-Method: DELETE")
    @POST("/V1/Sync/Waypoints")
    Call<ResponseBody> deleteWaypoints(@Query("imei") long imei, @Body DeleteWaypointsModel deleteWaypointsModel);

    @Headers("Convert-Method: DELETE")
    @POST("/V1/Sync/Routes")
    Call<ResponseBody> deleteRoutes(@Query("imei") long imei, @Body DeleteRoutesModel deleteRoutesModel);

    /**
     * tracking and interval are sent as query values with no body, for example
     * tracking=true&interval=10.
     */
    @POST("/V1/Sync/Tracking")
    Call<ResponseBody> postTracking(
            @Query("imei") long imei,
            @Query("tracking") boolean tracking,
            @Query("interval") int interval);
}
