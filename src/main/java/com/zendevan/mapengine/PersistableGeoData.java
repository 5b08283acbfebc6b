package com.zendevan.mapengine;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Outer type only holds the NaN default shared by the nested load() methods; the nested classes
 * store doubles as raw long bits because SharedPreferences has no double type.
 */
public abstract class PersistableGeoData
{

    // long bits of a NaN, used as the default when reading persisted doubles
    private static final long NAN_LONG = Double.doubleToLongBits(Double.NaN);

    /**
     * Long bits of a Not-A-Number (NaN) value, used as the default when a persisted value is read back.
     *
     * @return the long bits of a NaN
     */
    public static long getNanBits()
    {
        return NAN_LONG;
    }

    /**
     * Lightweight utility for converting between GeoPoint and some persistable data
     * and storing this data in shared preferences.
     */
    public static class GeoPointData implements Parcelable
    {
        /**
         * Constructor.
         */
        public GeoPointData(double latitude, double longitude)
        {
            m_latitude = latitude;
            m_longitude = longitude;
        }

        public static GeoPointData fromGeoPoint(GeoPoint point)
        {
            return new GeoPointData(point.getLatitude(), point.getLongitude());
        }

        /**
         * Create GeoPoint persistable data from preferences.
         * <p/>
         * Returns null if the preferences do not contain the data.
         *
         * @param prefs  preferences with any number of key/values
         * @param prefix prefix that must match the prefix used to save the data in the Preferences
         * @return the point data or null if not found
         */
        public static GeoPointData load(SharedPreferences prefs, String prefix)
        {
            // Both keys must exist; if either is missing the caller gets null rather than a point
            // with one NaN coordinate.
            if (prefs != null
                    && prefs.contains(prefix + "Lat")
                    && prefs.contains(prefix + "Lon"))
            {
                // The NaN fallback is not reached here because contains() was checked;
                // longBitsToDouble restores exactly the value save() wrote.
                double lat = Double.longBitsToDouble(prefs.getLong(prefix + "Lat", getNanBits()));
                double lon = Double.longBitsToDouble(prefs.getLong(prefix + "Lon", getNanBits()));
                return new GeoPointData(lat, lon);
            }
            return null;
        }

        public GeoPoint toGeoPoint()
        {
            return new GeoPoint(m_latitude, m_longitude);
        }

        public double getLatitude()
        {
            return m_latitude;
        }

        public double getLongitude()
        {
            return m_longitude;
        }

        /**
         * Save GeoPoint data to preferences.
         *
         * @param prefs  preferences that will get the info
         * @param prefix prefix to match when reading back out in load()
         */
        public void save(SharedPreferences prefs, String prefix)
        {
            if (prefs != null)
            {
                SharedPreferences.Editor e = prefs.edit();
                // Keys are prefix + "Lat"/"Lon" and must stay in step with load(); raw bits keep
                // every double exactly, including NaN.
                e.putLong(prefix + "Lat", Double.doubleToRawLongBits(m_latitude));
                e.putLong(prefix + "Lon", Double.doubleToRawLongBits(m_longitude));
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later load() sees these values.
                e.apply();
            }
        }

        @Override
        public String toString()
        {
            return "GeoPointData [Latitude()=" + getLatitude() + ", Longitude()=" + getLongitude() + "]";
        }

        // ///////////
        // Parcelable
        // ///////////

        private final double m_latitude;
        private final double m_longitude;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Write order must match the Parcel constructor: latitude, then longitude.
            dest.writeDouble(m_latitude);
            dest.writeDouble(m_longitude);
        }

        public static final Creator<GeoPointData> CREATOR = new Creator<GeoPointData>()
        {
            public GeoPointData createFromParcel(Parcel in)
            {
                return new GeoPointData(in);
            }

            public GeoPointData[] newArray(int size)
            {
                return new GeoPointData[size];
            }
        };

