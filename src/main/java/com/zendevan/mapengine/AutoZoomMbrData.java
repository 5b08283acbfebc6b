/*
 * Carries a geographic rectangle as an AutoZoomMBR map action that can travel through an Android
 * Parcel. writeToParcel and the Parcel constructor write and read the same fields in the same
 * order, so a null rectangle comes back as null.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auto-Zoom to fit the given MBR
 */
public class AutoZoomMbrData extends MapViewAction implements Parcelable
{
	/** MBR */
	final GeoRect m_mbr;

	public AutoZoomMbrData(final GeoRect mbr)
	{
		super(MapViewAction.ActionType.AutoZoomMBR);

		m_mbr = mbr;
	}

	@Override
	public String toString()
	{
		return "AutoZoomMBR [m_mbr=" + m_mbr + "]";
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The 1/0 flag goes first so the reader knows whether any GeoRect data follows before it
		// tries to read it.
		dest.writeInt(m_mbr != null ? 1 : 0);
		if (m_mbr != null) {
			m_mbr.writeToParcel(dest, flags);
		}
	}

	/**
	 * Android rebuilds instances through CREATOR, which hands the Parcel to the Parcel
	 * constructor.
	 */
	public static final Creator<AutoZoomMbrData> CREATOR = new Creator<AutoZoomMbrData>() {
		@Override
		public AutoZoomMbrData createFromParcel(Parcel source) {
			return new AutoZoomMbrData(source);
		}

		@Override
		public AutoZoomMbrData[] newArray(int size) {
			return new AutoZoomMbrData[size];
		}
	};

	public AutoZoomMbrData(Parcel source)
	{
		super(MapViewAction.ActionType.AutoZoomMBR);

		if (source.readInt() != 0) {
			m_mbr = new GeoRect(source);
		} else {
			m_mbr = null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
