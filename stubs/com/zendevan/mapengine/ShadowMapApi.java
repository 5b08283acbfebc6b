/*
 * Stand-in for the natives of MapApi (libmapengine): a Robolectric shadow that hands each call to
 * StandInMapEngine. Registered in src/test/resources/robolectric.properties.
 */
package com.zendevan.mapengine;

import android.content.res.AssetManager;
import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(MapApi.class)
public class ShadowMapApi {

    /**
     * No native library is loaded or set up here: these bodies are empty, and initNativeLayer
     * reports success unconditionally.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void loadNativeLibrary() {
    }

    @Implementation
    protected static boolean initNativeLayer() {
        return true;
    }

    @Implementation
    protected static boolean addOverlay(long nthis, long newOverlay) {
        StandInMapEngine.MapState map = StandInMapEngine.map(nthis);
        if (StandInMapEngine.overlay(newOverlay) == null) {
            return false;
        }
        synchronized (map.overlays) {
            if (!map.overlays.contains(newOverlay)) {
                map.overlays.add(newOverlay);
            }
        }
        return true;
    }

    @Implementation
    protected static long initProjection() {
        return StandInMapEngine.register(new StandInMapEngine.View());
    }

    @Implementation
    protected static long copyProjection(long nthis) {
        StandInMapEngine.View copy = new StandInMapEngine.View();
        copy.copyFrom(StandInMapEngine.view(nthis));
        return StandInMapEngine.register(copy);
    }

    @Implementation
    protected static void destroyProjection(long nthis) {
        StandInMapEngine.release(nthis);
    }

    /**
     * Only the map directories, unit system and pixel ratio are kept; fontPath, iconPath, mapType,
     * tileSizePixels and assetManager are ignored.
     */
    @Implementation
    protected static long initMap(String[] mapPathList, String fontPath, String iconPath, int mapType,
                                  float pixelRatio, int tileSizePixels, int unitSystem, AssetManager assetManager) {
        StandInMapEngine.MapState map = new StandInMapEngine.MapState();
        map.mapDirectories = mapPathList;
        map.unitSystem = unitSystem;
        map.dpiRatio = pixelRatio;
        StandInMapEngine.loadConnections(map);
        return StandInMapEngine.register(map);
    }

    @Implementation
    protected static void destroyMap(long nthis) {
        StandInMapEngine.release(nthis);
    }

    /**
     * Nothing is drawn: the map only takes the projection's view and counts the frame, and the
     * result is no data exactly when no connections are loaded.
     */
    @Implementation
    protected static int drawMap(long nthis, long mapProjection) {
        StandInMapEngine.MapState map = StandInMapEngine.map(nthis);
        map.copyFrom(StandInMapEngine.view(mapProjection));
        map.framesDrawn++;
        return map.connections.isEmpty() ? MapApi.M2D_RENDER_NO_DATA : MapApi.M2D_RENDER_ANY_DATA;
    }

    @Implementation
    protected static void deproject(long nthis, int screenX, int screenY, GeoPoint geoPointOut) {
        GeoPoint point = StandInMapEngine.view(nthis).deproject(screenX, screenY);
        geoPointOut.setLatitude(point.getLatitude());
        geoPointOut.setLongitude(point.getLongitude());
    }

    @Implementation
    protected static void project(long nthis, double lon, double lat, Point screenPointOut) {
        StandInMapEngine.view(nthis).project(lon, lat, screenPointOut);
    }

    @Implementation
    protected static GeoPoint getCenter(long nthis) {
        StandInMapEngine.View view = StandInMapEngine.view(nthis);
        return new GeoPoint(view.latitude, view.longitude);
    }

    @Implementation
    protected static void setCenter(long nthis, double lon, double lat) {
        StandInMapEngine.View view = StandInMapEngine.view(nthis);
        view.latitude = lat;
        view.longitude = lon;
    }

    @Implementation
    protected static int getMag(long nthis) {
        return StandInMapEngine.view(nthis).mag;
    }

    @Implementation
    protected static void setMag(long nthis, int newMag) {
        StandInMapEngine.view(nthis).mag = newMag;
    }

    @Implementation
    protected static double getZoom(long nthis) {
        return StandInMapEngine.view(nthis).zoom;
    }

