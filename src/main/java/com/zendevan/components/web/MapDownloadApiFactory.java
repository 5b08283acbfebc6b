/*
 * Builds the Retrofit client for the map download API. Moshi is set up with CheckSumAdapter so the
 * hex md5 fields in responses become ByteStrings, the base URL is normalised to end in a slash,
 * and the given OkHttpClient, with its interceptors and timeouts, carries every call.
 */
package com.zendevan.components.web;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class MapDownloadApiFactory {
    public static MapDownloadApiService create(OkHttpClient client, String apiBase) {
        Moshi moshi = new Moshi.Builder()
                .add(new CheckSumAdapter())
                .build();
        // Retrofit rejects a base URL whose path does not end in a slash, so the address is
        // normalised before being passed to the builder.
        String correctedApiBase = new UrlNormalizer().withTrailingSlash(apiBase);
        return new Retrofit.Builder()
                .baseUrl(correctedApiBase)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(MapDownloadApiService.class);
    }
}
