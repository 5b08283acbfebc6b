package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the firmware part of the sync service, on this machine: one part of the local
 * server stand-in (LocalServiceServer hands it the paths {@link #handles} accepts). A test or the
 * start command publishes a firmware image for an IMEI; the record's URLs, size and MD5 sums are
 * computed from the bytes it serves.
 *   GET /V1/Sync/Firmware/Get?imei=N   the firmware record for the device
 *   GET /firmware/{imei}/image.gcd     the firmware file
 */
public final class FirmwareFiles {

    private static final class Release {
        final byte[] image;
        final int major;
        final int minor;
        final String name;

        Release(byte[] image, int major, int minor, String name) {
            this.image = image;
            this.major = major;
            this.minor = minor;
            this.name = name;
        }
    }

    private final String m_baseUrl;
    private final Map<Long, Release> m_releases = new ConcurrentHashMap<>();

    FirmwareFiles(String baseUrl) {
        m_baseUrl = baseUrl;
    }

    public static boolean handles(String path) {
        return path.equals("/V1/Sync/Firmware/Get") || path.startsWith("/firmware/");
    }

    /** Offers this image as the latest firmware for the device with this IMEI. */
    public void publish(long imei, byte[] image, int major, int minor, String name) {
        m_releases.put(imei, new Release(image, major, minor, name));
    }

    public String fileUrl(long imei) {
        return m_baseUrl + "/firmware/" + imei + "/image.gcd";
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

    void handle(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/V1/Sync/Firmware/Get")) {
            long imei = Long.parseLong(query.getOrDefault("imei", "0"));
            Release release = m_releases.get(imei);
            if (release == null) {
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String md5 = md5Hex(release.image);
            // The file is served as it is, so the compressed file is the same file. The size goes
            // out as the revision: the app reads the download size from VersionRev.
            JSONObject record = new JSONObject().put("CheckSum", md5).put("URL", fileUrl(imei))
                    .put("CompressedCheck", md5).put("CompressedURL", fileUrl(imei))
                    .put("VersionMajor", release.major).put("VersionMinor", release.minor)
                    .put("VersionRev", release.image.length).put("Name", release.name)
                    .put("FirmwareRevId", release.major * 100 + release.minor)
                    .put("ReleaseNotesUrl", m_baseUrl + "/firmware/" + imei + "/notes");
            send(exchange, 200, "application/json", record.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            String[] segments = path.split("/");
            Release release = segments.length == 4 && segments[3].equals("image.gcd")
                    ? m_releases.get(Long.parseLong(segments[2])) : null;
            if (release == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/octet-stream", release.image);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
