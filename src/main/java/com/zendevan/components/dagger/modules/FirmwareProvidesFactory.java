/*
 * Static helper that gets an UpdateCheckPolicy from AppBindingsModule for a given
 * UpdateCheckPolicyImpl, and throws through Dagger's Preconditions if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicyImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FirmwareProvidesFactory implements Factory {
     public static UpdateCheckPolicy provideFirmware( AppBindingsModule instance,  UpdateCheckPolicyImpl manager) {
          return Preconditions.checkNotNull(instance.provideUpdateCheckPolicy(manager), "Cannot return null from a non-@Nullable @Provides method");
     }
}
