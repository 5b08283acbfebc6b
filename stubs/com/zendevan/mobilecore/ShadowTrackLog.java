/*
 * Keeps each track log as a Store, rebuilt from its text file when opened and held by handle in a
 * static map. Every change goes through record, which applies the line to the in-memory blocks,
 * appends it to the file and then calls any attached delegate. A point joins the last block unless
 * that block is closed, and an O line closes a non-empty last block before opening a new one. The
 * queries read only the in-memory blocks, and a shadow whose handle was closed throws.
 */
package com.zendevan.mobilecore;

import com.zendevan.inreachcore.TrackLineData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native track log of the device core library (libinreachcorelib), which is not
 * in the tree: a Robolectric shadow of TrackLog. Each log is a plain text file (one line per point
 * or block mark) that it keeps in memory as well; points come back in the order they were given.
 * Lines: "P,trackId,timeSec,elevation,speed,lat,lon", "O,trackId" (new block), "C,trackId" (block
 * closed), "D,trackId" (track deleted).
 */
@Implements(value = TrackLog.class, isInAndroidSdk = false)
public class ShadowTrackLog {

    /** One block of points; a point is {timeSec, elevation, speed, lat, lon}. */
    static final class Block {
        final List<double[]> points = new ArrayList<>();
        boolean closed;
    }

    static final class Store {
        final File file;
        final Map<Integer, List<Block>> tracks = new HashMap<>();
        TrackLogChangeDelegate delegate;

        Store(File file) {
            this.file = file;
        }

        List<Block> blocks(int trackId) {
            List<Block> blocks = tracks.get(trackId);
            if (blocks == null) {
                blocks = new ArrayList<>();
                tracks.put(trackId, blocks);
            }
            return blocks;
        }

        Block openBlock(int trackId) {
            List<Block> blocks = blocks(trackId);
            if (blocks.isEmpty() || blocks.get(blocks.size() - 1).closed) {
                blocks.add(new Block());
            }
            return blocks.get(blocks.size() - 1);
        }

