package com.zendevan.earthmate.sync.models;

import java.util.Date;
import java.util.Set;

public interface User
{
	interface Device
	{
		/**
		 * May be null. UserInfo.convertToDeviceRows drops such devices.
		 */
		Long imei();
		int deviceType();
		String displayName();
		/**
		 * May be null. UserInfo substitutes the epoch.
		 */
		Date activationDate();
	}
	interface Feature
	{
		interface Setting
		{
			String id();
			/**
			 * {@code Object} is a {@code Boolean}, {@code Date}, {@code Long}, {@code String}  or {@code null}.
			 */
			Object value();
		}
		String featureId();
		Set<? extends Setting> settings();
	}
	String login();
	String firstName();
	String lastName();
	String displayName();
	Date dateActivated();
	Set<? extends Feature> features();
	abstract Set<? extends Device> devices();
	abstract Set<? extends Device> activatedDevices();
}
