/*
 * Map view action carrying a latitude and longitude tagged as a static-center request. LatLonData
 * holds and parcels the coordinates; this class fixes the action type and supplies the CREATOR.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticCenterAction extends LatLonData
{
    public StaticCenterAction(double latitude, double longitude)
    {
        super(MapViewAction.ActionType.StaticCenter, latitude, longitude);
    }

    public StaticCenterAction(Parcel p)
    {
        super(MapViewAction.ActionType.StaticCenter, p);
    }

    public static final Parcelable.Creator<StaticCenterAction> CREATOR = new Parcelable.Creator<StaticCenterAction>()
    {
        @Override
        public StaticCenterAction createFromParcel(Parcel p)
        {
            return new StaticCenterAction(p);
        }

        @Override
        public StaticCenterAction[] newArray(int size)
        {
            return new StaticCenterAction[size];
        }
    };
}
