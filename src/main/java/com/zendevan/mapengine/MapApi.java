/*
 * Declares the JNI boundary of the map engine: static native functions that act on map and
 * projection objects identified by long handles, plus the integer constants both sides share.
 * Loading the class loads the native library and initialises the native layer, so the first use of
 * any of these functions goes through that step. Handles come from initMap, initProjection or
 * copyProjection, are passed back as the first argument, and are released with destroyMap or
 * destroyProjection.
 */
package com.zendevan.mapengine;

import android.content.res.AssetManager;
import android.graphics.Point;

import java.util.List;

/**
 * JNI provider of map data, associated classes, and enums.
 */
public abstract class MapApi {

    // static members
    static {
        // Runs once, on first use of the class. The thrown RuntimeException reaches callers as
        // ExceptionInInitializerError, and the class is then unusable.
        loadNativeLibrary();
        if ( !initNativeLayer() ) {
            throw new RuntimeException( "Failed to initialize native Map API." );
        }
    }

    /**
     * On Android the name resolves to libmapengine.so in the app's native library directory.
     */
    public static void loadNativeLibrary() {
        System.loadLibrary( "mapengine" );
    }

    private static native boolean initNativeLayer();

    /**
     * Map checks against this value before every call. Map.destroy resets its handle to this
     * value, so later calls either return early or throw NullHandleException.
     */
    public static final long NULL_HANDLE = 0L;
    
    /**
     * Status values that drawMap returns, as documented by Map.draw.
     */
    public static final int M2D_RENDER_NO_DATA = 0;
    public static final int M2D_RENDER_ANY_DATA = 1;
    public static final int M2D_RENDER_HIGH_DETAIL = 2;
    public static final int M2D_RENDER_MISSING_HIGH_DETAIL = 3;
    public static final int M2D_RENDER_UNKNOWN_HIGH_DETAIL = 4;
    public static final int M2D_RENDER_ERROR = 5;

    /**
     * Values accepted by initMap and setUnitSystem; Map.setUnitSystem forwards a value only when
     * it changes.
     */
    public static final int UNIT_SYSTEM_METRIC = 0;
    public static final int UNIT_SYSTEM_ENGLISH = 1;

    public static native boolean addOverlay( long nthis, long newOverlay );

    public static native long copyProjection( long nthis );

    /**
     * Returns nothing; the geographic result is written into the GeoPoint passed by the caller, as
     * project does with a Point.
     */
    public static native void deproject( long nthis,
                           int screenX,
                           int screenY,
                           GeoPoint geoPointOut );

    public static native void destroyMap( long nthis );

    public static native void destroyProjection( long nthis );

    public static native int drawMap( long nthis,
                        long mapProjection );

    public static native GeoPoint getCenter( long nthis );

    public static native boolean getHybridMapsEnabled( long nthis );

    public static native int getMag( long nthis );

    public static native MapDataConnection[] getMapDataConnections( long nthis );

    public static native double getRotation( long nthis );

    public static native double getZoom( long nthis );

    public static native long initMap( String[] mapPathList,
                         String fontPath,
                         String iconPath,
                         int mapType,
                         float pixelRatio,
                         int tileSizePixels,
                         int unitSystem,
                         AssetManager assetManager );

    public static native long initProjection();

    public static native void loadMapDataConnections( long nthis );

    public static native void pan( long nthis,
                     int deltaX,
                     int deltaY );

    /**
     * requestOptions is the bit set built by MapPickOption.toNativeBits; see
     * Map.picksAtCoordinate.
     */
    public static native List<MapPick> picksAtCoordinate( long nthis,
                                                   long mapProjection_this,
                                                   int requestOptions,
                                                   double lon,
                                                   double lat,
                                                   int pixelSlop );

    public static native void project( long nthis,
                         double lon,
                         double lat,
                         Point screenPointOut );

    public static native void purgeCaches( long nthis );

    public static native void removeMapDataConnections( long nthis );

    public static native void removeMapDataConnectionsForPackages( long nthis, String[] excludedMapPackages );

    public static native void resizeMap( long nthis, int newWidth, int newHeight );

    public static native void resizeProjection( long nthis,
                                  int newWidth,
                                  int newHeight );

    public static native void setCenter( long nthis,
                           double lon,
                           double lat );

    public static native void setDpiRatio( long nthis, double dpiRatio );

    public static native void setHybridMapsEnabled( long nthis, boolean useHybrid );

    public static native void setMag( long nthis, int newMag );

    public static native void setMapDirectories( long nthis, String[] mapPathList );

    public static native void setRotation( long nthis, double newRotation );

    public static native void setUnitSystem( long nthis, int unitSystem );

    public static native void setZoom( long nthis, double newZoom );

    public static native boolean updateMapDataConnectionEnableState( long nthis, String[] enabledPackages, String[] disabledPackages );

}
