/*
 * Diff callback for lists of route items. Rows match by id, and a changed row reports a bitmask of
 * the displayed fields that differ, so the adapter can rebind only those parts.
 */
package com.zendevan.components.routes;

import com.zendevan.appcore.ListDiffCallback;

public class RouteDiffCallback extends ListDiffCallback
{
    /**
     * Number of flag bits getChangePayload can set: bits 0 to 4.
     */
    public static final int NUM_CHANGE_FIELDS = 5;

    @Override
    public boolean areItemsTheSame( int oldItemPosition, int newItemPosition ) {
        RouteItem oldRoute = (RouteItem)oldItems.get( oldItemPosition );
        RouteItem newRoute = (RouteItem)newItems.get( newItemPosition );
        return oldRoute.getId() == newRoute.getId();
    }

    @Override
    public Object getChangePayload( int oldItemPosition, int newItemPosition )
    {
        RouteItem oldRoute = (RouteItem)oldItems.get( oldItemPosition );
        RouteItem newRoute = (RouteItem)newItems.get( newItemPosition );

        // Example: a route that is renamed and changes its active state gives 1<<1 | 1<<4 = 18. An
        // unchanged route returns null instead of 0.
        int diff = 0;

        // bit flags for other view changes
        if( oldRoute.getColor() != newRoute.getColor() )
            diff |= 1;
        if( !oldRoute.getName().equals( newRoute.getName() ) )
            diff |= 1 << 1;
        if( !oldRoute.getDistance().equals( newRoute.getDistance() ) )
            diff |= 1 << 2;
        if( oldRoute.getBearing() != newRoute.getBearing() )
            diff |= 1 << 3;
        if( oldRoute.isActive() != newRoute.isActive() )
            diff |= 1 << 4;

        // nothing has changed
        if( diff == 0 )
            return null;

        // return bit flags of whatever has changed
        return diff;
    }
}
