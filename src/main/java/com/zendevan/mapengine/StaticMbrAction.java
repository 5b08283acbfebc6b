/*
 * Map view action carrying a GeoRect bounding rectangle, parceled through GeoRect's own parcel
 * methods.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticMbrAction extends MapViewAction implements Parcelable 
{
    public StaticMbrAction(GeoRect mbr)
    {
        super(MapViewAction.ActionType.StaticMBR);
        m_mbr = mbr;
    }

    final GeoRect m_mbr;

    // =============================================================================

    @Override
    public String toString()
    {
        return "StaticMBR [m_mbr=" + m_mbr + "]";
    }

    // =============================================================================

    // Parcelable implementation:
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags)
    {
        // The rectangle is the whole payload and must be non-null, since the call goes straight to
        // it. GeoRect(Parcel) in the constructor below reads back exactly what this writes.
        m_mbr.writeToParcel(p, flags);
    }

    public StaticMbrAction(Parcel p)
    {
        super(MapViewAction.ActionType.StaticMBR);
        m_mbr = new GeoRect(p);
    }

    /**
     * Static factory that Android uses to recreate instances.
     */
    public static final Parcelable.Creator<StaticMbrAction> CREATOR = new Parcelable.Creator<StaticMbrAction>()
    {
        @Override
        public StaticMbrAction createFromParcel(Parcel p) {return new StaticMbrAction(p);}

        @Override
        public StaticMbrAction[] newArray(int size) {return new StaticMbrAction[size];}
    };
}
