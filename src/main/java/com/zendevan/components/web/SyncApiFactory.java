/*
 * Builds Retrofit service proxies for the sync, info and login endpoints, each over the caller's
 * OkHttpClient and a base URL forced to end in a slash. The sync and login services register
 * ModelBaseConverterFactory entries ahead of a Moshi converter from createMoshi, so each listed
 * model class is offered to its own converter first and every other type falls through to Moshi.
 * The info service uses only a default Moshi converter. Only createSyncApiService guards against
 * failure, returning null for a null client or a rejected configuration; the other two let
 * Retrofit's exceptions propagate.
 */
package com.zendevan.components.web;

import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.AppReportModel;
import com.zendevan.earthmate.sync.models.ApplicationInfoModel;
import com.zendevan.earthmate.sync.models.ContactsModels;
import com.zendevan.earthmate.sync.models.DeleteRoutesModel;
import com.zendevan.earthmate.sync.models.DeleteWaypointsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsResponseModel;
import com.zendevan.earthmate.sync.models.DeviceModel;
import com.zendevan.earthmate.sync.models.DownloadModel;
import com.zendevan.earthmate.sync.models.InsertTrackResponseModel;
import com.zendevan.earthmate.sync.models.ModelFactories;
import com.zendevan.earthmate.sync.models.NavigatingModel;
import com.zendevan.earthmate.sync.models.NewestTrackPointTimeModel;
import com.zendevan.earthmate.sync.models.PresetMessages;
import com.zendevan.earthmate.sync.models.QuickTextModels;
import com.zendevan.earthmate.sync.models.RoutesResponseModel;
import com.zendevan.earthmate.sync.models.SettingsModel;
import com.zendevan.earthmate.sync.models.SocialResponseModel;
import com.zendevan.earthmate.sync.models.TracksModel;
import com.zendevan.earthmate.sync.models.WaypointsModel;
import com.zendevan.earthmate.sync.models.WaypointsResponseModel;
import com.zendevan.earthmate.sync.models.implementations.AutoValueMoshi_ExploreMoshiAdapterFactory;
import com.zendevan.earthmate.sync.models.implementations.SettingValueAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import timber.log.Timber;

