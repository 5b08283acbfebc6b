/*
 * Map view action carrying a latitude and longitude tagged as a next-stop update. LatLonData holds
 * and parcels the coordinates; this class fixes the action type and supplies the CREATOR.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class NextStopAction extends LatLonData
{
    public NextStopAction(double latitude, double longitude)
    {
        super(MapViewAction.ActionType.NextStopUpdate, latitude, longitude);
    }

    public NextStopAction(Parcel p)
    {
        super(MapViewAction.ActionType.NextStopUpdate, p);
    }

    public static final Parcelable.Creator<NextStopAction> CREATOR = new Parcelable.Creator<NextStopAction>()
    {
        @Override
        public NextStopAction createFromParcel(Parcel p)
        {
            return new NextStopAction(p);
        }

        @Override
        public NextStopAction[] newArray(int size)
        {
            return new NextStopAction[size];
        }
    };
}
