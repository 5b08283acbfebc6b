/*
 * Map view action that requests a particular mag level; it holds one int and is parcelable.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecificMagAction extends MapViewAction implements Parcelable
{
    public SpecificMagAction(int mag)
    {
        super(MapViewAction.ActionType.SpecificMag);
        // No range check is made, so values outside MapScale's MIN_MAG..MAX_MAG (0..17) are stored
        // as given.
        m_mag = mag;
    }

    final int m_mag;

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
        // This single int is the whole payload; the Parcel constructor restores the SpecificMag
        // type.
        p.writeInt(m_mag);
    }

    public SpecificMagAction(Parcel p)
    {
        super(MapViewAction.ActionType.SpecificMag);
        m_mag = p.readInt();
    }

    public static final Parcelable.Creator<SpecificMagAction> CREATOR = new Parcelable.Creator<SpecificMagAction>()
    {
        @Override
        public SpecificMagAction createFromParcel(Parcel p) {return new SpecificMagAction(p);}

        @Override
        public SpecificMagAction[] newArray(int size) {return new SpecificMagAction[size];}
    };
}
