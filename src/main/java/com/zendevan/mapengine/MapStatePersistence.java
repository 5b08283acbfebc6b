/*
 * Saves a map projection's center, magnification and rotation, and separately an optional point,
 * to SharedPreferences under keys made from a caller's prefix plus a suffix, and reads them back.
 * Each type is built from live map objects, saved with one asynchronous apply, loaded as a new
 * immutable instance, and, for a projection, applied back to a MapProjection. For a prefix "map"
 * the keys are map_lat, map_lon, map_mag and map_rotation.
 */
package com.zendevan.mapengine;

import android.content.SharedPreferences;

/**
 * Saves the map's viewport and the selected pin in SharedPreferences under a key prefix, and reads
 * them back. Doubles are stored as their long bits so no precision is lost.
 */
public final class MapStatePersistence {

    private MapStatePersistence() {
    }

    private static void putDouble(SharedPreferences.Editor editor, String key, double value) {
        // The raw bit pattern round-trips every double exactly, NaN payloads included; 1.5 is
        // stored as 0x3FF8000000000000.
        editor.putLong(key, Double.doubleToRawLongBits(value));
    }

    private static double getDouble(SharedPreferences prefs, String key) {
        // A missing key reads as 0L, which is the bit pattern of 0.0.
        return Double.longBitsToDouble(prefs.getLong(key, 0L));
    }

    /**
     * Center, magnification and rotation of a projection.
     */
    public static final class ProjectionState {
        private final double m_latitude;
        private final double m_longitude;
        private final int m_mag;
        private final double m_rotationDegrees;

        private ProjectionState(double latitude, double longitude, int mag, double rotationDegrees) {
            m_latitude = latitude;
            m_longitude = longitude;
            m_mag = mag;
            m_rotationDegrees = rotationDegrees;
        }

        public static ProjectionState fromMapViewport(MapProjection projection) {
            GeoPoint center = projection.getCenter();
            return new ProjectionState(center.getLatitude(), center.getLongitude(), projection.getMag(),
                    projection.getRotationDegrees());
        }

        /**
         * @return null when nothing was saved under the key, or the stored values are unreadable.
         */
        public static ProjectionState load(SharedPreferences prefs, String key) {
            try {
                // Only the _mag key is checked; a missing latitude, longitude or rotation loads as
                // 0.0. A key saved with another type makes the getter throw ClassCastException,
                // which gives null.
                if (!prefs.contains(key + "_mag")) {
                    return null;
                }
                return new ProjectionState(getDouble(prefs, key + "_lat"), getDouble(prefs, key + "_lon"),
                        prefs.getInt(key + "_mag", 0), getDouble(prefs, key + "_rotation"));
            } catch (ClassCastException exc) {
                return null;
            }
        }

        public void save(SharedPreferences prefs, String key) {
            SharedPreferences.Editor editor = prefs.edit();
            putDouble(editor, key + "_lat", m_latitude);
            putDouble(editor, key + "_lon", m_longitude);
            editor.putInt(key + "_mag", m_mag);
            putDouble(editor, key + "_rotation", m_rotationDegrees);
            // apply updates the in-memory preferences at once and writes the file in the
            // background, so a load right after sees the new values.
            editor.apply();
        }

        public void applyTo(MapProjection projection) {
            projection.setMag(m_mag);
            projection.setCenter(m_latitude, m_longitude);
            projection.setRotationDegrees(m_rotationDegrees);
        }
    }

    /**
     * A point that may be absent; an absent point removes what was saved.
     */
    public static final class GeoPointData {
        private final GeoPoint m_point;

        private GeoPointData(GeoPoint point) {
            m_point = point;
        }

        public static GeoPointData fromGeoPoint(GeoPoint point) {
            return new GeoPointData(point);
        }

        /**
         * @return null when no point was saved under the key.
         */
        public static GeoPointData load(SharedPreferences prefs, String key) {
            try {
                // Presence is judged by _lat alone, the key that save removes together with _lon
                // for an absent point.
                if (!prefs.contains(key + "_lat")) {
                    return null;
                }
                return new GeoPointData(new GeoPoint(getDouble(prefs, key + "_lat"), getDouble(prefs, key + "_lon")));
            } catch (ClassCastException exc) {
                return null;
            }
        }

        public void save(SharedPreferences prefs, String key) {
            SharedPreferences.Editor editor = prefs.edit();
            // A null point removes both keys, so a later load returns null rather than a stale
            // point.
            if (m_point == null) {
                editor.remove(key + "_lat").remove(key + "_lon");
            } else {
                putDouble(editor, key + "_lat", m_point.getLatitude());
                putDouble(editor, key + "_lon", m_point.getLongitude());
            }
            editor.apply();
        }

        public GeoPoint toGeoPoint() {
            return m_point;
        }
    }
}
