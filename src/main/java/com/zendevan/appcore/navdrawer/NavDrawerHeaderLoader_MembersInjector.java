package com.zendevan.appcore.navdrawer;

import com.zendevan.components.login.LogInManager;

/**
 * Sets the injected fields of NavDrawerHeaderLoader in place of the generated members injector.
 */
public final class NavDrawerHeaderLoader_MembersInjector {
    private NavDrawerHeaderLoader_MembersInjector() {
    }

    public static void injectMembers(NavDrawerHeaderLoader instance, LogInManager logInManager) {
        instance.m_logInManager = logInManager;
    }
}
