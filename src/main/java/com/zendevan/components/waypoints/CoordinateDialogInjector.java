package com.zendevan.components.waypoints;

import com.zendevan.components.map.MapStringFormatter;

/**
 * Sets the package-private formatter field that onAttach passes to the controller.
 */
public abstract class CoordinateDialogInjector implements e2.a_2
{
    public static void setMapStringFormatter(
            CoordinateDialog coordinateDialog, MapStringFormatter mapStringFormatter )
    {
        coordinateDialog.m_mapStringFormatter = mapStringFormatter;
    }
}
