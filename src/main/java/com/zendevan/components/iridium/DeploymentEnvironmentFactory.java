/*
 * Dagger Factory producing an EnvironmentResetter from the application object and a
 * WebServiceHolder. Each get() delegates to newInstance, which reads both providers and builds a
 * new EnvironmentResetter, so repeated calls yield separate resetters.
 */
package com.zendevan.components.iridium;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebServiceHolder;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeploymentEnvironmentFactory implements Factory<EnvironmentResetter> {
    private final Provider<ZendeVanApplication> zendeVanApplicationProvider;

    /**
     * Despite its name, this provider yields the WebServiceHolder passed as the resetter's second
     * argument.
     */
    private final Provider<WebServiceHolder> deploymentEnvironmentManagerProvider;

    public DeploymentEnvironmentFactory(Provider<ZendeVanApplication> zendeVanApplicationProvider, Provider<WebServiceHolder> deploymentEnvironmentManagerProvider) {
        this.zendeVanApplicationProvider = zendeVanApplicationProvider;
        this.deploymentEnvironmentManagerProvider = deploymentEnvironmentManagerProvider;
    }

    public static DeploymentEnvironmentFactory create(Provider<ZendeVanApplication> zendeVanApplicationProvider, Provider<WebServiceHolder> deploymentEnvironmentManagerProvider) {
        return new DeploymentEnvironmentFactory(zendeVanApplicationProvider, deploymentEnvironmentManagerProvider);
    }

    public static EnvironmentResetter newInstance(Provider<ZendeVanApplication> zendeVanApplicationProvider, Provider<WebServiceHolder> deploymentEnvironmentManagerProvider) {
        // Argument order matters: application first, WebServiceHolder second.
        return new EnvironmentResetter(zendeVanApplicationProvider.get(), deploymentEnvironmentManagerProvider.get());
    }

    @Override
    public EnvironmentResetter get() {
        return newInstance(zendeVanApplicationProvider, deploymentEnvironmentManagerProvider);
    }
}
