/*
 * Fills the three injected fields of a LauncherActivity from the supplied arguments, doing by hand
 * what the generated members injector would do.
 */
package com.zendevan.earthmate;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.LoginScreenRequirementManager;
import com.zendevan.earthmate.setup.GooglePlayProviderInstall;

/**
 * Sets the injected fields of LauncherActivity in place of the generated members injector.
 */
public final class LauncherActivity_MembersInjector {
    /**
     * The private constructor keeps this static-only holder from being instantiated outside the
     * class.
     */
    private LauncherActivity_MembersInjector() {
    }

    /**
     * Any earlier field values are overwritten, and null arguments are stored without being
     * rejected.
     */
    public static void injectMembers(LauncherActivity instance, LoginScreenRequirementManager loginScreenRequirementManager, GooglePlayProviderInstall googlePlayProviderInstall, IntentFactory activityIntents) {
        instance.m_loginScreenRequirementManager = loginScreenRequirementManager;
        instance.m_googlePlayProviderInstall = googlePlayProviderInstall;
        instance.m_activityIntents = activityIntents;
    }
}
