package com.zendevan.mapengine;

import android.graphics.Point;

/**
 * A java wrapper around the JNI layer for the MapProjection
 */
public class MapProjection {
    /**
     * Native handle owned by this object. It is 0 until the native call in the constructor
     * returns.
     */
    private long _handle = 0;

    /**
     * Creates a MapProjection. The caller does not need to monitor the handle, but should hold
     * onto a reference to ensure the projection is not deallocated while it is needed
     */
    public MapProjection() {
        // Every instance allocates a separate native projection.
        _handle = MapApi.initProjection();
    }


    /**
     * Does the inverse of a projection. This method returns the location on the earth for the
     * passed in x and y screen
     *
     * @param x    The x coordinate related to the pixel coordinates of the MapView surface as
     *             screen coordinates
     * @param y    The y coordinate related to the pixel coordinates of the MapView surface as
     *             screen coordinates
     * @param geoP The geolocation object to hold the response.
     */
    public void deproject(int x, int y, GeoPoint geoP) {
        // The result is written into geoP rather than returned, so the caller supplies the object.
        MapApi.deproject(_handle, x, y, geoP);
    }

    /**
     * Map center point
     *
     * @return lat,long
     */
    public GeoPoint getCenter() {
        return MapApi.getCenter(_handle);
    }

    /**
     * Map Native Handle
     *
     * @return Handle from Native
     */
    public long getHandle() {
        return _handle;
    }

    /**
     * Map Magnification
     *
     * @return number magnification
     */
    public int getMag() {
        return MapApi.getMag(_handle);
    }

    /**
     * Rotation is measured in degrees.
     * @return Map rotation in degrees
     */
    public double getRotationDegrees() {
        return Math.toDegrees(getRotationRadians());
    }

    /**
     * Map rotation is measured in radians
     *
     * @return Map Rotation in radians
     */
    public double getRotationRadians() {
        // The native rotation runs the opposite way, and the getter and setter both negate. So
        // setRotationRadians(r) followed by getRotationRadians() returns r. For example,
        // setRotationDegrees(90) stores -π/2 in the native layer.
        return -MapApi.getRotation(_handle);
    }

    /**
     * Frees the native projection only when the garbage collector finalizes this object, at no
     * predictable time. A handle taken from getHandle is invalid once this object is collected, so
     * callers must keep this object reachable.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            MapApi.destroyProjection(_handle);
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns an abstract zoom level
     *
     * @return number zoom
     */
    public double getZoom() {
        return MapApi.getZoom(_handle);
    }

    /**
     * Pans the map by the specified amount
     *
     * @param x Panning amount in the x direction
     * @param y Panning amount in the y direction
     */
    public void pan(int x, int y) {
        MapApi.pan(_handle, x, y);
    }

    /**
     * Does a projection of the lat/long coordiantes to the MapView surface.
     *
     * @param lat  Latitude coordinate in floating point format
     * @param lon  Longitude coordinate in floating point format
     * @param out  Filled in with the converted x/y coordinates related to the pixel coordinates
     *             of the MapView surface as screen coordinates
     */
    public void project(double lat, double lon, Point out) {
        MapApi.project(_handle, lon, lat, out);
    }

    /**
     * Resizes the MapProjection.
     *
     * @param width  new map width
     * @param height new map height
     */
    public void resizeProjection(int width, int height) {
        MapApi.resizeProjection(_handle, width, height);
    }

    /**
     * Sets the Map Center point
     *
     * @param lat Map Center Latitude
     * @param lon Map Center Longitude
     */
    public void setCenter(double lat, double lon) {
        MapApi.setCenter(_handle, lon, lat);
    }

    /**
     * Set the DPI ratio for the projection
     * @param ratio The DPI ratio to set
     */
    public void setDpiRatio(double ratio) {
        MapApi.setDpiRatio(_handle, ratio);
    }

    /**
     * Set the map magnification.
     *
     * @param newMag The new map mag number for dataset logical zooming
     */
    public void setMag(int newMag) {
        MapApi.setMag(_handle, newMag);
    }
    /**
     * Sets the map's rotation in degrees.
     * @param degrees The map rotation amount in degrees
     */
    public void setRotationDegrees(double degrees) {
        setRotationRadians(Math.toRadians(degrees));
    }

    /**
     * Sets the map's rotation in radians
     * @param radians The map rotation amount in radians
     */
    public void setRotationRadians(double radians) {
        MapApi.setRotation(_handle, -radians);
    }
    /**
     * Sets the zoom for the projection. This is different from magnification, as it uses a floating
     * point arithmetic.
     *
     * @param newZoom The new zoom value
     */
    public void setZoom(double newZoom) {
        MapApi.setZoom(_handle, newZoom);
    }

    /**
     * Creates a deep copy of the projection
     *
     * @param other The MapProjection to copy
     */
    public MapProjection(MapProjection other) {
        // The copy gets its own native handle. Each object's finalize then destroys only its own
        // projection, and two objects never share one that could be destroyed twice.
        _handle = MapApi.copyProjection(other._handle);
    }
}
