package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.zendevan.mapengine.GeoRect;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Fragment} subclass that lets the user pick an MBR (minimum bounding rectangle) to download using a
 * web-based map-download page.  A host {@link android.app.Activity} that implements the {@link
 * MapDownloadObserver} interface receives its events.
 */
public class MapDownloadFragment extends Fragment {
    /**
     * Interface to be implemented by subscribers of object.
     */
    public interface MapDownloadObserver {
        /**
         * Called when the current MBR changes.
         */
        public void onMbrChanged(GeoRect currentMbr);

        /**
         * Asks the host for the map center and zoom to show initially.
         * @return the initial map center and zoom, or null to use the initial MBR
         */
        public MapCenterWithZoom getInitialMapCenterWithZoom();
        /**
         * Called when the map center and zoom change.
         */
        public void onMapCenterChanged(MapCenterWithZoom currentMapCenter);

        /**
         * Called when the MBR has been finalized.
         */
        public void onMbrFinalized(GeoRect finalizedMbr);

        /**
         * Called when the map page has not finished loading within the timeout.
         */
        public void onLoadMapsTimeout();
    }

    // The observer is held in a WeakReference to avoid leaking the host
    private WeakReference<MapDownloadObserver> m_observer = new WeakReference<MapDownloadObserver>(null);

