package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Double-tap gesture at the given offset
 */
public class DoubleTapGestureData extends MapViewAction implements Parcelable {

	/** Offset X in pixels */
	final int m_dx;

	/** Offset Y in pixels */
	final int m_dy;

	/**
	 * Constructor
	 * @param dx	Delta X
	 * @param dy	Delta Y
	 */
	public DoubleTapGestureData(final int dx, final int dy)
	{
		super(MapViewAction.ActionType.DoubleTapGesture);

		m_dx = dx;
		m_dy = dy;
	}

	@Override
	public String toString()
	{
		return "RotateGesture [m_dx=" + m_dx + " m_dy=" + m_dy + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// dx, then dy; the Parcel constructor reads them in the same order.
		dest.writeInt(m_dx);
		dest.writeInt(m_dy);
	}

	/**
	 * Needed for Bundle.getParcelable to rebuild the object in MapViewAction.fromMessage.
	 */
	public static final Creator<DoubleTapGestureData> CREATOR = new Creator<DoubleTapGestureData>() {
		@Override
		public DoubleTapGestureData createFromParcel(Parcel source) {
			return new DoubleTapGestureData(source);
		}

		@Override
		public DoubleTapGestureData[] newArray(int size) {
			return new DoubleTapGestureData[size];
		}
	};

	public DoubleTapGestureData(Parcel source)
	{
		// The type is fixed here, not read from the parcel.
		super(MapViewAction.ActionType.DoubleTapGesture);
		m_dx = source.readInt();
		m_dy = source.readInt();
	}

}
