/*
 * Dagger factory that builds MessageConverter instances from four providers. get() delegates to
 * newInstance, which pulls one value from each provider and passes them to a new converter. Each
 * call to get() therefore returns a new converter, while create only wraps the providers and makes
 * no converter.
 */
package com.zendevan.components.messaging;

import android.content.Context;

import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.RecipientFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Holds only the providers, so no dependency is resolved until get() is called.
 */
public final class MessageConverterFactory implements Factory<MessageConverter> {
    private final Provider<Context> m_contextProvider;
    private final Provider<DeviceImeiProvider> m_inReachDeviceImeiProvider;
    private final Provider<DeviceConfigurationRepository> m_deviceConfigurationManagerProvider;
    private final Provider<RecipientFactory> m_recipientFactoryProvider;

    public MessageConverterFactory(
            Provider<Context> contextProvider,
            Provider<DeviceImeiProvider> inReachDeviceImeiProvider,
            Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
            Provider<RecipientFactory> m_recipientFactoryProvider) {

        m_contextProvider = contextProvider;
        m_inReachDeviceImeiProvider = inReachDeviceImeiProvider;
        m_deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
        this.m_recipientFactoryProvider = m_recipientFactoryProvider;
    }

    @Override
    public MessageConverter get() {
        return newInstance(m_contextProvider, m_inReachDeviceImeiProvider, m_deviceConfigurationManagerProvider, m_recipientFactoryProvider);
    }

    public static MessageConverterFactory create(
            Provider<Context> contextProvider,
            Provider<DeviceImeiProvider> inReachDeviceImeiProvider,
            Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
            Provider<RecipientFactory> recipientFactoryProvider) {
        return new MessageConverterFactory(
                contextProvider, inReachDeviceImeiProvider, deviceConfigurationManagerProvider, recipientFactoryProvider);
    }

    public static MessageConverter newInstance(
            Provider<Context> contextProvider,
            Provider<DeviceImeiProvider> inReachDeviceImeiProvider,
            Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
            Provider<RecipientFactory> recipientFactoryProvider) {
        // The providers are read in constructor argument order: context, IMEI provider,
        // configuration repository, then recipient factory.
        return new MessageConverter(contextProvider.get(), inReachDeviceImeiProvider.get(), deviceConfigurationManagerProvider.get(), recipientFactoryProvider.get());
    }
}
