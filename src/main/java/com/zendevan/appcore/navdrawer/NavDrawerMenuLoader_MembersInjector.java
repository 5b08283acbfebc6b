package com.zendevan.appcore.navdrawer;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.components.login.LogInManager;

/**
 * Sets the injected fields of NavDrawerMenuLoader in place of the generated members injector.
 */
public final class NavDrawerMenuLoader_MembersInjector {
    private NavDrawerMenuLoader_MembersInjector() {
    }

    public static void injectMembers(NavDrawerMenuLoader instance, LogInManager logInManager, FeatureFlags featureFlags) {
        instance.m_logInManager = logInManager;
        instance.m_featureFlags = featureFlags;
    }
}