        public GeoPointData(Parcel in)
        {
            // Reads in the same order writeToParcel wrote.
            m_latitude = in.readDouble();
            m_longitude = in.readDouble();
        }

    }

    /**
     * Lightweight utility for converting between map viewport information and some persistable
     * data and storing this data in shared preferences.
     */
    public static final class MapViewState implements Parcelable
    {
        /**
         * Constructor.
         */
        public MapViewState(double latitude, double longitude, double rotationDegrees, double zoom, int mag)
        {
            m_latitude = latitude;
            m_longitude = longitude;
            m_rotation = rotationDegrees;
            m_zoom = zoom;
            m_mag = mag;
        }

        /**
         * Copies the viewport's current values; later changes to vp are not reflected.
         */
        public static MapViewState fromMapViewport(MapProjection vp)
        {
            GeoPoint center = vp.getCenter();
            double rotation = vp.getRotationDegrees();
            double zoom = vp.getZoom();
            int mag = vp.getMag();
            return new MapViewState(center.getLatitude(), center.getLongitude(), rotation, zoom, mag);
        }

        /**
         * Create Map View info from preferences.
         * <p/>
         * Returns null if the preferences do not contain the data.
         *
         * @param prefs  preferences with any number of key/values
         * @param prefix prefix that must match the prefix used to save the data in the Preferences
         * @return map view info or null if not found
         */
        public static MapViewState load(SharedPreferences prefs, String prefix)
        {
            // All five keys are required; any missing key yields null instead of a partly filled
            // state.
            if (prefs != null
                    && prefs.contains(prefix + "Lat")
                    && prefs.contains(prefix + "Lon")
                    && prefs.contains(prefix + "Rot")
                    && prefs.contains(prefix + "Zoom")
                    && prefs.contains(prefix + "Mag"))
            {
                double lat = Double.longBitsToDouble(prefs.getLong(prefix + "Lat", getNanBits()));
                double lon = Double.longBitsToDouble(prefs.getLong(prefix + "Lon", getNanBits()));
                double rot = Double.longBitsToDouble(prefs.getLong(prefix + "Rot", getNanBits()));
                double zoom = Double.longBitsToDouble(prefs.getLong(prefix + "Zoom", getNanBits()));
                // save() stores mag as a long, so it is narrowed back to int; the fallback 7 is
                // not reached because contains() was checked.
                int mag = (int) prefs.getLong(prefix + "Mag", 7);

                return new MapViewState(lat, lon, rot, zoom, mag);
            }

            return null;
        }

        /**
         * Sets the viewport information based on this info.
         */
        public void applyTo(MapProjection vp)
        {
            vp.setCenter(m_latitude, m_longitude);
            vp.setRotationDegrees(m_rotation);
            // Mag is set before zoom, so zoom is the last value applied to vp; changing this order
            // changes which setter runs last.
            vp.setMag(m_mag);
            vp.setZoom(m_zoom);
        }

        /**
         * Save this map views data to preferences.
         *
         * @param prefs  preferences that will get the info
         * @param prefix prefix to match when reading back out in load()
         */
        public void save(SharedPreferences prefs, String prefix)
        {
            if (prefs != null)
            {
                SharedPreferences.Editor e = prefs.edit();
                e.putLong(prefix + "Lat", Double.doubleToRawLongBits(m_latitude));
                e.putLong(prefix + "Lon", Double.doubleToRawLongBits(m_longitude));
                e.putLong(prefix + "Rot", Double.doubleToRawLongBits(m_rotation));
                e.putLong(prefix + "Zoom", Double.doubleToRawLongBits(m_zoom));
                // The int is widened to long here and cast back in load().
                e.putLong(prefix + "Mag", m_mag);
                e.apply();
            }
        }

        @Override
        public String toString()
        {
            // Locale.US keeps '.' as the decimal separator. Example: (42.12345,-70.00000):0.000
            // 7(12.500) for mag 7 and zoom 12.5.
            return String.format(Locale.US, "(%3.5f,%3.5f):%.3f %d(%.3f)", m_latitude, m_longitude, m_rotation, m_mag, m_zoom);
        }

        // ///////////
        // Parcelable
        // ///////////

        private final double m_latitude;
        private final double m_longitude;
        private final double m_rotation;
        private final double m_zoom;
        private final int m_mag;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Order must match the Parcel constructor: lat, lon, rotation, zoom, then mag as an
            // int.
            dest.writeDouble(m_latitude);
            dest.writeDouble(m_longitude);
            dest.writeDouble(m_rotation);
            dest.writeDouble(m_zoom);
            dest.writeInt(m_mag);
        }

        public static final Creator<MapViewState> CREATOR = new Creator<MapViewState>()
        {
            public MapViewState createFromParcel(Parcel in)
            {
                return new MapViewState(in);
            }

            public MapViewState[] newArray(int size)
            {
                return new MapViewState[size];
            }
        };

        public MapViewState(Parcel in)
        {
            m_latitude = in.readDouble();
            m_longitude = in.readDouble();
            m_rotation = in.readDouble();
            m_zoom = in.readDouble();
            // Reads in the same order writeToParcel wrote.
            m_mag = in.readInt();
        }

    }

}
