package com.zendevan.appcore.navdrawer;

import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.components.login.LogInManager;

/**
 * Sets the injected fields of PairedDeviceMenuLoader in place of the generated members injector.
 */
public final class PairedDeviceMenuLoader_MembersInjector {
    private PairedDeviceMenuLoader_MembersInjector() {
    }

    public static void injectMembers(PairedDeviceMenuLoader instance, LogInManager logInManager, IridiumStatusSource pairedInReachRolesProvider) {
        instance.m_logInManager = logInManager;
        instance.m_pairedInReachRolesProvider = pairedInReachRolesProvider;
    }
}