public abstract class SyncApiFactory {
    public static SyncApiService createSyncApiService(OkHttpClient okHttpClient, String baseUrl) {
        // A null client short-circuits to null, so callers must null-check the result instead of
        // expecting an exception.
        if (okHttpClient == null) {
            return null;
        }
        final UrlNormalizer urlNormalizer = new UrlNormalizer();
        try {
            // Retrofit asks converter factories in the order they were added and uses the first
            // that returns a converter, so all ModelBaseConverterFactory entries must stay before
            // the Moshi factory, which claims any type it is asked about. Seven of these entries
            // pass null as the second argument and four pass a trailing 1.
            return new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(urlNormalizer.withTrailingSlash(baseUrl))
                    .addConverterFactory(new ModelBaseConverterFactory(ActivateRequestModel.class, null))
                    .addConverterFactory(new ModelBaseConverterFactory(ActivateResponseModel.class, new ModelFactories.ActivateResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(ApplicationInfoModel.class, new ModelFactories.ApplicationInfo()))
                    .addConverterFactory(new ModelBaseConverterFactory(AppReportModel.class, new ModelFactories.AppReport()))
                    .addConverterFactory(new ModelBaseConverterFactory(ContactsModels.ContactsResponseModel.class, new ModelFactories.ContactsResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(DeleteRoutesModel.class, null, 1))
                    .addConverterFactory(new ModelBaseConverterFactory(DeleteWaypointsModel.class, null, 1))
                    .addConverterFactory(new ModelBaseConverterFactory(DeviceCommandsModel.class, null))
                    .addConverterFactory(new ModelBaseConverterFactory(DeviceCommandsResponseModel.class, new ModelFactories.DeviceCommandsResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(DeviceModel.class, new ModelFactories.Device()))
                    .addConverterFactory(new ModelBaseConverterFactory(DownloadModel.class, null))
                    .addConverterFactory(new ModelBaseConverterFactory(InsertTrackResponseModel.class, new ModelFactories.InsertTrackResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(NavigatingModel.class, null))
                    .addConverterFactory(new ModelBaseConverterFactory(NewestTrackPointTimeModel.class, new ModelFactories.NewestTrackPointTime()))
                    .addConverterFactory(new ModelBaseConverterFactory(PresetMessages.PresetsResponseModel.class, new ModelFactories.PresetsResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(QuickTextModels.QuickTextModel.class, new ModelFactories.QuickText()))
                    .addConverterFactory(new ModelBaseConverterFactory(QuickTextModels.QuickTextsResponseModel.class, new ModelFactories.QuickTextsResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(RoutesResponseModel.class, new ModelFactories.RoutesResponse(), 1))
                    .addConverterFactory(new ModelBaseConverterFactory(SettingsModel.class, new ModelFactories.Settings()))
                    .addConverterFactory(new ModelBaseConverterFactory(SocialResponseModel.class, new ModelFactories.SocialResponse()))
                    .addConverterFactory(new ModelBaseConverterFactory(TracksModel.class, new ModelFactories.Tracks()))
                    .addConverterFactory(new ModelBaseConverterFactory(WaypointsModel.class, null))
                    .addConverterFactory(new ModelBaseConverterFactory(WaypointsResponseModel.class, new ModelFactories.WaypointsResponse(), 1))
                     .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
                    .build()
                    .create(SyncApiService.class);
        }
        catch (IllegalArgumentException e) {
            // IllegalArgumentException from the builder or create, such as one for an unusable
            // base URL, is logged and turned into a null result; other exception types still
            // propagate.
            Timber.e(e);
            return null;
        }
    }

    /**
     * No null check or try here, so Retrofit's exceptions reach the caller. The no-argument
     * MoshiConverterFactory.create() uses a plain Moshi, so these responses get none of the date,
     * setting or checksum adapters from createMoshi.
     */
    public static SyncInfoService createSyncInfoService(OkHttpClient okHttpClient, String baseUrl){
        final UrlNormalizer urlNormalizer = new UrlNormalizer();
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(urlNormalizer.withTrailingSlash(baseUrl))
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(SyncInfoService.class);
    }

    /**
     * Registers only the activation request and response converters ahead of the shared Moshi;
     * like createSyncInfoService it does not catch builder exceptions.
     */
    public static SyncLoginService createSyncLoginService(OkHttpClient okHttpClient, String baseUrl) {
        final UrlNormalizer urlNormalizer = new UrlNormalizer();
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(urlNormalizer.withTrailingSlash(baseUrl))
                .addConverterFactory(new ModelBaseConverterFactory(ActivateRequestModel.class, null))
                .addConverterFactory(new ModelBaseConverterFactory(ActivateResponseModel.class, new ModelFactories.ActivateResponse()))
                .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
                .build()
                .create(SyncLoginService.class);
    }
    
    /**
     * SettingValueAdapter is constructed with a Moshi, and the final instance cannot exist before
     * its own adapters are added, so a first instance holding only the RFC 3339 Date adapter is
     * built and passed in.
     */
    public static Moshi createMoshi() {
        // One adapter instance serves both Moshi builds and SettingValueAdapter, so dates use the
        // same RFC 3339 form everywhere.
        final Rfc3339DateJsonAdapter dateJsonAdapter = new Rfc3339DateJsonAdapter();
        final Moshi base = new Moshi.Builder().add(Date.class, dateJsonAdapter).build();
        final SettingValueAdapter settingValueAdapter = new SettingValueAdapter(dateJsonAdapter, base);
        // Moshi tries adapters in the order added, so settingValueAdapter gets first claim on the
        // types it handles, then Date, CheckSumAdapter, Kotlin reflection and finally the
        // AutoValue factory; KotlinJsonAdapterFactory declines non-Kotlin classes, letting Java
        // AutoValue models reach the last factory.
        return new Moshi.Builder()
                .add(settingValueAdapter)
                .add(Date.class, dateJsonAdapter)
                .add(new CheckSumAdapter())
                .add(new KotlinJsonAdapterFactory())
                .add(new AutoValueMoshi_ExploreMoshiAdapterFactory())
                .build();
    }
}
