/*
 * Map view action for a pinch gesture: a scale factor plus integer x and y offsets, made
 * parcelable.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class PinchAction extends MapViewAction implements Parcelable
{
    public PinchAction(double factor, int dx, int dy)
    {
        super(MapViewAction.ActionType.PinchGesture);
        m_factor = factor;
        m_dx = dx;
        m_dy = dy;
    }

    final double m_factor;
    final int m_dx;
    final int m_dy;

    // =============================================================================

    @Override
    public String toString()
    {
        // Shows only the factor; the offsets are left out.
        return "PinchGesture [m_factor=" + m_factor + "]";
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
        // The wire order is double, int, int. The Parcel constructor reads the same sequence and
        // restores the gesture type itself, since the type is not written.
        p.writeDouble(m_factor);
        p.writeInt(m_dx);
        p.writeInt(m_dy);
    }

    public PinchAction(Parcel p)
    {
        super(MapViewAction.ActionType.PinchGesture);
        m_factor = p.readDouble();
        m_dx = p.readInt();
        m_dy = p.readInt();
    }

    /**
     * Static factory that Android uses to rebuild a PinchAction from a Parcel.
     */
    public static final Parcelable.Creator<PinchAction> CREATOR = new Parcelable.Creator<PinchAction>()
    {
        @Override
        public PinchAction createFromParcel(Parcel p) {return new PinchAction(p);}

        @Override
        public PinchAction[] newArray(int size) {return new PinchAction[size];}
    };
}
