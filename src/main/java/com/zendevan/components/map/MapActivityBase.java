/*
 * Offers a static setter that stores an IntentFactory into a ManageMapsActivity's
 * m_activityIntents field.
 */
package com.zendevan.components.map;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

public abstract class MapActivityBase implements MembersInjector<ManageMapsActivity> {
    public static void setActivityIntents(ManageMapsActivity target, IntentFactory activityIntents) {
        target.m_activityIntents = activityIntents;
    }
}
