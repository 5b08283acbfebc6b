/*
 * Holds the navigation view and the four add-location option rows found in an inflated layout.
 * Only the navigation view is checked, so a missing option row is stored as null, and code that
 * uses a row must allow for that.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Views binding holder for Location Options
 */
public final class LocationOptionsViews
{

    /**
     * The only view whose absence raises InflateException.
     */
    final NavigationView navigationView;
    final LinearLayout useMyLocationOption;
    final LinearLayout selectFromMapOption;
    final LinearLayout selectFromWaypointsOption;
    final LinearLayout enterCoordinatesOption;

    public LocationOptionsViews(View root)
    {
        navigationView = (NavigationView) root.findViewById(R.id.add_location_options_view);
        useMyLocationOption = (LinearLayout) root.findViewById(R.id.add_location_menu_my_location);
        selectFromMapOption = (LinearLayout) root.findViewById(R.id.add_location_menu_select_from_map);
        selectFromWaypointsOption = (LinearLayout) root.findViewById(R.id.add_location_menu_select_from_waypoints);
        enterCoordinatesOption = (LinearLayout) root.findViewById(R.id.add_location_menu_enter_coordinates);

        if (navigationView == null)
        {
            throw new InflateException("inflation error");
        }
    }
}
