/*
 * Stand-in for the native map engine (libmapengine), which is not rebuilt here. It draws nothing:
 * it keeps each map's and projection's centre, scale, rotation and view size, projects between
 * screen and coordinates with a plain Web Mercator projection, holds the overlays, annotations and
 * team members it is given, lists the map directories that hold a file as map data connections (one package each)
 * and keeps their enabled states; it reads no map data, so a pick finds no map features. The
 * Robolectric shadows beside it (ShadowMapApi and overlay/Shadow*) hand the natives' calls to it.
 */
package com.zendevan.mapengine;

import android.graphics.Point;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInMapEngine {

    /** Pixels across the whole world at scale 1 and DPI ratio 1. */
    public static final double TILE_SIZE = 256.0;

    private static final AtomicLong s_nextHandle = new AtomicLong(1);
    private static final java.util.Map<Long, Object> s_objects = new ConcurrentHashMap<>();

    private StandInMapEngine() {
    }

    /** Centre, scale, rotation and size of a map view; both maps and projections have one. */
    public static class View {
        public double latitude;
        public double longitude;
        public int mag = MapScale.MIN_MAG;
        public double zoom = 1.0;
        /** As the engine keeps it (MapProjection negates it). */
        public double rotation;
        public int width;
        public int height;
        public double dpiRatio = 1.0;

        void copyFrom(View other) {
            latitude = other.latitude;
            longitude = other.longitude;
            mag = other.mag;
            zoom = other.zoom;
            rotation = other.rotation;
            width = other.width;
            height = other.height;
            dpiRatio = other.dpiRatio;
        }

        double worldSize() {
            return TILE_SIZE * dpiRatio * zoom * MapScale.scaleForMag(mag);
        }

        public void project(double lon, double lat, Point out) {
            double size = worldSize();
            double dx = worldX(lon, size) - worldX(longitude, size);
            double dy = worldY(lat, size) - worldY(latitude, size);
            double cos = Math.cos(rotation);
            double sin = Math.sin(rotation);
            out.x = (int) Math.round(width / 2.0 + dx * cos - dy * sin);
            out.y = (int) Math.round(height / 2.0 + dx * sin + dy * cos);
        }

        public GeoPoint deproject(double x, double y) {
            double size = worldSize();
            double sx = x - width / 2.0;
            double sy = y - height / 2.0;
            double cos = Math.cos(rotation);
            double sin = Math.sin(rotation);
            double wx = worldX(longitude, size) + sx * cos + sy * sin;
            double wy = worldY(latitude, size) - sx * sin + sy * cos;
            double lon = wx / size * 360.0 - 180.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / size))));
            return new GeoPoint(lat, lon);
        }

        public void pan(int dx, int dy) {
            GeoPoint center = deproject(width / 2.0 + dx, height / 2.0 + dy);
            latitude = center.getLatitude();
            longitude = center.getLongitude();
        }

        private static double worldX(double lon, double size) {
            return (lon + 180.0) / 360.0 * size;
        }

        private static double worldY(double lat, double size) {
            double phi = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
            return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0 * size;
        }
    }

    /** One map instance: its directories, settings, overlays and data connections. */
    public static final class MapState extends View {
        public String[] mapDirectories;
        public boolean hybridMapsEnabled;
        public int unitSystem;
        public int framesDrawn;
        public final List<Long> overlays = new ArrayList<>();
        public final List<MapDataConnection> connections = new ArrayList<>();
    }

    /** An annotation as the engine holds it. */
    public static final class PlacedAnnotation {
        public final double latitude;
        public final double longitude;
        public final double rotation;
        public final int depth;
        public final String symbolName;

        PlacedAnnotation(double latitude, double longitude, double rotation, int depth, String symbolName) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.rotation = rotation;
            this.depth = depth;
            this.symbolName = symbolName;
        }
    }

    /** Any overlay: hidden flag, annotations by (type, id) and team members. */
    public static final class OverlayState {
        public volatile boolean hidden;
        public final java.util.Map<List<Long>, PlacedAnnotation> annotations =
                java.util.Collections.synchronizedMap(new LinkedHashMap<List<Long>, PlacedAnnotation>());
        public volatile Object[] teamMembers = new Object[0];
    }

    // ---- handles

    public static long register(Object object) {
        long handle = s_nextHandle.getAndIncrement();
        s_objects.put(handle, object);
        return handle;
    }

    public static void release(long handle) {
        s_objects.remove(handle);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) s_objects.get(handle);
    }

    public static View view(long handle) {
        return get(handle);
    }

    public static MapState map(long handle) {
        return get(handle);
    }

    public static OverlayState overlay(long handle) {
        return get(handle);
    }

    public static long newKey(int type, long id) {
        return register(Arrays.asList((long) type, id));
    }

    public static long newAnnotation(double lat, double lng, double rot, int depth, String symbolName) {
        return register(new PlacedAnnotation(lat, lng, rot, depth, symbolName));
    }

    public static void putAnnotation(long overlayHandle, long annotationHandle, long keyHandle) {
        OverlayState overlay = overlay(overlayHandle);
        List<Long> key = get(keyHandle);
        PlacedAnnotation annotation = get(annotationHandle);
        if (overlay != null && key != null && annotation != null) {
            overlay.annotations.put(key, annotation);
        }
    }

    public static void removeAnnotation(long overlayHandle, long keyHandle) {
        OverlayState overlay = overlay(overlayHandle);
        List<Long> key = get(keyHandle);
        if (overlay != null && key != null) {
            overlay.annotations.remove(key);
        }
    }

    // ---- map data connections

    /** Each map directory (one map package, as MapStorageUtils lists them) is one connection, its own map type. */
    public static void loadConnections(MapState map) {
        Set<String> disabled = new HashSet<>();
        for (MapDataConnection connection : map.connections) {
            if (!connection.getEnabled()) {
                disabled.add(connection.getKey());
            }
        }
        map.connections.clear();
        if (map.mapDirectories == null) {
            return;
        }
        for (String directory : map.mapDirectories) {
            File packageDir = directory == null ? null : new File(directory);
            if (packageDir != null && holdsMapFile(packageDir)) {
                String name = packageDir.getName();
                String key = packageDir.getAbsolutePath();
                map.connections.add(new MapDataConnection(key, name, "standin", name, name, "", key,
                        !disabled.contains(key)));
            }
        }
    }

    /** Whether the directory holds a file at any depth, as the downloader leaves a package's files (maps/type/package/name). */
    private static boolean holdsMapFile(File directory) {
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() || holdsMapFile(files[i])) {
                return true;
            }
        }
        return false;
    }

    public static void setEnabledStates(MapState map, String[] enabledPackages, String[] disabledPackages) {
        List<String> enabled = Arrays.asList(enabledPackages);
        List<String> disabled = Arrays.asList(disabledPackages);
        for (MapDataConnection connection : map.connections) {
            if (enabled.contains(connection.getKey()) || enabled.contains(connection.getPackageName())) {
                connection.setEnabled(true);
            } else if (disabled.contains(connection.getKey()) || disabled.contains(connection.getPackageName())) {
                connection.setEnabled(false);
            }
        }
    }

    // ---- picks

    /**
     * The engine picks the features of its map data near the point; the annotations are the app's
     * own (it finds the waypoints, messages and team members near a tap itself, and the pin and
     * own position are its markers). The stand-in reads no map data, so it holds no features to pick.
     */
    public static List<MapPick> picksAt(MapState map, View projection, double lon, double lat, int pixelSlop) {
        return new ArrayList<>();
    }
}
