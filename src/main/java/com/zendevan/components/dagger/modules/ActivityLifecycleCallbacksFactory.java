/*
 * Static helper that asks AppModule for the activity lifecycle callbacks built from an
 * AppActivityTracker, and throws through Dagger's Preconditions if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import com.zendevan.appcore.AppActivityTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ActivityLifecycleCallbacksFactory implements Factory {
    public static Application.ActivityLifecycleCallbacks provideActivityLifecycleCallbacksNonNull(AppModule module, AppActivityTracker tracker) {
        return Preconditions.checkNotNull(module.provideActivityLifecycleCallbacks(tracker), "Cannot return null from a non-@Nullable @Provides method");
    }
}
