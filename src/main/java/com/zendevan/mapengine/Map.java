package com.zendevan.mapengine;

import android.content.Context;
import android.content.res.AssetManager;

import com.zendevan.mapengine.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Main interface to map renderings. A map instance handles map data loading and rendering, and it holds the overlays
 * added to it.
 */
public class Map {

    /**
     * Thrown when the native map handle is not set.
     */
    public static class NullHandleException extends RuntimeException {
        private static final long serialVersionUID = 461080379962645669L;
    }

    private final AssetManager _assetManager;

    /**
     * Native map handle. It is MapApi.NULL_HANDLE (0) once destroy() has run. Every method checks
     * it before any native call: destroy() and purgeCaches() then do nothing, and all other
     * methods throw NullHandleException.
     */
    private long _handle;

    /**
     * Last unit system sent to the native map. setUnitSystem() compares against it so that calls
     * which change nothing skip the native layer.
     */
    private int _unitSystem;

    /**
     * Constructor.
     * 
     * @param mapPathList Directories to search for map data.
     * @param fontPath Name of font file to load.
     * @param iconPath Name of database file containing POI icons.
     * @param pixelRatio Pixel resolution multiplier, e.g. 2 would 'double' the resolution.
     * @param tileSize Tile size in pixels.
     * @param unitSystem System to use for feature labels when accessing map data.
     * @param assetManager Application asset manager.
     */
    public Map( String[] mapPathList, String fontPath, String iconPath,
            int mapType, float pixelRatio, int tileSize, int unitSystem,
            AssetManager assetManager ) {
        _unitSystem = unitSystem;
        // The unit system passed here must be the same value stored in _unitSystem above, or
        // setUnitSystem() may skip a needed change.
        _handle = MapApi.initMap( mapPathList, fontPath, iconPath, mapType, pixelRatio, tileSize, unitSystem,
                assetManager );
        _assetManager = assetManager;
    }

    /**
     * Add an overlay.
     * 
     * @param overlay overlay instance.
     * @return true if the add was successful.
     */
    public boolean addOverlay( Overlay overlay ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        return MapApi.addOverlay( _handle, overlay.getNativeHandle() );
    }

    /**
     * Map instances must be explicitly closed.
     */
    public void destroy() {
        if ( _handle == MapApi.NULL_HANDLE ) {
            return;
        }
        // Resetting the handle afterwards makes a second destroy() a no-op and keeps finalize()
        // from freeing the native map again.
        MapApi.destroyMap( _handle );
        _handle = 0L;
    }

    /**
     * Draw the map.
     * 
     * @param projection Current map projection.
     * @return Status code indicating result of the draw call. See MapApi static members.
     */
    public int draw( MapProjection projection ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        return MapApi.drawMap( _handle, projection.getHandle() );
    }

    /**
     * Get map data connections for this map instance.
     * 
     * @return All map connections associated with this instance.
     */
    public MapDataConnection[] getMapDataConnections() {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        return MapApi.getMapDataConnections( _handle );
    }

    /**
     * Get picks near a coordinate.
     * 
     * @param projection Current map projection.
     * @param options Pick options.
     * @param lon Longitude.
     * @param lat Latitude.
     * @param pixelSlop Number of pixels difference between requested coordinate and georeferenced data to be
     *            considered a match.
     * @return list of picks near coordinate.
     */
    public List picksAtCoordinate( MapProjection projection, Set options,
                                   double lon, double lat, int pixelSlop ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        return MapApi.picksAtCoordinate( _handle, projection.getHandle(), MapPickOption.toNativeBits( options ), lon,
                lat, pixelSlop );
    }

    /**
     * Purge cached images.
     */
    public void purgeCaches() {
        if ( _handle == MapApi.NULL_HANDLE ) {
            return;
        }
        MapApi.purgeCaches( _handle );
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Backstop for maps that were never destroyed: the native map is freed here, and the
            // log line flags the missing destroy().
            if ( _handle != MapApi.NULL_HANDLE ) {
                MapApi.destroyMap( _handle );
                Timber.d( "Map object finalized without being closed" );
            }
        }
        finally {
            // Runs even when the native call throws.
            super.finalize();
        }
    }

    /**
     * Remove map data connections.
     * @param packages Name of packages to remove.
     */
    public void removeMapDataConnectionsForPackages( String[] packages ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        MapApi.removeMapDataConnectionsForPackages( _handle, packages );
    }

    /**
     * Resize map when view resizes.
     * @param w Width in pixels.
     * @param h Height in pixels.
     */
    public void resize( int w, int h ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        MapApi.resizeMap( _handle, w, h );
    }

    /**
     * Set hybrid maps on/off preference.
     * @param enable True to enable hybrid maps.
     */
    public void setHybridMapsEnabled( boolean enable ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        // Reads the current native setting first, so an unchanged value causes no native write.
        if ( enable != MapApi.getHybridMapsEnabled( _handle ) ) {
            MapApi.setHybridMapsEnabled( _handle, enable );
        }
    }

    /**
     * Set map data unit system preference.
     * @param unitSystem MapApi.UNIT_SYSTEM_METRIC or MapApi.UNIT_SYSTEM_ENGLISH
     */
    public void setUnitSystem( int unitSystem ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        if ( _unitSystem != unitSystem ) {
            _unitSystem = unitSystem;
            MapApi.setUnitSystem( _handle, unitSystem );
        }
    }

    /**
     * Update map data connection state from the enabled/disabled state of each map package.
     * @param androidContext Application context.
     * @return true if the operation was successful.
     */
    public boolean updateMapDataConnectionEnableState( Context androidContext ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }

        // -1. Enabled/Disabled lists
        ArrayList<String> enabledList = new ArrayList<String>();
        ArrayList<String> disabledList = new ArrayList<String>();

        // 0. Extract these details from the application state.
        java.util.Map<String, Boolean> map = ((StateProvider)androidContext).getState().getPosition()
                .getConnectionStates();

        // 1. Sort out enabled and disabled map packages.
        Set<String> keys = map.keySet();
        // The cast above only works if androidContext implements StateProvider; any other context
        // throws ClassCastException. Each package goes into exactly one of the two lists. A null
        // value for a key throws NullPointerException when unboxed.
        for ( String key : keys ) {
            boolean value = map.get( key ).booleanValue();
            if ( value ) {
                enabledList.add( key );
            }
            else {
                disabledList.add( key );
            }
        }
        // 2. Convert both lists to arrays for the native call.
        String[] enabledPackages = enabledList.toArray( new String[0] );
        String[] disabledPackages = disabledList.toArray( new String[0] );

        return MapApi.updateMapDataConnectionEnableState( _handle, enabledPackages, disabledPackages );
    }

    /**
     * Check MapStorageUtils, reset map storage list, and reload map data connections.
     * @param androidContext Application context.
     * @param deleteDirs True to delete filtered map directories.
     */
    public void reloadMapDataConnections( Context androidContext, boolean deleteDirs ) {
        if ( _handle == MapApi.NULL_HANDLE ) {
            throw new NullHandleException();
        }
        // Order matters. Existing connections are dropped first. Directories are deleted before
        // the list is rebuilt, so deleted ones are left out. Connections are loaded only after the
        // new directories are set.
        MapApi.removeMapDataConnections( _handle );
        if ( deleteDirs ) {
            MapStorageUtils.deleteFilteredDirs( androidContext );
        }
        String[] mapPathList = MapStorageUtils.getAllMapDirs( androidContext );
        MapApi.setMapDirectories( _handle, mapPathList );
        MapApi.loadMapDataConnections( _handle );
    }
}
