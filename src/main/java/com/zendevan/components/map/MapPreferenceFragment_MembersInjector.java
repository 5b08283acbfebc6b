/*
 * Writes the injected HasInReach into the preference fragment's package-visible field.
 */
package com.zendevan.components.map;

import com.zendevan.components.iridium.HasInReach;

public abstract class MapPreferenceFragment_MembersInjector implements dagger.MembersInjector {
    public static void injectHasInReach(MapPreferenceFragment instance, HasInReach value) {
        instance.m_hasInReach = value;
    }
}
