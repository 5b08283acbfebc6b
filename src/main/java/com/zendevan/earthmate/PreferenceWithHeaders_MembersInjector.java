package com.zendevan.earthmate;

import com.zendevan.appcore.FeatureFlags;

/**
 * Sets the injected fields of PreferenceWithHeaders in place of the generated members injector.
 */
public final class PreferenceWithHeaders_MembersInjector {
    private PreferenceWithHeaders_MembersInjector() {
    }

    public static void injectMembers(PreferenceWithHeaders instance, FeatureFlags featureFlags) {
        instance.m_featureFlags = featureFlags;
    }
}
