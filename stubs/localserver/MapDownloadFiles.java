package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map download server (maps API, package files and the region selection page),
 * on this machine. It is one part of the local server stand-in: LocalServiceServer hands it the
 * paths {@link #handles} accepts, and a test may also run it on its own with {@link #start}.
 *
 * It holds the package files itself. Package lists carry file URLs, sizes and MD5 sums that it
 * computes from the bytes it serves, and file downloads honour "Range: bytes=N-".
 *   POST /api/4.0/limited-map-files?bbox=W,S,E,N   packages whose bounds meet the box
 *   POST /api/4.0/map-types                          display names by map type
 *   POST /api/4.0/world-reference-files              the base (world) package
 *   POST /api/4.0/updates                            stored packages newer than the ones posted
 *   GET  /maps/files/{packageId}/{version}/{name}    a package file (a test may hold one part-way, as a stalled network would)
 *   GET  /maps/RegionSelection                       the region picker page (calls downloadMap.*)
 */
public final class MapDownloadFiles {
    public static final String BASE_PACKAGE_ID = "{520D15F7-D6F8-48EB-AA4E-695CE012667A}";

    /** One package version with its files (name to bytes) and bounds. */
    public static final class MapPackage {
        public final String packageId;
        public final String name;
        public final String type;
        public final int version;
        public final double west, south, east, north;
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        MapPackage(String packageId, String name, String type, int version, double west, double south, double east, double north) {
            this.packageId = packageId;
            this.name = name;
            this.type = type;
            this.version = version;
            this.west = west;
            this.south = south;
            this.east = east;
            this.north = north;
        }
    }

    private final List<MapPackage> packages = new ArrayList<>();
    /** Transfers held part-way (file name to bytes sent before the hold), each until its latch is released. */
    private final Map<String, Integer> holdAfter = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.concurrent.CountDownLatch> holds = new java.util.concurrent.ConcurrentHashMap<>();
    /** The Range header of each file request, in order ("name: bytes=N-" or "name: " without one). */
    public final List<String> fileRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, String> typeNames = new LinkedHashMap<>();
    private String baseUrl;
    private HttpServer ownServer;

    /** Seeded with a base package and two topo regions, so the app has something to list. */
    public MapDownloadFiles(String baseUrl) {
        this.baseUrl = baseUrl;
        typeNames.put("BASE15", "Base map");
        typeNames.put("TP12", "Topographic maps");
        addPackage(BASE_PACKAGE_ID, "World base map", "BASE15", 1, -180, -90, 180, 90).files.put("base.img", sampleBytes("base", 4096));
        addPackage("{TOPO-OREGON}", "Oregon", "TP12", 3, -124.6, 41.9, -116.4, 46.3).files.put("oregon.img", sampleBytes("oregon", 20000));
        addPackage("{TOPO-WASHINGTON}", "Washington", "TP12", 2, -124.8, 45.5, -116.9, 49.0).files.put("washington.img", sampleBytes("washington", 12000));
    }

    /** Runs on its own server at localhost (port 0 picks a free one); for tests. */
    public static MapDownloadFiles start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        MapDownloadFiles files = new MapDownloadFiles("http://localhost:" + server.getAddress().getPort());
        files.ownServer = server;
        server.createContext("/", exchange -> {
            if (!files.handle(exchange)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return files;
    }

    public void stop() {
        if (ownServer != null) {
            ownServer.stop(0);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized MapPackage addPackage(String packageId, String name, String type, int version,
                                              double west, double south, double east, double north) {
        MapPackage pack = new MapPackage(packageId, name, type, version, west, south, east, north);
        packages.add(pack);
        return pack;
    }

    /** Replaces the bytes of a stored file, as a corrupted or changed file on the server would be. */
    public synchronized void replaceFile(String packageId, int version, String fileName, byte[] bytes) {
        for (MapPackage pack : packages) {
            if (pack.packageId.equals(packageId) && pack.version == version) {
                pack.files.put(fileName, bytes);
            }
        }
    }

    /**
     * The next transfer of the named file stops after the given bytes until the returned latch is released, as on a
     * stalled network.
     */
    public java.util.concurrent.CountDownLatch holdAfter(String fileName, int bytes) {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        holds.put(fileName, release);
        holdAfter.put(fileName, bytes);
        return release;
    }

    public static boolean handles(String path) {
        return path.startsWith("/api/4.0/") || path.startsWith("/maps/");
    }

    /** Answers one request; false when the path is not one of the map server's. */
    public boolean handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!handles(path)) {
            return false;
        }
        try {
            String body = readBody(exchange.getRequestBody());
            if (path.equals("/api/4.0/limited-map-files")) {
                double[] box = parseBox(query(exchange, "bbox"));
                JSONArray found = new JSONArray();
                synchronized (this) {
                    for (MapPackage pack : latestPackages()) {
                        if (!pack.type.equals("BASE15") && box != null && pack.west <= box[2] && pack.east >= box[0]
                                && pack.south <= box[3] && pack.north >= box[1]) {
                            found.put(toJson(pack));
                        }
                    }
                }
                sendJson(exchange, new JSONObject().put("packages", found).put("excludedTypes", new JSONArray()).toString());
            } else if (path.equals("/api/4.0/map-types")) {
                JSONArray names = new JSONArray();
                for (Map.Entry<String, String> entry : typeNames.entrySet()) {
                    names.put(new JSONObject().put("type", entry.getKey()).put("name", entry.getValue()));
                }
                sendJson(exchange, names.toString());
            } else if (path.equals("/api/4.0/world-reference-files")) {
                JSONArray base = new JSONArray();
                synchronized (this) {
                    for (MapPackage pack : latestPackages()) {
                        if (pack.type.equals("BASE15")) {
                            base.put(toJson(pack));
                        }
                    }
                }
                sendJson(exchange, base.toString());
            } else if (path.equals("/api/4.0/updates")) {
                JSONArray posted = new JSONObject(body).optJSONArray("packagesToCheck");
                JSONArray newer = new JSONArray();
                synchronized (this) {
                    for (int i = 0; posted != null && i < posted.length(); i++) {
                        JSONObject installed = posted.getJSONObject(i);
                        for (MapPackage pack : latestPackages()) {
                            if (pack.packageId.equals(installed.optString("package_id"))
                                    && pack.version > installed.optInt("version", 0)) {
                                newer.put(toJson(pack));
                            }
                        }
                    }
                }
                sendJson(exchange, newer.toString());
            } else if (path.startsWith("/maps/files/")) {
                serveFile(exchange, path.substring("/maps/files/".length()));
            } else if (path.equals("/maps/RegionSelection")) {
                send(exchange, 200, "text/html", REGION_PAGE.getBytes(StandardCharsets.UTF_8), 0);
            } else {
                send(exchange, 404, "text/plain", new byte[0], 0);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8), 0);
        }
        return true;
    }

    private List<MapPackage> latestPackages() {
        Map<String, MapPackage> latest = new LinkedHashMap<>();
        for (MapPackage pack : packages) {
            MapPackage known = latest.get(pack.packageId);
            if (known == null || known.version < pack.version) {
                latest.put(pack.packageId, pack);
            }
        }
        return new ArrayList<>(latest.values());
    }

    private JSONObject toJson(MapPackage pack) throws JSONException {
        JSONArray files = new JSONArray();
        for (Map.Entry<String, byte[]> file : pack.files.entrySet()) {
            JSONArray vertices = new JSONArray()
                    .put(new JSONObject().put("x", pack.west).put("y", pack.south))
                    .put(new JSONObject().put("x", pack.east).put("y", pack.south))
                    .put(new JSONObject().put("x", pack.east).put("y", pack.north))
                    .put(new JSONObject().put("x", pack.west).put("y", pack.north));
            files.put(new JSONObject()
                    .put("url", baseUrl + "/maps/files/" + encode(pack.packageId) + "/" + pack.version + "/" + file.getKey())
                    .put("file_id", pack.packageId + "/" + file.getKey())
                    .put("name", file.getKey())
                    .put("type", pack.type)
                    .put("size", file.getValue().length)
                    .put("md5_hash", md5Hex(file.getValue()))
                    .put("polygon", new JSONObject().put("contours",
                            new JSONArray().put(new JSONObject().put("vertices", vertices).put("hole", false)))));
        }
        return new JSONObject().put("package_id", pack.packageId).put("name", pack.name).put("type", pack.type)
                .put("version", pack.version).put("files", files);
    }

    private void serveFile(HttpExchange exchange, String rest) throws IOException {
        String[] parts = rest.split("/");
        byte[] bytes = null;
        if (parts.length == 3) {
            String packageId = URLDecoder.decode(parts[0], "UTF-8");
            synchronized (this) {
                for (MapPackage pack : packages) {
                    if (pack.packageId.equals(packageId) && String.valueOf(pack.version).equals(parts[1])) {
                        bytes = pack.files.get(parts[2]);
                    }
                }
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", new byte[0], 0);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        fileRequests.add(parts[2] + ": " + (range == null ? "" : range));
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring("bytes=".length()).split("-")[0];
            from = start.isEmpty() ? 0 : Integer.parseInt(start);
        }
        if (from >= bytes.length && bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, "application/octet-stream", new byte[0], 0);
        } else if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(exchange, 206, "application/octet-stream", bytes, from, parts[2]);
        } else {
            send(exchange, 200, "application/octet-stream", bytes, 0, parts[2]);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes, int from) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = bytes.length - from;
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes, from, length);
            }
        }
        exchange.close();
    }

    /** Sends a file, holding the transfer part-way when a hold is set for it. */
    private void send(HttpExchange exchange, int code, String type, byte[] bytes, int from, String fileName) throws IOException {
        Integer held = holdAfter.remove(fileName);
        java.util.concurrent.CountDownLatch release = holds.remove(fileName);
        if (held == null || held <= from || held >= bytes.length) {
            send(exchange, code, type, bytes, from);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(code, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, held - from);
            out.flush();
            release.await(60, java.util.concurrent.TimeUnit.SECONDS);
            out.write(bytes, held, bytes.length - held);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // The app dropped the connection.
        }
        exchange.close();
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8), 0);
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** "W,S,E,N" to {west, south, east, north}; null when it is not four numbers. */
    private static double[] parseBox(String bbox) {
        if (bbox == null) {
            return null;
        }
        String[] parts = bbox.split(",");
        if (parts.length != 4) {
            return null;
        }
        double[] box = new double[4];
        for (int i = 0; i < 4; i++) {
            box[i] = Double.parseDouble(parts[i].trim());
        }
        return box;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String encode(String packageId) {
        try {
            return java.net.URLEncoder.encode(packageId, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sampleBytes(String seed, int size) {
        byte[] bytes = new byte[size];
        int h = seed.hashCode();
        for (int i = 0; i < size; i++) {
            h = h * 1103515245 + 12345;
            bytes[i] = (byte) (h >>> 16);
        }
        return bytes;
    }

    /**
     * The region picker: a plain box selection (no map tiles) with the functions the app's scripts
     * call, and a Next button that hands the box to downloadMap.
     */
    private static final String REGION_PAGE = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<script>\n"
            + "var view = {west: -123.0, south: 44.5, east: -122.0, north: 45.5, zoom: 8};\n"
            + "var latLonProjection = 'EPSG:4326', webMercatorProjection = 'EPSG:3857';\n"
            + "var OpenLayers = {Bounds: function(l, b, r, t) { this.left = l; this.bottom = b; this.right = r; this.top = t;"
            + " this.transform = function() { return this; }; }};\n"
            + "var map = {zoomToExtent: function(b) { view.west = b.left; view.south = b.bottom; view.east = b.right; view.north = b.top; }};\n"
            + "function CenterMapByCoords(lon, lat, zoom) { var w = (view.east - view.west) / 2, h = (view.north - view.south) / 2;"
            + " view.west = lon - w; view.east = lon + w; view.south = lat - h; view.north = lat + h; view.zoom = zoom; }\n"
            + "function CenterFeatureByRegionGuid(guid) {}\n"
            + "function setDeviceProperties(p) {}\n"
            + "function setScreenOrientation(o, w, h) { document.body.className = o; }\n"
            + "function updateScreenOrientation() {}\n"
            + "function getCurrentMBR() { return JSON.stringify({north: '' + view.north, south: '' + view.south,"
            + " east: '' + view.east, west: '' + view.west}); }\n"
            + "function getMapCenterAndZoom() { return JSON.stringify({lat: (view.north + view.south) / 2,"
            + " lon: (view.east + view.west) / 2, zoom: view.zoom}); }\n"
            + "</script></head><body><div id=\"map\">Region</div>"
            + "<button id=\"next\" onclick=\"downloadMap.onNextClickedWithCurrentMbr(getCurrentMBR())\">Next</button>"
            + "</body></html>";
}
