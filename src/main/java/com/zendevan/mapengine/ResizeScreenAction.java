/*
 * Map view action carrying a new screen width and height, made parcelable.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class ResizeScreenAction extends MapViewAction implements Parcelable
{
    public ResizeScreenAction(int width, int height)
    {
        super(MapViewAction.ActionType.ResizeScreen);
        m_width = width;
        m_height = height;
    }

    final int m_width;
    final int m_height;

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
        // Width is written before height, and the Parcel constructor reads them in that order. The
        // ResizeScreen type is set by that constructor rather than written. No check is made, so
        // zero or negative sizes pass through.
        p.writeInt(m_width);
        p.writeInt(m_height);
    }

    public ResizeScreenAction(Parcel p)
    {
        super(MapViewAction.ActionType.ResizeScreen);
        m_width = p.readInt();
        m_height = p.readInt();
    }

    /**
     * Static factory that Android uses to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<ResizeScreenAction> CREATOR = new Parcelable.Creator<ResizeScreenAction>()
    {
        @Override
        public ResizeScreenAction createFromParcel(Parcel p) {return new ResizeScreenAction(p);}

        @Override
        public ResizeScreenAction[] newArray(int size) {return new ResizeScreenAction[size];}
    };
}
