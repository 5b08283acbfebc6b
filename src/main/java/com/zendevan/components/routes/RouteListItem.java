package com.zendevan.components.routes;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevan.datacore.routes.IRouteFollower;

/**
 * Represents an object in a list of routes.
 */
public interface RouteListItem
{
    /**
     * @return Route label.
     */
    @NonNull
    String getLabel();

    /**
     * Route type icon.
     */
    @Nullable
    Drawable getIcon();


    /**
     * Route type resource ID.
     */
    int getIconResourceId();

    /**
     * Additional information field.
     */
    @NonNull
    String getDetail();

    /**
     * Sets the route follower for this item.
     */
    void setRouteFollower(@NonNull IRouteFollower follower);
}
