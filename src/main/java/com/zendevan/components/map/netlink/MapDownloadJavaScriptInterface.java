/*
 * Connects a map page shown in a WebView with native code in both directions. The static methods
 * build "javascript:" URL strings that push device density, orientation, bounds, or centre and
 * zoom into the page. The @JavascriptInterface methods receive JSON that the page sends back when
 * the map is touched or next is clicked. Bounds JSON is parsed with org.json into a GeoRect, and
 * centre-and-zoom JSON with a Moshi adapter built once in the constructor. Results go to one
 * MapDownloadListener held through a WeakReference; if none is set or it has been collected, the
 * callback is dropped.
 */
package com.zendevan.components.map.netlink;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MapDownloadJavaScriptInterface {

    /**
     * The JS_ON_* scripts call "downloadMap.<method>", so this object must be added to the WebView
     * under exactly this name.
     */
    public static final String MAP_DOWNLOAD_JAVASCRIPT_INTERFACE_NAME = "downloadMap";

    /**
     * Placeholders are the orientation word, then the view width and height in pixels, as filled
     * in by getScreenOrientationScript.
     */
    private static final String JS_SET_SCREEN_ORIENTATION_3_PARAMS =
            "javascript:setScreenOrientation(\"%1$s\", %2$d, %3$d)";

    private static final String JS_UPDATE_SCREEN_SIZE = "javascript:updateScreenOrientation()";

    /**
     * Arguments are left, bottom, right, top in degrees, following the OpenLayers.Bounds order;
     * the script reprojects them to web mercator before zooming to that extent.
     */
    private static final String JS_SET_MBR_4_PARAMS = "javascript:var bounds = new " +
            "OpenLayers.Bounds(%1$f, %2$f, %3$f, %4$f);bounds.transform(latLonProjection, " +
            "webMercatorProjection);map.zoomToExtent(bounds);";

    /**
     * The first two placeholders are swapped, so arguments given as (lat, lon, zoom) reach the
     * page as (lon, lat, zoom); for example 45.0, 7.0, 12.0 becomes CenterMapByCoords(7.000000,
     * 45.000000, 12.000000).
     */
    private static final String JS_SET_MAP_CENTER_AND_ZOOM_3_PARAMS =
            "javascript:CenterMapByCoords(%2$f, %1$f, %3$f);";

    /**
     * Only the screen density is substituted; all button sizes, spacing and placement are fixed
     * literals.
     */
    private static final String JS_SET_DEVICE_PROPERTIES = "javascript:setDeviceProperties({ screenDensity: " +
            "%1$d, portraitButtons: { width: 60, height: 60, distance: 20, rightMargin: 20, " +
            "location: \"center\" }, landscapeButtons: { width: 40, height: 40, distance: 20, rightMargin: 20, " +
            "location: \"center\" }})";

    private static final String JS_CENTER_FEATURE_BY_REGION_GUID =
            "javascript:CenterFeatureByRegionGuid(\"%1$s\")";

    public static final String JS_ON_MAP_TOUCHED_GET_CURRENT_MBR =
            "javascript:downloadMap.onMapTouchedWithCurrentMbr(getCurrentMBR())";

    public static final String JS_ON_MAP_TOUCHED_GET_CURRENT_CENTER_ZOOM =
            "javascript:downloadMap.onMapTouchedWithCurrentCenterAndZoom(getMapCenterAndZoom())";

    public static final String JS_ON_NEXT_CLICKED_GET_CURRENT_MBR =
            "javascript:downloadMap.onNextClickedWithCurrentMbr(getCurrentMBR())";

    @Keep
    public static final class JsMapCenterWithZoomModel {

        public double lat;
        public double lon;
        public double zoom;
    }

    public interface MapDownloadListener {

        void onNextClickedWithMbr(GeoRect mbr);

        void onMapTouchedWithCenterAndZoom(MapCenterWithZoom mapCenterAndZoom);

        void onMapTouchedWithMbr(GeoRect mbr);
    }

    /**
     * Starts as an empty reference so get() returns null until setObserver is called, which turns
     * every callback into a no-op.
     */
    private WeakReference<MapDownloadListener> m_observer =
            new WeakReference<MapDownloadListener>(null);

    private final JsonAdapter<JsMapCenterWithZoomModel> m_mapCenterWithZoomModelJsonAdapter;

    /**
     * A plain Moshi instance with no custom adapters is enough here, because the model only has
     * public double fields, which reflection can fill.
     */
    public MapDownloadJavaScriptInterface() {
        Moshi moshi = new Moshi.Builder()
                .build();
        m_mapCenterWithZoomModelJsonAdapter = moshi.adapter(JsMapCenterWithZoomModel.class);
    }

    /**
     * Fills in densityDpi from the display's metrics; for example, a 480 dpi screen yields
     * "screenDensity: 480".
     */
    public static String getDevicePropertiesScript(Display display) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return String.format(Locale.US, JS_SET_DEVICE_PROPERTIES, displayMetrics.densityDpi);
    }

    /**
     * Locale.US keeps '.' as the decimal separator; a comma-decimal locale would write 12,5, which
     * the page would parse as two separate arguments.
     */
    public static String getCenterMapScript(MapCenterWithZoom mapCenterWithZoom) {
        return String.format(Locale.US, JS_SET_MAP_CENTER_AND_ZOOM_3_PARAMS, mapCenterWithZoom.getLatitude(),
                mapCenterWithZoom.getLongitude(), mapCenterWithZoom.getZoom());
    }

    /**
     * Throws NullPointerException when either corner is null; both corners must be set before
     * calling.
     */
    public static String getSetMbrScript(GeoRect geoRect) {
        if (geoRect.m_bottomRight == null || geoRect.m_topLeft == null) {
            throw new NullPointerException("Received Mbr contains null members");
        };

        double dLeftLongitude = geoRect.m_topLeft.getLongitude();
        double dTopLatitude = geoRect.m_topLeft.getLatitude();
        double dRightLongitude = geoRect.m_bottomRight.getLongitude();
        double dBottomLatitude = geoRect.m_bottomRight.getLatitude();
        // Only the left edge is wrapped: 190.0 becomes -170.0, while 179.0 is left unchanged and
        // the right longitude is never adjusted.
        double dCorrectedLeftLongitude =
                (dLeftLongitude >= 180.0) ? dLeftLongitude - 360.0 : dLeftLongitude;

        // The corners are reordered into left, bottom, right, top: the top-left corner supplies
        // the left longitude and top latitude, and the bottom-right corner supplies the right
        // longitude and bottom latitude.
        return String.format(Locale.US, JS_SET_MBR_4_PARAMS, dCorrectedLeftLongitude,
                dBottomLatitude, dRightLongitude, dTopLatitude);
    }

    /**
     * Width and height are the view's current pixel size, which is 0 before the view has been laid
     * out.
     */
    public static String getScreenOrientationScript(Configuration configuration, View webView) {
        String screenOrientationDescriptor;
        int height, width;
        screenOrientationDescriptor =
                (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                        "landscape" : "portrait";
        width = webView.getWidth();
        height = webView.getHeight();
        return String.format(Locale.US, JS_SET_SCREEN_ORIENTATION_3_PARAMS, screenOrientationDescriptor,
                width, height);
    }

    /**
     * Expects a top-level JSON object with "north", "south", "east" and "west" entries; any other
     * top-level value fails the cast on the next line.
     */
    public static GeoRect parseMbr(String mapSelectionBoundsJson) throws JSONException {
        JSONTokener tokener = new JSONTokener(mapSelectionBoundsJson);
        JSONObject selectedBounds = (JSONObject)tokener.nextValue();
        double dNorth = Double.parseDouble(selectedBounds.getString("north"));
        double dSouth = Double.parseDouble(selectedBounds.getString("south"));
        double dEast = Double.parseDouble(selectedBounds.getString("east"));
        double dWest = Double.parseDouble(selectedBounds.getString("west"));
        // North and west form the top-left point and south and east the bottom-right, which is the
        // same layout getSetMbrScript reads back.
        GeoPoint topLeft = new GeoPoint(dNorth, dWest);
        GeoPoint bottomRight = new GeoPoint(dSouth, dEast);
        return new GeoRect(topLeft, bottomRight);
    }

    /**
     * Replaces any earlier observer; only a weak reference is kept, so the caller must hold the
     * listener strongly itself.
     */
    public void setObserver(MapDownloadListener observer) {
        m_observer = new WeakReference<MapDownloadListener>(observer);
    }

    @JavascriptInterface
    public void onNextClickedWithCurrentMbr(String mapSelectionBoundsJson) {
        if (mapSelectionBoundsJson == null) {
            return;
        }

        GeoRect mBr = null;
        // If parsing throws JSONException, mBr stays null and the listener is still called,
        // receiving null.
        try {
            mBr = MapDownloadJavaScriptInterface.parseMbr(mapSelectionBoundsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MapDownloadListener listener = m_observer.get();
        if (listener != null) {
            listener.onNextClickedWithMbr(mBr);
        }
    }

    @JavascriptInterface
    public void onMapTouchedWithCurrentCenterAndZoom(String mapCenterWithZoomJson) {
        if (mapCenterWithZoomJson != null) {
            JsMapCenterWithZoomModel jsMap = null;
            try {
                // Missing JSON keys leave the matching double at 0.0.
                jsMap = m_mapCenterWithZoomModelJsonAdapter.fromJson(mapCenterWithZoomJson);
                MapDownloadListener listener = m_observer.get();
                if (listener != null) {
                    // Passes the model's lat, lon and zoom, in that order, to MapCenterWithZoom.
                    listener.onMapTouchedWithCenterAndZoom(
                            new MapCenterWithZoom(jsMap.lat, jsMap.lon, jsMap.zoom));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void onMapTouchedWithCurrentMbr(String mapSelectionBoundsJson) {
        if (mapSelectionBoundsJson != null) {
            // Unlike the next-click path, parsing happens only when a listener exists, and a parse
            // failure skips the listener call entirely.
            try {
                MapDownloadListener listener = m_observer.get();
                if (listener != null) {
                    GeoRect mBr = MapDownloadJavaScriptInterface.parseMbr(mapSelectionBoundsJson);
                    listener.onMapTouchedWithMbr(mBr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
