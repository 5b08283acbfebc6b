/*
 * Offers one static helper that binds SharedPrefsMapDownloadUiSettings as MapDownloadUiSettings
 * through AppServicesModule.bindMapDownloadUiSettings; a null from the module becomes a
 * NullPointerException carrying the standard message.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.map.netlink.MapDownloadUiSettings;
import com.zendevan.components.map.netlink.SharedPrefsMapDownloadUiSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NetlinkMapModule implements Factory<MapDownloadUiSettings> {
    public static MapDownloadUiSettings provideNetlinkMap(AppServicesModule instance,
            SharedPrefsMapDownloadUiSettings source) {
        return Preconditions.checkNotNull(instance.bindMapDownloadUiSettings(source), "Cannot return null from a non-@Nullable @Provides method");
    }
}