    @Implementation
    protected static void setZoom(long nthis, double newZoom) {
        StandInMapEngine.view(nthis).zoom = newZoom;
    }

    @Implementation
    protected static double getRotation(long nthis) {
        return StandInMapEngine.view(nthis).rotation;
    }

    @Implementation
    protected static void setRotation(long nthis, double newRotation) {
        StandInMapEngine.view(nthis).rotation = newRotation;
    }

    @Implementation
    protected static void setDpiRatio(long nthis, double dpiRatio) {
        StandInMapEngine.view(nthis).dpiRatio = dpiRatio;
    }

    @Implementation
    protected static void pan(long nthis, int deltaX, int deltaY) {
        StandInMapEngine.view(nthis).pan(deltaX, deltaY);
    }

    @Implementation
    protected static void resizeProjection(long nthis, int newWidth, int newHeight) {
        StandInMapEngine.View view = StandInMapEngine.view(nthis);
        view.width = newWidth;
        view.height = newHeight;
    }

    @Implementation
    protected static void resizeMap(long nthis, int newWidth, int newHeight) {
        resizeProjection(nthis, newWidth, newHeight);
    }

    /**
     * requestOptions is ignored.
     */
    @Implementation
    protected static List<MapPick> picksAtCoordinate(long nthis, long mapProjection_this, int requestOptions,
                                                     double lon, double lat, int pixelSlop) {
        return StandInMapEngine.picksAt(StandInMapEngine.map(nthis), StandInMapEngine.view(mapProjection_this),
                lon, lat, pixelSlop);
    }

    @Implementation
    protected static MapDataConnection[] getMapDataConnections(long nthis) {
        // fresh objects each call, as the native layer builds them: the app's edits stay its own
        List<MapDataConnection> connections = StandInMapEngine.map(nthis).connections;
        MapDataConnection[] copies = new MapDataConnection[connections.size()];
        for (int i = 0; i < copies.length; i++) {
            MapDataConnection c = connections.get(i);
            copies[i] = new MapDataConnection(c.getKey(), c.getName(), c.getDriverName(), c.getPackageName(),
                    c.getDecoration(), c.getDecorationName(), c.getResourcePath(), c.getEnabled());
        }
        return copies;
    }

    @Implementation
    protected static void loadMapDataConnections(long nthis) {
        StandInMapEngine.loadConnections(StandInMapEngine.map(nthis));
    }

    @Implementation
    protected static void removeMapDataConnections(long nthis) {
        StandInMapEngine.map(nthis).connections.clear();
    }

    @Implementation
    protected static void removeMapDataConnectionsForPackages(long nthis, String[] excludedMapPackages) {
        List<String> excluded = java.util.Arrays.asList(excludedMapPackages);
        java.util.Iterator<MapDataConnection> it = StandInMapEngine.map(nthis).connections.iterator();
        while (it.hasNext()) {
            if (excluded.contains(it.next().getPackageName())) {
                it.remove();
            }
        }
    }

    @Implementation
    protected static void setMapDirectories(long nthis, String[] mapPathList) {
        StandInMapEngine.map(nthis).mapDirectories = mapPathList;
    }

    /**
     * Always reports success, whatever packages are named.
     */
    @Implementation
    protected static boolean updateMapDataConnectionEnableState(long nthis, String[] enabledPackages,
                                                                String[] disabledPackages) {
        StandInMapEngine.setEnabledStates(StandInMapEngine.map(nthis), enabledPackages, disabledPackages);
        return true;
    }

    @Implementation
    protected static boolean getHybridMapsEnabled(long nthis) {
        return StandInMapEngine.map(nthis).hybridMapsEnabled;
    }

    @Implementation
    protected static void setHybridMapsEnabled(long nthis, boolean useHybrid) {
        StandInMapEngine.map(nthis).hybridMapsEnabled = useHybrid;
    }

    @Implementation
    protected static void setUnitSystem(long nthis, int unitSystem) {
        StandInMapEngine.map(nthis).unitSystem = unitSystem;
    }

    /**
     * Empty body: purging does nothing.
     */
    @Implementation
    protected static void purgeCaches(long nthis) {
    }
}
