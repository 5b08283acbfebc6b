/*
 * Offers one static helper that turns a SharedPrefsNavDrawerPreferences into the
 * NavDrawerPreferences interface through AppServicesModule.bindNavDrawerPreferences; a null return
 * becomes a NullPointerException, so the helper never returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.messaging.NavDrawerPreferences;
import com.zendevan.components.messaging.SharedPrefsNavDrawerPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MessagingRouterModule implements Factory<NavDrawerPreferences> {
    public static NavDrawerPreferences provideMessagingRouter(AppServicesModule instance,
            SharedPrefsNavDrawerPreferences source) {
        return Preconditions.checkNotNull(instance.bindNavDrawerPreferences(source), "Cannot return null from a non-@Nullable @Provides method");
    }
}
