/*
 * Map view action for a pan gesture, given as integer x and y offsets and made parcelable.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class PanAction extends MapViewAction implements Parcelable
{
    public PanAction(int dx, int dy)
    {
        super(MapViewAction.ActionType.PanGesture);
        m_dx = dx;
        m_dy = dy;
    }

    final int m_dx;
    final int m_dy;

    // =============================================================================

    @Override
    public String toString()
    {
        return "PanGesture [m_dx=" + m_dx + ", m_dy=" + m_dy + "]";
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
        // Only the offsets are written. The Parcel constructor sets PanGesture itself and must
        // read dx, then dy, in this order.
        p.writeInt(m_dx);
        p.writeInt(m_dy);
    }

    public PanAction(Parcel p)
    {
        super(MapViewAction.ActionType.PanGesture);
        m_dx = p.readInt();
        m_dy = p.readInt();
    }

    /**
     * Static factory that Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PanAction> CREATOR = new Parcelable.Creator<PanAction>()
    {
        @Override
        public PanAction createFromParcel(Parcel p) {return new PanAction(p);}

        @Override
        public PanAction[] newArray(int size) {return new PanAction[size];}
    };
}
