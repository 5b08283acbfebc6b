/*
 * Builds a FirmwareUpdater from five providers in the dependency-injection factory style. The
 * constructor and create only store the providers. newInstance resolves each provider and passes
 * the results to the FirmwareUpdater constructor. Each call to get goes through newInstance, so it
 * returns a new FirmwareUpdater made from whatever the providers give at that moment.
 */
package com.zendevan.components.iridium;

import android.content.Context;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.inreachcore.ChecksumDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirmwareUpdateClientFactory implements Factory<FirmwareUpdater> {
    private final Provider<Context> contextProvider;

    private final Provider<String> threadNameProvider;

    private final Provider<ChecksumDelegate> checksumDelegateProvider;

    private final Provider<EnvironmentResetter> transientComponentManagerProvider;

    private final Provider<ServiceIntentFactory> serviceIntentsProvider;

    /**
     * Stores the providers without resolving them, so nothing is built until get runs.
     */
    public FirmwareUpdateClientFactory(Provider<Context> contextProvider,
                                       Provider<String> threadNameProvider,
                                       Provider<ChecksumDelegate> checksumDelegateProvider,
                                       Provider<EnvironmentResetter> transientComponentManagerProvider,
                                       Provider<ServiceIntentFactory> serviceIntentsProvider) {
        this.contextProvider = contextProvider;
        this.threadNameProvider = threadNameProvider;
        this.checksumDelegateProvider = checksumDelegateProvider;
        this.transientComponentManagerProvider = transientComponentManagerProvider;
        this.serviceIntentsProvider = serviceIntentsProvider;
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static FirmwareUpdateClientFactory create(Provider<Context> contextProvider,
                                                     Provider<String> threadNameProvider,
                                                     Provider<ChecksumDelegate> checksumDelegateProvider,
                                                     Provider<EnvironmentResetter> transientComponentManagerProvider,
                                                     Provider<ServiceIntentFactory> serviceIntentsProvider) {
        return new FirmwareUpdateClientFactory(contextProvider,
                threadNameProvider,
                checksumDelegateProvider,
                transientComponentManagerProvider,
                serviceIntentsProvider);
    }

    /**
     * Each provider's get is called once per build, in the order context, thread name, checksum
     * delegate, EnvironmentResetter and ServiceIntentFactory; that order must match the
     * FirmwareUpdater constructor's parameters.
     */
    public static FirmwareUpdater newInstance(Provider<Context> contextProvider,
                                      Provider<String> threadNameProvider,
                                      Provider<ChecksumDelegate> checksumDelegateProvider,
                                      Provider<EnvironmentResetter> transientComponentManagerProvider,
                                      Provider<ServiceIntentFactory> serviceIntentsProvider) {
        return new FirmwareUpdater(contextProvider.get(),
                threadNameProvider.get(),
                checksumDelegateProvider.get(),
                transientComponentManagerProvider.get(),
                serviceIntentsProvider.get());
    }

    @Override
    public FirmwareUpdater get() {
        return newInstance(contextProvider,
                threadNameProvider,
                checksumDelegateProvider,
                transientComponentManagerProvider,
                serviceIntentsProvider);
    }
}
