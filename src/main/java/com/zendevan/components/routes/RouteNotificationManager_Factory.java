/*
 * Factory for RouteNotificationManager. It stores five providers and, on every get, resolves each
 * one and passes the results straight to the constructor, which also registers the notification
 * channel. No field injection follows and nothing is cached, so each get returns a new manager
 * with its own start time and flags.
 */
package com.zendevan.components.routes;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.IntentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RouteNotificationManager_Factory implements Factory<RouteNotificationManager>
{
	private final Provider<NotificationManager> notificationManagerProvider;

	private final Provider<Resources> resourcesProvider;

	private final Provider<IntentFactory> activityIntentsProvider;

	private final Provider<Context> contextProvider;

	/**
	 * Supplies the elapsed-time clock that the manager uses for its alert delay.
	 */
	private final Provider<ElapsedTimeSource> currentTimeProvider;

	/**
	 * Only stores the providers. None of them is called until get.
	 */
	public RouteNotificationManager_Factory(Provider<NotificationManager> notificationManagerProvider,
											Provider<Resources> resourcesProvider,
											Provider<IntentFactory> activityIntentsProvider,
											Provider<Context> contextProvider, Provider<ElapsedTimeSource> currentTimeProvider)
	{

		this.notificationManagerProvider = notificationManagerProvider;
		this.resourcesProvider = resourcesProvider;
		this.activityIntentsProvider = activityIntentsProvider;
		this.contextProvider = contextProvider;
		this.currentTimeProvider = currentTimeProvider;
	}

	/**
	 * Static entry that does the same as calling the constructor.
	 */
	public static RouteNotificationManager_Factory create(Provider<NotificationManager> notificationManagerProvider,
														  Provider<Resources> resourcesProvider,
														  Provider<IntentFactory> activityIntentsProvider,
														  Provider<Context> contextProvider, Provider<ElapsedTimeSource> currentTimeProvider)
	{

		return new RouteNotificationManager_Factory(notificationManagerProvider, resourcesProvider,
			activityIntentsProvider, contextProvider,
			currentTimeProvider);
	}

	public static RouteNotificationManager newInstance(Provider<NotificationManager> notificationManagerProvider,
													   Provider<Resources> resourcesProvider,
													   Provider<IntentFactory> activityIntentsProvider,
													   Provider<Context> contextProvider, Provider<ElapsedTimeSource> currentTimeProvider)
	{

		// Arguments follow the constructor's order: notification manager, resources, intent
		// factory, context, clock.
		return new RouteNotificationManager(notificationManagerProvider.get(), resourcesProvider.get(),
			activityIntentsProvider.get(),
			contextProvider.get(), currentTimeProvider.get());
	}

	@Override
	public RouteNotificationManager get()
	{
		// Delegates to newInstance so that both paths build the manager the same way.
		return newInstance(notificationManagerProvider, resourcesProvider, activityIntentsProvider,
			contextProvider, currentTimeProvider);
	}
}
