/*
 * Writes the web service holder and the feature store straight into the two package-private
 * MapSelectionFragment fields through static setters, storing each reference as given.
 */
package com.zendevan.components.map.netlink;

import app.account.sync.AccountFeatureStore;

import com.zendevan.earthmate.WebServiceHolder;

// Injector for com.zendevan.components.map.netlink.MapSelectionFragment
public abstract class MapSelectionFragmentInjector implements dagger.MembersInjector {
  public static void injectDeploymentEnvironmentManager(MapSelectionFragment instance,
      WebServiceHolder deploymentEnvironmentManager) {
    instance.m_deploymentEnvironmentManager = deploymentEnvironmentManager;
  }

  public static void injectExploreFeatureManager(MapSelectionFragment instance,
      AccountFeatureStore exploreFeatureManager) {
    instance.m_exploreFeatureManager = exploreFeatureManager;
  }
}
