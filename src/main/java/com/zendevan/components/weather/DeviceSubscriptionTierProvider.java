/*
 * Reports weather availability as a status integer: it returns 1 when the current device
 * configuration's subscriber type is 2 and 0 otherwise. It reads the configuration on every call,
 * so a configuration change takes effect at the next call.
 */
package com.zendevan.components.weather;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

public class DeviceSubscriptionTierProvider implements WeatherStatusProvider
{
	private final DeviceConfigurationRepository m_deviceConfigurationManager;

	public DeviceSubscriptionTierProvider(DeviceConfigurationRepository deviceConfigurationManager)
	{
		m_deviceConfigurationManager = deviceConfigurationManager;
	}

	@Override
	public int getStatus()
	{
		// Weather is only available to subscriber type 2.
		if (m_deviceConfigurationManager.getCurrentConfiguration().subscriberType() != 2)
		{
			return 0;
		}
		return 1;
	}

}
