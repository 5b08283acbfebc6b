/*
 * Map view action for a rotation gesture: an angle plus integer x and y offsets, made parcelable.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public class RotateAction extends MapViewAction implements Parcelable
{
    public RotateAction(double angle, int dx, int dy)
    {
        super(MapViewAction.ActionType.RotateGesture);
        m_angle = angle;
        m_dx = dx;
        m_dy = dy;
    }

    final double m_angle;
    final int m_dx;
    final int m_dy;

    // =============================================================================

    @Override
    public String toString()
    {
        // Shows only the angle; the offsets are left out.
        return "RotateGesture [m_angle=" + m_angle + "]";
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
        // Written as double, int, int, and the Parcel constructor must read them in that order.
        // That constructor restores the RotateGesture type itself, since the type is never
        // written.
        p.writeDouble(m_angle);
        p.writeInt(m_dx);
        p.writeInt(m_dy);
    }

    public RotateAction(Parcel p)
    {
        super(MapViewAction.ActionType.RotateGesture);
        m_angle = p.readDouble();
        m_dx = p.readInt();
        m_dy = p.readInt();
    }

    /**
     * Static factory that Android uses to rebuild a RotateAction from a Parcel.
     */
    public static final Parcelable.Creator<RotateAction> CREATOR = new Parcelable.Creator<RotateAction>()
    {
        @Override
        public RotateAction createFromParcel(Parcel p) {return new RotateAction(p);}

        @Override
        public RotateAction[] newArray(int size) {return new RotateAction[size];}
    };
}
