/*
 * Static setters that assign an IntentFactory, a ServiceIntentFactory and a view-model factory
 * provider straight into a CloudStorageActivity's fields. The abstract class has no instance
 * members, so it is used only through these static methods.
 */
package com.zendevan.earthmate.sync.cloudstorage;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import dagger.MembersInjector;

public abstract class CloudStorageActivityInjector implements MembersInjector<CloudStorageActivity> {
    public static void setActivityIntents(CloudStorageActivity instance, IntentFactory activityIntents) {
        instance.activityIntents = activityIntents;
    }

    public static void setServiceIntents(CloudStorageActivity instance, ServiceIntentFactory serviceIntents) {
        instance.serviceIntents = serviceIntents;
    }

    public static void setViewModelFactory(CloudStorageActivity instance, CloudStorageViewModelFactoryProvider viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
