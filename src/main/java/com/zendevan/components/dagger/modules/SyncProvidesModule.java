/*
 * Offers one static helper that binds a SharedPreferencesDeploymentEnvironmentStore as
 * DeploymentEnvironmentStore through AppServicesModule.bindDeploymentEnvironmentStore, rejecting a
 * null result with a NullPointerException carrying the standard message; the class holds no state.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.sync.DeploymentEnvironmentStore;
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SyncProvidesModule implements Factory<DeploymentEnvironmentStore> {
    public static DeploymentEnvironmentStore provideSync(AppServicesModule instance,
            SharedPreferencesDeploymentEnvironmentStore sync) {
        return Preconditions.checkNotNull(instance.bindDeploymentEnvironmentStore(sync), "Cannot return null from a non-@Nullable @Provides method");
    }
}
