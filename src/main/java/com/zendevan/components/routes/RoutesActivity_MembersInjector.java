/*
 * Static setters, one for each injected RoutesActivity field. Each assigns the given object
 * directly to the matching package-visible field without checks. The setters do not depend on each
 * other, so the caller can apply them in any order.
 */
package com.zendevan.components.routes;

import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.map.MapStringFormatter;

import dagger.MembersInjector;

@SuppressWarnings("MissingClinitMethod")
public abstract class RoutesActivity_MembersInjector implements MembersInjector<RoutesActivity>
{
	public static void injectHasInReach(RoutesActivity instance, HasInReach m_hasInReach)
	{
		instance.m_hasInReach = m_hasInReach;
	}

	public static void injectMapStringFormatter(RoutesActivity instance,
		MapStringFormatter m_mapStringFormatter)
	{
		instance.m_mapStringFormatter = m_mapStringFormatter;
	}

	public static void injectRouteManager(RoutesActivity instance, RouteManager m_routeManager)
	{
		instance.m_routeManager = m_routeManager;
	}

	public static void injectRoutesListViewModelFactory(RoutesActivity instance,
		RouteItemsFactory m_routesListViewModelFactory)
	{
		instance.m_routesListViewModelFactory = m_routesListViewModelFactory;
	}
}
