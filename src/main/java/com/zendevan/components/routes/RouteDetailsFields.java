/*
 * Lists the fields of the route details screen. Each one pairs a layout view id and a label string
 * with a flag telling whether the field needs the device's current position. RouteDetailsActivity
 * builds one adapter per value and passes GPS fixes only to the flagged fields.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

public enum RouteDetailsFields
{
    Name(false, R.id.field_route_name, R.string.lbl_route_name),
    RouteLegs(false, R.id.field_route_legs, R.string.lbl_route_legs),
    RouteLength(false, R.id.field_route_length, R.string.lbl_route_length),
    CreationDate(false, R.id.field_creation_date, R.string.lbl_creation_date),
    Bearing(true,  R.id.field_bearing,    R.string.bearingTxt),
    Distance(true,  R.id.field_distance,   R.string.distanceTxt);

    private final int viewId;
    private final int labelStrId;
    private final boolean requiresCurrentPos;

    /**
     * The position flag comes first in the argument list, before the view id and the label id.
     */
    RouteDetailsFields(boolean requiresCurrentPos, int viewId, int labelStrId)
    {
        this.viewId         = viewId;
        this.labelStrId     = labelStrId;
        this.requiresCurrentPos = requiresCurrentPos;
    }

    public int getViewId()
    {
        return(viewId);
    }

    public int getLabelStringId()
    {
        return(labelStrId);
    }

    public boolean requiresCurrentPosition()
    {
        return(requiresCurrentPos);
    }

    /**
     * Returns a fresh array in declaration order, the same order as values().
     */
    public static RouteDetailsFields[] getAllFields()
    {
        return(new RouteDetailsFields[]{Name, RouteLegs, RouteLength, CreationDate, Bearing, Distance});
    }
}