        void apply(String line) {
            String[] f = line.split(",");
            int trackId = Integer.parseInt(f[1]);
            switch (f[0]) {
                case "P":
                    openBlock(trackId).points.add(new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                            Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6])});
                    break;
                case "O":
                    List<Block> blocks = blocks(trackId);
                    if (!blocks.isEmpty() && !blocks.get(blocks.size() - 1).points.isEmpty()) {
                        blocks.get(blocks.size() - 1).closed = true;
                    }
                    openBlock(trackId);
                    break;
                case "C":
                    List<Block> open = blocks(trackId);
                    if (!open.isEmpty()) {
                        open.get(open.size() - 1).closed = true;
                    }
                    break;
                case "D":
                    tracks.remove(trackId);
                    break;
                default:
                    break;
            }
        }

        void record(String line) {
            apply(line);
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                throw new IllegalStateException("Track log file not writable: " + file, e);
            }
            int trackId = Integer.parseInt(line.split(",")[1]);
            if (delegate != null) {
                if (line.startsWith("D")) {
                    delegate.onTrackDeleted(trackId);
                } else {
                    delegate.onTrackChanged(trackId);
                }
            }
        }

        List<double[]> points(int trackId) {
            List<double[]> all = new ArrayList<>();
            List<Block> blocks = tracks.get(trackId);
            if (blocks != null) {
                for (Block block : blocks) {
                    all.addAll(block.points);
                }
            }
            return all;
        }
    }

    private static final Map<Long, Store> STORES = new HashMap<>();
    private static long s_nextHandle = 1;

    @RealObject
    protected TrackLog m_realLog;

    static synchronized long open(String filename) {
        Store store = new Store(new File(filename));
        if (store.file.exists()) {
            try {
                for (String line : Files.readAllLines(store.file.toPath())) {
                    if (!line.isEmpty()) {
                        store.apply(line);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Track log file not readable: " + filename, e);
            }
        }
        long handle = s_nextHandle++;
        STORES.put(handle, store);
        return handle;
    }

    static synchronized void close(long handle) {
        STORES.remove(handle);
    }

    static synchronized Store storeFor(long handle) {
        return STORES.get(handle);
    }

    protected Store store() {
        Store store = storeFor(m_realLog.getHandle());
        if (store == null) {
            throw new IllegalStateException("Track log disposed");
        }
        return store;
    }

    /**
     * Robolectric runs this in place of TrackLog's own static initializer.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // No native library to load.
    }

    @Implementation
    protected void debugPrint(int trackId) {
    }

    @Implementation
    protected TrackLineData getTrackLineData(int trackId) {
        List<Block> blocks = store().blocks(trackId);
        List<Integer> starts = new ArrayList<>();
        List<double[]> points = store().points(trackId);
        int index = 0;
        for (Block block : blocks) {
            if (!block.points.isEmpty()) {
                starts.add(index);
                index += block.points.size();
            }
        }
        int[] latLon = new int[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            latLon[i * 2] = latitudeToY(points.get(i)[3]);
            latLon[i * 2 + 1] = longitudeToX(points.get(i)[4]);
        }
        int[] startArray = new int[starts.size()];
        for (int i = 0; i < startArray.length; i++) {
            startArray[i] = starts.get(i);
        }
        return new TrackLineData(startArray, latLon);
    }

    @Implementation
    protected boolean insertTracksFromCSV(String csv) {
        if (csv == null) {
            return false;
        }
        for (String line : csv.split("\n")) {
            String[] f = line.trim().split(",");
            if (f.length != 6) {
                return false;
            }
            store().record("P," + f[0] + "," + f[1] + "," + f[4] + "," + f[5] + "," + f[2] + "," + f[3]);
        }
        return true;
    }

    @Implementation
    protected double[] getTrackMbr(int trackId) {
        return mbr(store().points(trackId));
    }

    @Implementation
    protected double[] getTrackMbrLastSegement(int trackId) {
        List<Block> blocks = store().blocks(trackId);
        return blocks.isEmpty() ? null : mbr(blocks.get(blocks.size() - 1).points);
    }

    @Implementation
    protected boolean isTrackComplete(int trackId) {
        List<Block> blocks = store().blocks(trackId);
        return blocks.isEmpty() || blocks.get(blocks.size() - 1).closed;
    }

    @Implementation
    protected double[] getFirstTrackPoint(int trackId) {
        List<double[]> points = store().points(trackId);
        return points.isEmpty() ? null : new double[] {points.get(0)[3], points.get(0)[4]};
    }

    @Implementation
    protected double getTrackLengthKm(int trackId) {
        List<double[]> points = store().points(trackId);
        double meters = 0;
        for (int i = 1; i < points.size(); i++) {
            meters += distanceMeters(points.get(i - 1)[3], points.get(i - 1)[4], points.get(i)[3], points.get(i)[4]);
        }
        return meters / 1000.0;
    }

    @Implementation
    protected Date getStartTimeOfLastTrackBlock(int trackId) {
        List<Block> blocks = store().blocks(trackId);
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (!blocks.get(i).points.isEmpty()) {
                return new Date((long) blocks.get(i).points.get(0)[0] * 1000L);
            }
        }
        return null;
    }

    @Implementation
    protected void attachDelegateToTrackLog(TrackLogChangeDelegate delegate) {
        store().delegate = delegate;
    }

    @Implementation
    protected long createOverlayDataSource() {
        return m_realLog.getHandle();
    }

    @Implementation
    protected void findMbr(int[] trackIdArray, NativeGeoPoint lowerLeftLatLon, NativeGeoPoint upperRightLatLon) {
        List<double[]> points = new ArrayList<>();
        for (int trackId : trackIdArray) {
            points.addAll(store().points(trackId));
        }
        double[] mbr = mbr(points);
        if (mbr != null) {
            ShadowNativeGeoPoint.set(lowerLeftLatLon, mbr[0], mbr[1]);
            ShadowNativeGeoPoint.set(upperRightLatLon, mbr[2], mbr[3]);
        }
    }

    /** Blocks that start at or after the time, each as lines "trackId,timeSec,lat,lon,elevation,speed". */
    @Implementation
    protected String[] getCSVBlocks(int trackId, long epochSeconds) {
        List<String> result = new ArrayList<>();
        for (Block block : store().blocks(trackId)) {
            if (block.points.isEmpty() || block.points.get(0)[0] < epochSeconds) {
                continue;
            }
            StringBuilder csv = new StringBuilder();
            for (double[] p : block.points) {
                if (csv.length() > 0) {
                    csv.append('\n');
                }
                csv.append(trackId).append(',').append((long) p[0]).append(',').append(p[3]).append(',').append(p[4])
                        .append(',').append((long) p[1]).append(',').append(p[2]);
            }
            result.add(csv.toString());
        }
        return result.toArray(new String[0]);
    }

    /** North, west, south, east; null without points. */
    static double[] mbr(List<double[]> points) {
        if (points.isEmpty()) {
            return null;
        }
        double north = -90, south = 90, west = 180, east = -180;
        for (double[] p : points) {
            north = Math.max(north, p[3]);
            south = Math.min(south, p[3]);
            west = Math.min(west, p[4]);
            east = Math.max(east, p[4]);
        }
        return new double[] {north, west, south, east};
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // The map engine's integer coordinates (GeoUtils.latitudeToY / longitudeToX).
    private static int latitudeToY(double latitude) {
        return (int) (long) Math.floor(((256.0 - latitude) * 8388608.0) + .5);
    }

    private static int longitudeToX(double longitude) {
        return (int) (long) Math.floor(((256.0 + longitude) * 8388608.0) + .5);
    }
}
