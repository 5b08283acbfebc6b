package com.zendevan.components.map;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

/**
 * Sets the fields of ManageMapsActivity that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class ManageMapsActivity_MembersInjector implements MembersInjector<ManageMapsActivity> {
    public static void injectActivityIntents(ManageMapsActivity instance, IntentFactory activityIntents) {
        instance.m_activityIntents = activityIntents;
    }
}
