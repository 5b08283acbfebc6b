/*
 * Wraps a route list item as a FieldAdapter, forwarding value, icon, icon resource and label to
 * it. selectRoute gives the wrapped item the route manager's current follower and then calls
 * notifyObservers.
 */
package com.zendevan.components.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendevan.appcore.FieldAdapter;
import com.zendevan.components.routes.RouteListItem;
import com.zendevan.components.routes.RouteManager;

public class RouteProviderInfoField extends FieldAdapter
{
    private RouteListItem m_provider;
    
    public RouteProviderInfoField(MapRouteInfoItem provider)
    {
        // A MapRouteInfoItem is accepted but kept as a RouteListItem; a null provider makes every
        // getter and selectRoute throw NullPointerException.
        m_provider = provider;
    }

    @Override
    public String getValue(Context context)
    {
        return m_provider.getDetail();
    }

    @Override
    public Drawable getIcon(Context context)
    {
        return m_provider.getIcon();
    }
    
    @Override
    public int getIconResource(Context context)
    {
        return m_provider.getIconResourceId();
    }
    
    @Override
    public String getLabel(Context context)
    {
        return m_provider.getLabel();
    }
    
    public void selectRoute(RouteManager routeManager)
    {
        m_provider.setRouteFollower(routeManager.getStatus().getFollower());
        notifyObservers();
    }
}
