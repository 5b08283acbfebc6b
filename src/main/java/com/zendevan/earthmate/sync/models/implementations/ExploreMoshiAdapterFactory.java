/*
 * Supplies a Moshi adapter factory: create() returns a new
 * AutoValueMoshi_ExploreMoshiAdapterFactory on each call.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonAdapter;

public abstract class ExploreMoshiAdapterFactory implements JsonAdapter.Factory {

    public static JsonAdapter.Factory create() {
        return new AutoValueMoshi_ExploreMoshiAdapterFactory();
    }
}
