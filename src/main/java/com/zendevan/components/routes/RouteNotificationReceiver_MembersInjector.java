/*
 * Static setter that writes an IntentFactory into the package-visible m_activityIntents field of a
 * RouteNotificationReceiver, without a null check or any other injection.
 */
package com.zendevan.components.routes;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

@SuppressWarnings("MissingClinitMethod")
public abstract class RouteNotificationReceiver_MembersInjector implements MembersInjector<RouteNotificationReceiver>
{
	public static void injectActivityIntents(RouteNotificationReceiver instance,
		IntentFactory m_activityIntents)
	{
		instance.m_activityIntents = m_activityIntents;
	}
}