    // JavaScript interface listener that forwards the events it receives to the current
    // MapDownloadObserver on the UI thread.
    private final MapDownloadJavaScriptInterface.MapDownloadListener m_jsInterfaceFeedbackObserver =
            new MapDownloadJavaScriptInterface.MapDownloadListener() {
                @Override
                public void onMapTouchedWithMbr(final GeoRect mbr) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Observer calls are posted to the UI thread, and they are dropped when no
                        // activity is available.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The host may have been collected, in which case the event is
                                // dropped.
                                MapDownloadObserver observer = m_observer.get();
                                if (observer != null) {
                                    observer.onMbrChanged(mbr);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onMapTouchedWithCenterAndZoom(final MapCenterWithZoom mapCenterWithZoom) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the zoom label was requested, the first center report
                                // (asked for at the end of onPageFinished) recenters the page on
                                // the same center at zoom 7.0. The flag is cleared first, so this
                                // happens once, and later reports only reach the observer.
                                if (m_needZoom) {
                                    if (m_webView != null && m_needZoom) {
                                        m_needZoom = false;
                                        mapCenterWithZoom.setZoom(7.0);
                                        m_webView.loadUrl(MapDownloadJavaScriptInterface.getCenterMapScript(mapCenterWithZoom));
                                    }
                                }
                                MapDownloadObserver observer = m_observer.get();
                                if (observer != null) {
                                    observer.onMapCenterChanged(mapCenterWithZoom);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onNextClickedWithMbr(final GeoRect mbr) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MapDownloadObserver observer = m_observer.get();
                                if (observer != null) {
                                    observer.onMbrFinalized(mbr);
                                }
                            }
                        });
                    }
                }
            };

    private static final String ARG_INITIAL_MBR = "initialMbr";
    private static final String ARG_WEB_PAGE_URL = "webPageUrl";
    private static final String ARG_SHOW_ZOOM_LABEL = "showZoomLabel";

    private static final String KEY_HAS_SHOWN_ZOOM_LABEL = "hasShownZoomLabel";

    /**
     * These values only tell the states apart. LOADED is 0, not the initial state.
     */
    private static final int MAP_WEBVIEW_NOT_YET_LOADED = 1;
    private static final int MAP_WEBVIEW_LOADED         = 0;
    private static final int MAP_WEBVIEW_MAP_PAGE_GONE  = 2;

    private static final int INSTRUCTIONS_VISIBLE   = 0;
    private static final int PROGRESS_VISIBLE       = 1;
    private static final int LOADING_MAPS_VISIBLE   = 2;

    private static final String ABOUT_BLANK = "about:blank";

    /**
     * 30 seconds is 30000 ms.
     */
    private static final long LOADING_MAPS_TIMEOUT_MILLISECONDS =
            TimeUnit.SECONDS.toMillis(30);
    /**
     * 1 second is 1000 ms.
     */
    private static final long SHOW_ZOOM_LABEL_TIMEOUT_MILLISECONDS =
            TimeUnit.SECONDS.toMillis(1);

    private String m_webPageUrl;
    private WebView m_webView;
    private ViewGroup m_zoomInLayout;

    private boolean m_needZoom;
    private boolean m_mapPageLoadFailed;
    private int m_mapWebViewState = MAP_WEBVIEW_NOT_YET_LOADED;

    private GeoRect m_initialMbr;
    private MapCenterWithZoom m_initialMapCenterWithZoom;
    private final MapDownloadJavaScriptInterface m_jsInterface = new MapDownloadJavaScriptInterface();

    private final View.OnLayoutChangeListener m_webviewLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Keep the loaded map page informed of the WebView's current configuration whenever
            // its layout changes.
            if (MAP_WEBVIEW_LOADED == m_mapWebViewState) {
                // The configuration is re-sent on every layout change, but only while the map page
                // is loaded.
                final String screenOrientationScript =
                        MapDownloadJavaScriptInterface.getScreenOrientationScript(
                                getResources().getConfiguration(), view
                        );
                if (null != m_webView) {
                    m_webView.loadUrl(screenOrientationScript);
                }
            }
        }
    };

    /**
     * A helper class for keeping track of the map web page.
     */
    public class MapWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Once the page is finished loading, send it information about the device and the
            // screen orientation, then the initial map position.
            //
            // It is also necessary to note, at this point, that the web page has been loaded into
            // the WebView instance.
            if (!ABOUT_BLANK.equals(url) && !m_mapPageLoadFailed && null != getActivity() && null != m_webView) {
                // From here the layout listener also forwards orientation changes, and the load
                // timeout is cancelled.
                setMapWebViewState(MAP_WEBVIEW_LOADED);
                final String screenOrientationScript =
                        MapDownloadJavaScriptInterface.getScreenOrientationScript(
                                getResources().getConfiguration(), m_webView
                        );
                final String deviceScript =
                        MapDownloadJavaScriptInterface.getDevicePropertiesScript(getActivity().getWindowManager().getDefaultDisplay());
                m_webView.loadUrl(deviceScript);
                m_webView.loadUrl(screenOrientationScript);


                // A host-supplied center and zoom takes precedence over the initial MBR. With
                // neither, no position is sent and the page keeps its own.
                if (null != m_initialMapCenterWithZoom) {
                    final String centerMapScript =
                            MapDownloadJavaScriptInterface.getCenterMapScript(m_initialMapCenterWithZoom);
                    m_webView.loadUrl(centerMapScript);
                } else if (null != m_initialMbr) {
                    final String mbrScript = MapDownloadJavaScriptInterface.getSetMbrScript(m_initialMbr);
                    m_webView.loadUrl(mbrScript);
                }
                // Asks the page to report its center and zoom back through the JavaScript
                // interface, which triggers the one-time recenter in
                // onMapTouchedWithCenterAndZoom.
                if (m_needZoom) {
                    m_webView.loadUrl("javascript:downloadMap.onMapTouchedWithCurrentCenterAndZoom(getMapCenterAndZoom())");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page must not count as the loaded map page.
            m_mapPageLoadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If we ever try to navigate away from our download page, just go back to our landing page.
            m_mapPageLoadFailed = false;
            view.loadUrl(m_webPageUrl);
            // Returning true keeps the WebView from loading the requested URL itself, so the
            // landing page load above replaces it.
            return true;
        }
    }

    /**
     * Bound to the main looper, so the timeout and zoom-label runnables run on the UI thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    private Runnable m_loadMapsTimeoutRunnable;

    public MapDownloadFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param initialMbr The MBR to show initially, may be null.
     * @param webPageUrl  The url of the map download ui.
     * @param showZoomLabel If true, show the message to ask to zoom, because we don't have an adequate zoom at start.
     * @return A new instance of fragment MapDownloadFragment.
     */
    public static MapDownloadFragment newInstance(GeoRect initialMbr, String webPageUrl, boolean showZoomLabel) {
        MapDownloadFragment fragment = new MapDownloadFragment();
        Bundle args = new Bundle();
        if (null != initialMbr) {
            args.putSerializable(ARG_INITIAL_MBR, initialMbr);
        }
        args.putString(ARG_WEB_PAGE_URL, webPageUrl);
        args.putBoolean(ARG_SHOW_ZOOM_LABEL, showZoomLabel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the LOADED state cancels the pending timeout. The other states leave it running.
     */
    public final void setMapWebViewState(int mapWebViewState) {
        m_mapWebViewState = mapWebViewState;

        if (MAP_WEBVIEW_LOADED == mapWebViewState) {
            cancelLoadMapsTimeout();
        }
    }

    private void initWebView() {
        if (null == m_webView) {
            throw new IllegalStateException("Web view uninitialized");
        }

        // JavaScript is required for both the interface callbacks and the javascript: URLs sent to
        // the page.
        m_webView.getSettings().setJavaScriptEnabled(true);

        m_webView.setWebViewClient(new MapWebViewClient());
        // Draw the scroll bars outside the content area, overlaid on the view's edge.
        m_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        m_jsInterface.setObserver(m_jsInterfaceFeedbackObserver);
        // The name "downloadMap" must match the object the javascript: URLs call, such as
        // downloadMap.onMapTouchedWithCurrentMbr.
        m_webView.addJavascriptInterface(
                m_jsInterface, "downloadMap"
        );
        m_webView.addOnLayoutChangeListener(m_webviewLayoutChangeListener);

        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (null != m_webView) {
                    m_webView.loadUrl("javascript:downloadMap.onMapTouchedWithCurrentMbr(getCurrentMBR())");
                    m_webView.loadUrl("javascript:downloadMap.onMapTouchedWithCurrentCenterAndZoom(getMapCenterAndZoom())");
                }
                // Returning false leaves the touch unconsumed, so the WebView still handles it.
                // The queries above only ask the page to report its state.
                return false;
            }
        });
        // Starts from NOT_YET_LOADED, so the next resume loads the page and starts the timeout.
        setMapWebViewState(MAP_WEBVIEW_NOT_YET_LOADED);
    }

    /**
     * Clears the specified {@link WebView}.
     *
     * @param webView The {@link WebView} to be cleared
     */
    public static void clearWebView(WebView webView) {
        // onPageFinished skips this URL, so clearing never marks the map as loaded.
        webView.loadUrl(ABOUT_BLANK);
    }

    /**
     * Replaces the web view placeholder present in the specified root view with a new
     * {@link WebView} created with the given context, at the same position and with the same
     * layout parameters.
     *
     * @param context The {@link Context} to initialize the {@link WebView} in.
     * @param rootView The root view containing the placeholder.
     * @return The {@link WebView} added to the view hierarchy.
     */
    public static WebView replaceWebViewPlaceholder(Context context, View rootView) {
        // The layout must contain R.id.replace_me inside a ViewGroup, or the lookup or the cast
        // fails.
        final View placeholder = rootView.findViewById(R.id.replace_me);
        final ViewGroup parent = (ViewGroup) placeholder.getParent();
        final int placeholderIndex = parent.indexOfChild(placeholder);
        final WebView result = new WebView(context);
        result.setLayoutParams(placeholder.getLayoutParams());

        parent.removeView(placeholder);
        // Reinserting at the same index keeps the sibling order of the placeholder.
        parent.addView(result, placeholderIndex);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_map_download, container, false);
        // The WebView is built with the application context, so it does not hold the activity.
        m_webView = replaceWebViewPlaceholder(getActivity().getApplicationContext(), result);
        m_zoomInLayout = (ViewGroup) result.findViewById(R.id.zoom_in_layout);
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, the layout listener stops sending scripts, and a later page finish for
        // about:blank is ignored.
        setMapWebViewState(MAP_WEBVIEW_MAP_PAGE_GONE);
        if (null != m_webView) {
            m_webView.setOnTouchListener(null);
            m_webView.removeOnLayoutChangeListener(m_webviewLayoutChangeListener);
            // Clear the web view's contents.
            clearWebView(m_webView);
            m_webView.destroy();
            m_webView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next:
                if (null != m_webView) {
                    // The page answers through onNextClickedWithMbr, which delivers onMbrFinalized
                    // later on the UI thread.
                    m_webView.loadUrl(
                            "javascript:downloadMap.onNextClickedWithCurrentMbr(getCurrentMBR())"
                    );
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancel the pending load-maps timeout.
        cancelLoadMapsTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The WebView must already be created and initialized here.
        if (null == m_webView) {
            throw new IllegalStateException("Web view uninitialized");
        }

        // Any state other than LOADED reloads the landing page, but only NOT_YET_LOADED starts the
        // timeout, so a reload from MAP_PAGE_GONE has none.
        if (MAP_WEBVIEW_LOADED != m_mapWebViewState) {
            m_mapPageLoadFailed = false;
            m_webView.loadUrl(m_webPageUrl);
        }
        // Show the zoom-in label for a moment before revealing the map.
        if (m_needZoom) {
            // The map stays hidden behind the zoom-in label until showZoomLabelAfterDelay reveals
            // it.
            m_webView.setVisibility(View.INVISIBLE);
            m_zoomInLayout.setVisibility(View.VISIBLE);
            showZoomLabelAfterDelay();
        }

        if (MAP_WEBVIEW_NOT_YET_LOADED == m_mapWebViewState) {
            startLoadMapsTimeout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current m_needZoom under this key. Once the one-time recenter has cleared it,
        // a restored fragment neither recenters nor shows the zoom label again.
        outState.putBoolean(KEY_HAS_SHOWN_ZOOM_LABEL, m_needZoom);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void cancelLoadMapsTimeout() {
        m_handler.removeCallbacks(m_loadMapsTimeoutRunnable);
    }

    public final void startLoadMapsTimeout() {
        m_loadMapsTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                MapDownloadObserver observer = m_observer.get();
                if (null != observer) {
                    observer.onLoadMapsTimeout();
                }
            }
        };
        // Fires onLoadMapsTimeout after 30000 ms unless the page finishes loading first.
        m_handler.postDelayed(m_loadMapsTimeoutRunnable, LOADING_MAPS_TIMEOUT_MILLISECONDS);
    }

    // After a short delay, shows the map and hides the zoom-in label
    public final void showZoomLabelAfterDelay() {
        // After 1000 ms the map becomes visible and the label is removed from layout.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != m_webView) {
                    m_webView.setVisibility(View.VISIBLE);
                }
                m_zoomInLayout.setVisibility(View.GONE);
            }
        }, SHOW_ZOOM_LABEL_TIMEOUT_MILLISECONDS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();

        // The key is absent when newInstance got a null MBR, and then the initial MBR stays null.
        m_initialMbr = getArguments().containsKey(ARG_INITIAL_MBR) ?
                (GeoRect) getArguments().getSerializable(ARG_INITIAL_MBR) : null;
        m_webPageUrl = getArguments().getString(ARG_WEB_PAGE_URL);
        // A saved value takes precedence over the creation argument.
        if (null != savedInstanceState) {
            m_needZoom = savedInstanceState.getBoolean(KEY_HAS_SHOWN_ZOOM_LABEL);
        } else {
            m_needZoom = getArguments().getBoolean(ARG_SHOW_ZOOM_LABEL);
        }
        // If no observer is set by this point, m_initialMapCenterWithZoom stays null and
        // onPageFinished falls back to the initial MBR.
        MapDownloadObserver observer = m_observer.get();
        if (null != observer) {
            MapCenterWithZoom centerWithZoom = observer.getInitialMapCenterWithZoom();
            if (null != centerWithZoom) {
                m_initialMapCenterWithZoom = centerWithZoom;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement MapDownloadObserver leaves the observer empty, so
        // every event, including the timeout, is dropped.
        if (context instanceof MapDownloadObserver) {
            m_observer = new WeakReference<MapDownloadObserver>((MapDownloadObserver) context);
        }
    }
}
