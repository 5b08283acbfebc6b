/*
 * Dagger member-injection hook that assigns the formatter into CoordinateDialog's package-private
 * field.
 */
package com.zendevan.components.waypoints;

import com.zendevan.components.map.MapStringFormatter;

public abstract class CoordinateDialogInjector implements dagger.MembersInjector
{
    public static void setMapStringFormatter(
            CoordinateDialog coordinateDialog, MapStringFormatter mapStringFormatter )
    {
        coordinateDialog.m_mapStringFormatter = mapStringFormatter;
    }
}
