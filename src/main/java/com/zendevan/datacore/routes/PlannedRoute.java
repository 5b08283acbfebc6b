/*
 * A parcelable planned route record holding id, name, track id and source, start coordinates,
 * colors, created and updated dates, and visibility, sync and hidden flags. Only the four flags
 * can change after construction. writeToParcel and the Parcel constructor must write and read
 * fields in the same order, with the track source as its int value, dates as epoch milliseconds
 * and booleans as 1 or 0.
 */
package com.zendevan.datacore.routes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PlannedRoute implements Parcelable {
    /**
     * Field index constants from PR_Id at 0 to PR_TrackSource at 13; PR_Max equals the last index,
     * 13.
     */
    public static final int PR_Id = 0;
    public static final int PR_Name = 1;
    public static final int PR_TrackId = 2;
    public static final int PR_StartLatitude = 3;
    public static final int PR_StartLongitude = 4;
    public static final int PR_Color = 5;
    public static final int PR_BorderColor = 6;
    public static final int PR_CreatedDate = 7;
    public static final int PR_UpdatedDate = 8;
    public static final int PR_IsVisible = 9;
    public static final int PR_IsSyncedWithInReach = 10;
    public static final int PR_IsSyncedWithWeb = 11;
    public static final int PR_IsHidden = 12;
    public static final int PR_TrackSource = 13;
    public static final int PR_Max = 13;

    /**
     * Parcel factory; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<PlannedRoute> CREATOR = new Creator<PlannedRoute>() {
        @Override
        public PlannedRoute createFromParcel(Parcel source) {
            return new PlannedRoute(source);
        }

        @Override
        public PlannedRoute[] newArray(int size) {
            return new PlannedRoute[size];
        }
    };

    private int m_routeId = 0;
    private String m_name = null;

    private int m_trackId = 0;
    /**
     * These defaults are overwritten, since both constructors set every field.
     */
    private TrackSource m_trackSource = TrackSource.inReach;
    private double m_startLat = 0.0;
    private double m_startLon = 0.0;
    private Date m_createdDate = null;
    private Date m_updatedDate = null;
    private int m_color = 0;
    private int m_borderColor = 0;

    private boolean m_isVisible = true;
    private boolean m_isSyncedWithInReach;
    private boolean m_isSyncedWithWeb;

    private boolean m_isHidden = false;

    public PlannedRoute(
            int id, String name,
            int trackId, TrackSource trackSource,
            double startLat, double startLon, Date createdDate, Date updatedDate,
            int color, int borderColor, boolean isVisible,
            boolean isSyncedWithInReach, boolean isSyncedWithWeb,
            boolean isHidden) {
        m_routeId = id;
        m_name = name;

        m_trackId = trackId;
        m_trackSource = trackSource;
        m_startLat = startLat;
        m_startLon = startLon;
        m_createdDate = createdDate;
        m_updatedDate = updatedDate;
        m_color = color;
        m_borderColor = borderColor;

        m_isVisible = isVisible;
        m_isSyncedWithInReach = isSyncedWithInReach;
        m_isSyncedWithWeb = isSyncedWithWeb;

        m_isHidden = isHidden;
    }

    public int getBorderColor() {
        return m_borderColor;
    }

    public int getColor() {
        return m_color;
    }

    public Date getCreatedDate() {
        return m_createdDate;
    }

    public boolean isHidden() {
        return m_isHidden;
    }

    public boolean isSyncedWithInReach() {
        return m_isSyncedWithInReach;
    }

    public boolean isSyncedWithWeb() {
        return m_isSyncedWithWeb;
    }

    public boolean isVisible() {
        return m_isVisible;
    }

    public String getName() {
        return m_name;
    }

    public int getRouteId() {
        return m_routeId;
    }

    public double getStartLatitude() {
        return m_startLat;
    }

    public double getStartLongitude() {
        return m_startLon;
    }

    public int getTrackId() {
        return m_trackId;
    }

    public TrackSource getTrackSource() {
        return m_trackSource;
    }

    public Date getUpdatedDate() {
        return m_updatedDate;
    }

    public void setHidden(boolean isHidden) {
        m_isHidden = isHidden;
    }

    public void setSyncedWithInReach(boolean isSyncedWithInReach) {
        m_isSyncedWithInReach = isSyncedWithInReach;
    }

    public void setSyncedWithWeb(boolean isSyncedWithWeb) {
        m_isSyncedWithWeb = isSyncedWithWeb;
    }

    public void setVisible(boolean isVisible) {
        m_isVisible = isVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_routeId);
        dest.writeString(m_name);

        dest.writeInt(m_trackId);
        // The enum is written as its int value and restored with fromValue.
        dest.writeInt(m_trackSource.getValue());
        dest.writeDouble(m_startLat);
        dest.writeDouble(m_startLon);
        // Dates are written as epoch milliseconds, so both must be non-null here, as must
        // m_trackSource above.
        dest.writeLong(m_createdDate.getTime());
        dest.writeLong(m_updatedDate.getTime());
        dest.writeInt(m_color);
        dest.writeInt(m_borderColor);

        // Booleans are written as 1 or 0 in the order visible, synced with inReach, synced with
        // web, hidden.
        dest.writeInt(m_isVisible ? 1 : 0);
        dest.writeInt(m_isSyncedWithInReach ? 1 : 0);
        dest.writeInt(m_isSyncedWithWeb ? 1 : 0);
        dest.writeInt(m_isHidden ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would shift every
     * later field.
     */
    public PlannedRoute(Parcel in) {
        m_routeId = in.readInt();
        m_name = in.readString();
        m_trackId = in.readInt();
        m_trackSource = TrackSource.fromValue(in.readInt());
        m_startLat = in.readDouble();
        m_startLon = in.readDouble();
        m_createdDate = new Date(in.readLong());
        m_updatedDate = new Date(in.readLong());
        m_color = in.readInt();
        m_borderColor = in.readInt();
        // Any nonzero int counts as true, so the 1 that writeToParcel writes reads back as true.
        m_isVisible = in.readInt() == 0 ? false : true;
        m_isSyncedWithInReach = in.readInt() == 0 ? false : true;
        m_isSyncedWithWeb = in.readInt() == 0 ? false : true;
        m_isHidden = in.readInt() == 0 ? false : true;
    }

    /**
     * Where the route's track comes from, carried in parcels as its int value.
     */
    public enum TrackSource {
        inReach(0),
        Standalone(1);

        private final int m_value;
        private TrackSource(int value) {
            m_value = value;
        }

        /**
         * Same constants in the same order as values().
         */
        public static TrackSource[] getAll() {
            return new TrackSource[]{inReach, Standalone};
        }

        /**
         * Linear search over the constants by value; any value with no match, such as 7, falls
         * back to inReach rather than failing.
         */
        public static TrackSource fromValue(int value) {
            for(TrackSource trackSource : values()) {
                if (trackSource.m_value == value) {
                    return trackSource;
                }
            }

            return inReach;
        }

        public int getValue() {
            return m_value;
        }
    }
}
