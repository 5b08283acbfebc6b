/*
 * Static helper that hands four OnCreateListener instances to AppModule and returns its list,
 * throwing through Dagger's Preconditions if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.ZendeVanApplication;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AppListFactory  implements Factory {
    /**
     * Four listeners are passed in, and the module returns all four.
     */
    public static List provideAppList(AppModule instance, ZendeVanApplication.OnCreateListener firmwareManager, ZendeVanApplication.OnCreateListener iridiumAutomator, ZendeVanApplication.OnCreateListener reconnectMonitor, ZendeVanApplication.OnCreateListener wakeScreenManager) {
        // The argument order here becomes the list order, because the module keeps the order it is
        // given.
        return Preconditions.checkNotNull(instance.provideApplicationListeners(firmwareManager, iridiumAutomator, reconnectMonitor, wakeScreenManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
