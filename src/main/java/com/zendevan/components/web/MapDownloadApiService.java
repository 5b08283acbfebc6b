/*
 * Retrofit interface for the map download endpoints, built by MapDownloadApiFactory. Every call is
 * a POST with a JSON body, mostly the PackageTypeWithRevision filter list, and the responses
 * decode into the MapDownloadApiModel classes.
 */
package com.zendevan.components.web;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each path begins with a slash, so Retrofit resolves it from the host root and ignores any path
 * part of the base URL.
 */
public interface MapDownloadApiService {
    // getLimitedMapFiles using bounding box and map types
    @POST("/api/4.0/limited-map-files")
    Call<MapDownloadApiModel.LimitedMapFilesResponse> getLimitedMapFiles(
            @Body List<MapDownloadApiModel.PackageTypeWithRevision> packageTypes,
            @Query("bbox") String bbox,
            @Query("includeHunt") Boolean includeHuntAndFish);

    /**
     * The query flag and the filter body are given in the opposite order to getLimitedMapFiles, so
     * check argument positions when calling.
     */
    @POST("/api/4.0/map-types")
    Call<List<MapDownloadApiModel.MapTypeNameModel>> getMapTypes(
            @Query("includeHunt") Boolean includeHuntAndFish,
            @Body List<MapDownloadApiModel.PackageTypeWithRevision> packageTypes);

    @POST("/api/4.0/world-reference-files")
    Call<List<MapDownloadApiModel.Package>> getWorldReferenceFiles(
            @Body List<MapDownloadApiModel.PackageTypeWithRevision> packageTypes);

    /**
     * The server is expected to return packages newer than the id and version triples in the body,
     * limited by the body's type filter.
     */
    @POST("/api/4.0/updates")
    Call<List<MapDownloadApiModel.Package>> postUpdates(@Body MapDownloadApiModel.MapUpdateBodyWithFilter body);
}
