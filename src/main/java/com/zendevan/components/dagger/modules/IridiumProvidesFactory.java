/*
 * Static helper that asks AppBindingsModule for a FirmwareUpdateDevice built from a
 * FirmwareUpdater, and throws through Dagger's Preconditions when the result is null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.FirmwareUpdateDevice;
import com.zendevan.components.iridium.FirmwareUpdater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class IridiumProvidesFactory implements Factory {
     public static FirmwareUpdateDevice provideIridium(AppBindingsModule instance, FirmwareUpdater connection) {
          return Preconditions.checkNotNull(instance.provideFirmwareUpdateDevice(connection), "Cannot return null from a non-@Nullable @Provides method");
     }
}
