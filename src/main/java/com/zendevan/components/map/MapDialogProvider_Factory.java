/*
 * Constructs a MapDialogProvider directly from an AccountFeatureStore; no providers or instance
 * methods are involved.
 */
package com.zendevan.components.map;

import app.account.sync.AccountFeatureStore;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class MapDialogProvider_Factory implements Factory<MapDialogProvider> {
  public static MapDialogProvider newMapDialogProvider(AccountFeatureStore exploreFeatureManager) {
    return new MapDialogProvider(exploreFeatureManager);
  }
}
