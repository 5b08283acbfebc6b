/*
 * A latitude/longitude bounding box around a map tap, used to test whether locations and points
 * fall near it, and passed between components as a Parcelable. aroundPoint builds it in four
 * steps: it projects the tap to screen coordinates, grows a square by distance on every side,
 * deprojects the square's four corners, and takes their bounds. The parcel holds four doubles:
 * top-left latitude and longitude, then bottom-right latitude and longitude.
 */
package com.zendevan.components.map.picking;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.MapProjection;

import java.util.Arrays;

public final class TapRect implements Parcelable {

    public static final Parcelable.Creator<TapRect> CREATOR = new Parcelable.Creator<TapRect>() {
        @Override
        public TapRect createFromParcel(Parcel parcel) {
            return new TapRect(parcel);
        }

        @Override
        public TapRect[] newArray(int i) {
            return new TapRect[i];
        }
    };
    private final GeoRect m_geoRect;

    public TapRect(GeoRect geoRect) {
        this.m_geoRect = geoRect;
    }

    public TapRect(Parcel parcel) {
        double tl_lat = parcel.readDouble();
        double tl_lon = parcel.readDouble();
        double br_lat = parcel.readDouble();
        double br_lon = parcel.readDouble();
        m_geoRect = new GeoRect(new GeoPoint(tl_lat, tl_lon), new GeoPoint(br_lat, br_lon));
    }

    public static TapRect aroundPoint(GeoPoint tapPoint, MapProjection mapProj, int distance) {

        Point pt = new Point();
        mapProj.project(tapPoint.getLatitude(), tapPoint.getLongitude(), pt);

        // A zero-size rectangle at the tap, inset by -distance to grow it. For example, a tap at
        // (100, 200) with distance 20 gives left 80, top 180, right 120 and bottom 220.
        Rect cmperRect = new Rect(pt.x, pt.y, pt.x, pt.y);
        cmperRect.inset(-distance, -distance);

        GeoPoint[] compassPts = new GeoPoint[]{new GeoPoint(), new GeoPoint(), new GeoPoint(), new GeoPoint()};
        mapProj.deproject(cmperRect.left, cmperRect.top, compassPts[0]);
        mapProj.deproject(cmperRect.left, cmperRect.bottom, compassPts[1]);
        mapProj.deproject(cmperRect.right, cmperRect.top, compassPts[2]);
        mapProj.deproject(cmperRect.right, cmperRect.bottom, compassPts[3]);

        // Taking the bounds of all four corners covers the square even where latitude and
        // longitude do not line up with the screen axes.
        GeoRect geoRect = GeoUtils.boundsOf(Arrays.asList(compassPts));
        return new TapRect(geoRect);
    }

    public boolean containsLocation(Location loc) {
        // Takes an android Location, as history items carry, while containsPoint takes a GeoPoint.
        return m_geoRect.contains(loc.getLatitude(), loc.getLongitude());
    }

    public boolean containsPoint(GeoPoint pt) {
        return m_geoRect.containsPoint(pt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the same order the Parcel constructor reads; changing one means changing the
        // other.
        parcel.writeDouble(m_geoRect.m_topLeft.getLatitude());
        parcel.writeDouble(m_geoRect.m_topLeft.getLongitude());
        parcel.writeDouble(m_geoRect.m_bottomRight.getLatitude());
        parcel.writeDouble(m_geoRect.m_bottomRight.getLongitude());
    }

}
