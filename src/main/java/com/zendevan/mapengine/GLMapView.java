/*
 * Renders a map through OpenGL and routes user actions, render requests and results between the UI
 * thread and the GL thread. Actions arrive on WeakMapHandler, pass through MapActivityStateMachine
 * and MapViewUpdater to produce a new state and projection, and then trigger a render request.
 * MapRenderer builds the Map when the surface is created and attaches overlays that were held back
 * until then. It also replays events that were queued before the map existed. On each frame the
 * renderer consumes request flags set by the public request methods, draws, and posts results to
 * the main looper through MapUiEventHandler, which forwards them to the MapViewListener.
 */
package com.zendevan.mapengine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zendevan.earthmate.R;
import com.zendevan.mapengine.annotations.LocationAnnotationController;
import com.zendevan.mapengine.overlay.MapOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

/**
 * Map view rendered with OpenGL. Be careful which methods are called from the
 * UI thread; use queueEvent to send work to the GL thread.
 */
public class GLMapView extends BaseMapSurfaceView
{
    /**
     * One second between blink ticks; handleBlinkTimer re-posts itself with this delay, onResume
     * starts the cycle and onPause's removeCallbacksAndMessages ends it.
     */
    public static final long BLINK_TIMER_PERIOD_MS = TimeUnit.SECONDS
            .toMillis(1);
    /**
     * WeakMapHandler tries MapViewAction.fromMessage first and treats a message as a blink tick
     * only when that returns null.
     */
    public static final int BLINK_TIMER_HANDLER_WHAT = -1;
    public static final float MBR_EDGE_MARGIN_INCHES = 0.2f;

    /**
     * Message codes understood by MapUiEventHandler.handleMessage; each post method sends exactly
     * one of them.
     */
    private static final int UI_MAP_CREATED = 0;
    private static final int UI_MAP_RENDER_RESULT = 1;
    private static final int UI_MAP_DATA_CONNECTIONS_UPDATED = 2;
    private static final int UI_MAP_PICK_LIST_RECEIVED = 3;
    private static final int UI_MAP_DATA_CONNECTIONS_RECEIVED = 4;

    private static final int UI_MAP_ZOOM_ACTION_COMPLETED = 5;

    /**
     * Neither locked nor navigating; used by dispatchActionToMap until setRoutingContext supplies
     * real conditions.
     */
    private final static MapActivityStateMachine.LocateMeConditions DEFAULT_ROUTING_CONTEXT = new MapActivityStateMachine.LocateMeConditions() {
        @Override
        public boolean isLocked()
        {
            return false;
        }

        @Override
        public boolean isNavigating()
        {
            return false;
        }
    };

    /**
     * Fallback state that setMapState and setMapStateAndFireEvent substitute for a null argument.
     */
    private final static MapActivityStateMachine.MapViewState DEFAULT_MAP_STATE = new MapActivityStateMachine.MapViewState(
            MapActivityStateMachine.Orientation.NorthUp,
            MapActivityStateMachine.UserLockMode.Pan);

    private final Context m_appContext;
    /**
     * Layout caps read from XML; a width or height of 0 means no cap in onMeasure.
     */
    private final Rect m_maxLayoutDimensions;
    /**
     * Bytes handed to MapRenderer as the map's initial cache size, one eighth of the app memory
     * class.
     */
    private final int m_tileCacheSize;
    private final LocationAnnotationController m_annotationController;
    /**
     * Turns each action plus the new map state into the next MapProjection.
     */
    private final MapViewUpdater m_projMgr;

    /**
     * A WeakMapHandler bound to the looper of the thread that built the view; it carries actions,
     * blink ticks and _updateTask.
     */
    private final Handler m_handler;
    private final MapViewActionDispatcher m_actions;
    private final MapStateSource m_mapEngineUserConfiguration;

    /**
     * True while _updateTask sits in m_handler's queue, so postUpdate coalesces many requests into
     * one render; reset on pause and resume because removeCallbacksAndMessages can drop the task.
     */
    private boolean m_updatePosted;
    /**
     * Overlays waiting for m_map to exist, guarded by locking on this list; addPendingOverlays
     * drains it inside createMap.
     */
    final private ArrayList<MapOverlay> m_pendingAddOverlays = new ArrayList<MapOverlay>();
    /**
     * GL-thread work queued before the map existed; replayed in order by flushPendingEvents, after
     * which m_readyForEvents stays true.
     */
    final private ArrayList<Runnable> m_pendingEvents = new ArrayList<Runnable>();
    private boolean m_readyForEvents = false;

    /**
     * Created in onSurfaceCreated and set to null in onSurfaceDestroyed, both on the GL thread.
     */
    private Map m_map;
    private final List<MapOverlay> m_overlays = new ArrayList<MapOverlay>(1);

    private MapProjection m_projection;
    private MapDataConnection[] m_mapDataConnections;

    private MapActivityStateMachine.LocateMeConditions m_routingContext = DEFAULT_ROUTING_CONTEXT;
    private MapActivityStateMachine.MapViewState m_mapState = DEFAULT_MAP_STATE;

    /**
     * Request flags set by the request methods and consumed once each by MapRenderer.onDrawFrame
     * on the next frame.
     */
    private boolean m_requestHuntDelete = false;
    private boolean m_requestConnRefresh = false;
    private boolean m_requestConnEnableUpdate = false;
    private boolean m_requestHybridMapEnabledUpdate = false;
    /**
     * Volatile, and written after m_packagesToRemove, so the GL thread that sees it true also sees
     * the array.
     */
    private volatile boolean m_requestRemoveConnectionsForPackages;
    private String[] m_packagesToRemove;

    private final MapUiEventHandler m_uiMapEventHandler = new MapUiEventHandler();
    /**
     * Copy-on-write lists let the notify loops iterate while listeners are added from another
     * thread.
     */
    private final List<ViewAttachable> m_projectionListeners = new CopyOnWriteArrayList<ViewAttachable>();
    private final List<StateListenerRegistry> m_mapStateListeners = new CopyOnWriteArrayList<StateListenerRegistry>();
    /**
     * Clears m_updatePosted before requesting a render so a postUpdate made during the render
     * schedules another pass rather than being lost.
     */
    private final Runnable _updateTask = new Runnable()
    {
        @Override
        public void run()
        {
            m_updatePosted = false;
            requestRender();
        }
    };

    public GLMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The application context must implement StateProvider and SourceProvider for the casts
        // below.
        m_appContext = context.getApplicationContext();
        m_maxLayoutDimensions = readMaxLayoutDimensions(context, attrs);

        // In a layout editor preview no GL or map objects are built, and m_projection stays null.
        if (isInEditMode()) {
            m_tileCacheSize = 0;
            m_annotationController = null;
            m_projMgr = null;
            m_handler = null;
            m_actions = null;
            m_mapEngineUserConfiguration = null;
        } else {
            m_projection = new MapProjection();
            m_tileCacheSize = getTileCacheSizeBytes(context);
            // Assigned before initRenderer because the MapRenderer constructor reads the current
            // unit mode from it.
            m_mapEngineUserConfiguration = ((StateProvider)context.getApplicationContext())
                    .getState();
            initRenderer(context);
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            m_projection.setDpiRatio(metrics.density);
            m_projMgr = new MapViewUpdater(metrics);
            ResourceProvider rsrcProvider = ((SourceProvider)context
                    .getApplicationContext()).getRenderer();
            m_annotationController = new LocationAnnotationController(context,
                    this, rsrcProvider);
            // The map does not exist yet, so both annotation overlays wait in the pending list
            // until createMap attaches them.
            m_pendingAddOverlays.add(m_annotationController.getOverlay());
            m_pendingAddOverlays.add(m_annotationController.getPickOverlay());
            m_handler = new WeakMapHandler(this);
            m_actions = new MapViewActionDispatcher(m_handler, new MapViewActionDispatcher.ZoomActionListener()
            {
                @Override
                public void onZoomAction()
                {
                    m_uiMapEventHandler.postZoomCompleted();
                }
            });
        }

        // Flags a connection enable check and a hybrid-map update for the first frames; m_handler
        // is already set, which postUpdate needs.
        if (!isInEditMode()) {
            requestFullUpdate();
        }
    }

    /**
     * Carries GL-thread results to the main looper; handleMessage forwards each message to the
     * current listener, and messages arriving while no listener is assigned are dropped.
     */
    public static class MapUiEventHandler extends Handler
    {
        private MapViewListener m_listener;

        public MapUiEventHandler()
        {
            super(Looper.getMainLooper());
        }

        public final void postConnectionsUpdated(final MapDataConnection[] connections)
        {
            sendMessage(obtainMessage(
                    UI_MAP_DATA_CONNECTIONS_UPDATED, connections));
        }

        public final void postConnectionsReceived(final MapDataConnection[] connections, final int requestCode)
        {
            // The request code travels in arg1 alongside the connection array in obj, so the
            // receiver can match the reply to its request.
            sendMessage(obtainMessage(UI_MAP_DATA_CONNECTIONS_RECEIVED,
                    requestCode, 0, connections));
        }

        /**
         * The pick arguments are wrapped in one PickResult because a Message carries a single
         * object.
         */
        public final void postPickResults(final List<MapPick> pickedItems, final GeoPoint point,
                final Set<MapPickOption> options, final int tolerance)
        {
            PickResult pickInfo = PickResult.create(pickedItems, point, options, tolerance);
            sendMessage(obtainMessage(UI_MAP_PICK_LIST_RECEIVED, pickInfo));
        }

        public final void postRenderResult(final int result)
        {
            // The render result code travels in arg1.
            sendMessage(obtainMessage(UI_MAP_RENDER_RESULT, result, 0));
        }

        public final void postZoomCompleted()
        {
            sendMessage(obtainMessage(UI_MAP_ZOOM_ACTION_COMPLETED));
        }

        public final void postMapCreated()
        {
            sendEmptyMessage(UI_MAP_CREATED);
        }

        public final void assignListener(MapViewListener newListener)
        {
            m_listener = newListener;
        }

        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            MapViewListener callback = m_listener;
            if (callback != null) {
                switch (what) {
                case UI_MAP_CREATED:
                    callback.onMapCreated();
                    break;
                case UI_MAP_RENDER_RESULT:
                    int arg = msg.arg1;
                    callback.onRenderResult(arg);
                    break;
                case UI_MAP_DATA_CONNECTIONS_UPDATED:
                    Object conns = msg.obj;
                    callback.onConnectionsUpdated(
                            (MapDataConnection[])conns);
                    break;
                case UI_MAP_PICK_LIST_RECEIVED:
                    Object objMapPickValue = msg.obj;
                    PickResult m = (PickResult) objMapPickValue;
                    callback.onPickResult(m.getPickedItems(),
                            m.getPoint(), m.getOptions(), m.getTolerance());
                    break;
                case UI_MAP_DATA_CONNECTIONS_RECEIVED:
                {
                    int requestCode = msg.arg1;
                    Object obj = msg.obj;
                    callback.onConnectionsReceived((MapDataConnection[])obj, requestCode);
                }
                    break;
                case UI_MAP_ZOOM_ACTION_COMPLETED:
                    callback.onZoomCompleted();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Callbacks invoked by MapUiEventHandler, so they run on the main thread.
     */
    public interface MapViewListener
    {
        public void onMapCreated();

        public void onRenderResult(final int result);

        public void onPickResult(List<MapPick> pickedItems, GeoPoint point,
                Set<MapPickOption> options, int tolerance);

        public void onConnectionsUpdated(MapDataConnection[] connections);

        public void onConnectionsReceived(MapDataConnection[] connections,
                int requestCode);

        public void onZoomCompleted();
    }

    /**
     * Bundle of one pick request's results; create builds a MapPicksValue.
     */
    public static abstract class PickResult
    {
        public static PickResult create(List<MapPick> pickedItems,
                GeoPoint point, Set<MapPickOption> options, int tolerance)
        {
            return new MapPicksValue(pickedItems, point, options, tolerance);
        }

        public abstract List<MapPick> getPickedItems();

        public abstract GeoPoint getPoint();

        public abstract Set<MapPickOption> getOptions();

        public abstract int getTolerance();
    }

    /**
     * Holds the view weakly so queued or delayed messages do not keep it reachable; once it has
     * been collected, messages are ignored.
     */
    public static class WeakMapHandler extends Handler
    {
        private final WeakReference<GLMapView> m_mapView;

        public WeakMapHandler(GLMapView mapView)
        {
            m_mapView = new WeakReference<GLMapView>(mapView);
        }

        @Override
        public void handleMessage(Message msg)
        {
            GLMapView mapView = m_mapView.get();
            if (mapView != null) {
                MapViewAction act = MapViewAction.fromMessage(msg);
                if (act != null) {
                    mapView.dispatchActionToMap(act);
                } else if (msg.what == BLINK_TIMER_HANDLER_WHAT) {
                    mapView.handleBlinkTimer();
                }
            }
        }
    }

    /**
     * Renderer callbacks run on the GL thread; this class owns creating, drawing and destroying
     * m_map.
     */
    public class MapRenderer implements RendererCallbacks
    {
        private final Context m_appContext;
        private final String m_ftbFilePath;
        private final String m_fcodeInfoFilePath;
        private final int m_initialCacheSize;
        private final int m_dpi;
        private final float m_density;
        private final int m_unitSystem;

        public MapRenderer(Context context, int initialCacheSize)
        {
            m_appContext = context.getApplicationContext();
            m_ftbFilePath = MapStorageUtils.getXMapTopoPath();
            m_fcodeInfoFilePath = MapStorageUtils.getFeatureTablePath();
            m_initialCacheSize = initialCacheSize;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The horizontal dpi is rounded to an int, e.g. 320.4 becomes 320.
            m_dpi = Math.round(dm.xdpi);
            m_density = dm.density;
            // Captured once when the renderer is built; later changes reach the map through
            // setUnitSystem in onResume.
            m_unitSystem = m_mapEngineUserConfiguration.getCurrentMode();
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            // A hunt-delete request escalates to a connection refresh on this same frame, and the
            // local copy carries true into setMapDownloadEnabled. For example, requestHuntDelete
            // alone triggers a reload with true, then an enable check, then publication of the
            // connections.
            boolean huntDelete = m_requestHuntDelete;
            if (huntDelete) {
                m_requestConnRefresh = true;
                m_requestHuntDelete = false;
            }

            // Package removal runs before any reload below, so a refresh on the same frame sees
            // the reduced set.
            if (m_requestRemoveConnectionsForPackages) {
                m_requestRemoveConnectionsForPackages = false;
                removeConnectionsForPackages(m_packagesToRemove);
            }

            // A refresh reloads the connections and then forces the enable-state update below, so
            // the new list is also published to the UI.
            if (m_requestConnRefresh) {
                m_requestConnEnableUpdate = true;
                m_requestConnRefresh = false;
                setMapDownloadEnabled(huntDelete);
            }

            if (m_requestConnEnableUpdate) {
                m_requestConnEnableUpdate = false;
                checkMapStorageStatic();
                m_mapDataConnections = m_map.getMapDataConnections();
                m_uiMapEventHandler.postConnectionsUpdated(m_mapDataConnections);
            }

            if (m_requestHybridMapEnabledUpdate) {
                m_requestHybridMapEnabledUpdate = false;
                applyUserConfiguration();
            }

            // Drawing happens on every frame whether or not any flag was set, and each result is
            // posted to the listener.
            int result = m_map.draw(m_projection);
            m_uiMapEventHandler.postRenderResult(result);
        }

        @Override
        public void onSurfaceDestroyed()
        {
            // m_map is set to null before destroy so later GL-thread tasks that check it, such as
            // pick and low-memory tasks, skip the dead map; pending UI messages are also removed
            // so no stale results are delivered.
            Map map = m_map;
            m_map = null;
            m_uiMapEventHandler.removeCallbacksAndMessages(null);
            if (map != null) {
                map.destroy();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            gl.glViewport(0, 0, width, height);
            // The dispatcher learns the new size before the map resizes.
            m_actions.resizeScreen(width, height);
            m_map.resize(width, height);
        }

        @Override
        public void onTrimCaches()
        {
            if (m_map != null) {
                m_map.purgeCaches();
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig arg1)
        {
            String[] mapRootDirs = MapStorageUtils.getAllMapDirs(m_appContext);
            // createMap also attaches pending overlays and replays queued events before the
            // listener hears that the map exists.
            createMap(mapRootDirs, m_ftbFilePath, m_fcodeInfoFilePath, m_dpi,
                    m_density, m_initialCacheSize, m_unitSystem);
            m_uiMapEventHandler.postMapCreated();
            m_mapDataConnections = m_map.getMapDataConnections();
            m_uiMapEventHandler.postConnectionsUpdated(m_mapDataConnections);
        }
    }

    /**
     * Shrinks the view rectangle on each side; a 1080x1920 view with insets 10 and 20 gives
     * (10,20)-(1070,1900) before deprojection.
     */
    public GeoRect getGeoRectInset(int xInset, int yInset)
    {
        Rect dstRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        dstRect.inset(xInset, yInset);
        return getGeoRect(dstRect);
    }

    public void addMapStateListener(StateListenerRegistry listener)
    {
        m_mapStateListeners.add(listener);
    }

    public void addProjectionListener(ViewAttachable listener)
    {
        m_projectionListeners.add(listener);
    }

    public void addOverlay(final MapOverlay overlay)
    {
        // The null check shares a lock with addPendingOverlays, so an overlay is either drained
        // there or queued as a GL task, never dropped in between.
        synchronized (m_pendingAddOverlays) {
            if (m_map == null) {
                m_pendingAddOverlays.add(overlay);
                return;
            }
        }

        queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                attachOverlayFromUi(overlay);
                requestRender();
            }
        });
    }

    public MapViewActionDispatcher getActionInterface()
    {
        return m_actions;
    }

    public LocationAnnotationController getAnnotationController()
    {
        return m_annotationController;
    }

    public MapActivityStateMachine.MapViewState getMapState()
    {
        return m_mapState;
    }

    public MapProjection getProjection()
    {
        return m_projection;
    }

    public void onLowMemory()
    {
        Timber.i("Received low memory warning");
        // Cache purging must touch the map, so it runs as a GL-thread task.
        queueEvent(new LowMemoryTask());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        m_annotationController.startAnnotationSources();
        // Starts the blink cycle again after onPause removed it.
        m_handler.sendEmptyMessageDelayed(BLINK_TIMER_HANDLER_WHAT,
                BLINK_TIMER_PERIOD_MS);
        // onPause may have removed a queued _updateTask, so the flag is cleared to let postUpdate
        // post again.
        m_updatePosted = false;
        if (m_map != null) {
            // Pushes the current unit mode, since it may have changed while paused; skipped before
            // the map exists.
            setUnitSystem(m_mapEngineUserConfiguration.getCurrentMode());
        }
        requestFullUpdate();
    }

    @Override
    public void onPause()
    {
        m_annotationController.stopAnnotationSources();
        // Do not allow non-UI events to create work.
        m_handler.removeCallbacksAndMessages(null);
        // The removed messages may have included _updateTask, so the flag is reset to match.
        m_updatePosted = false;
        super.onPause();
    }

    public void pickAt(final GeoPoint point, final int tolerance)
    {
        // The projection is captured on the caller's thread when the pick is requested, not when
        // the GL task runs.
        final MapProjection projection = getProjection();
        queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                final List<MapPick> values;
                final Map map = m_map;
                Set<MapPickOption> options = EnumSet
                        .noneOf(MapPickOption.class);

                // A null map or projection still yields a callback, carrying an empty list.
                if (map != null && projection != null) {
                    values = map.picksAtCoordinate(projection, options,
                    point.getLongitude(), point.getLatitude(), tolerance);
                } else {
                    values = null;
                }

                m_uiMapEventHandler.postPickResults(
                        values == null ? Collections.<MapPick> emptyList() :
                                values, point,
                                options, tolerance);
            }
        });
    }

    public void requestRemoveConnectionsForPackages(String[] packageNames)
    {
        // The array is written before the volatile flag; the next frame reads both and removes
        // those connections.
        m_packagesToRemove = packageNames;
        m_requestRemoveConnectionsForPackages = true;
        postUpdate();
    }

    /**
     * The map's connections draw themselves from their own state, so a change in which of them are
     * highlighted only needs them reloaded.
     */
    public void setHighlightedConnections(String[] connectionNames)
    {
        requestConnRefresh();
    }

    public void requestConnRefresh()
    {
        m_requestConnRefresh = true;
        postUpdate();
    }

    /**
     * On the next frame the connections reload with huntDelete set to true, followed by an enable
     * check and publication.
     */
    public void requestHuntDelete()
    {
        m_requestHuntDelete = true;
        postUpdate();
    }

    /**
     * Reads the connections on the GL thread and echoes requestCode back; no callback is sent
     * while m_map is null.
     */
    public void sendRequestCodeEvent(final int requestCode)
    {
        queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_map != null) {
                    m_uiMapEventHandler.postConnectionsReceived(
                            m_map.getMapDataConnections(), requestCode);
                }
            }
        });
    }

    public void setMapViewListener(MapViewListener listener)
    {
        m_uiMapEventHandler.assignListener(listener);
    }

    /**
     * Listeners fire only when the state differs by equals; null counts as DEFAULT_MAP_STATE.
     */
    public void setMapState(MapActivityStateMachine.MapViewState newMapState)
    {
        MapActivityStateMachine.MapViewState mapState = (newMapState != null) ? newMapState
                : DEFAULT_MAP_STATE;
        if (!mapState.equals(m_mapState)) {
            setMapStateAndFireEvent(mapState);
        }
    }

    /**
     * Unlike setMapState, this notifies listeners even when the state is unchanged.
     */
    public void setMapStateAndFireEvent(MapActivityStateMachine.MapViewState mapState)
    {
        if (mapState == null) {
            mapState = DEFAULT_MAP_STATE;
        }
        m_mapState = mapState;
        notifyMapStateChanged(m_mapState);
    }

    /**
     * Listeners are notified on the caller's thread right away, while the map sees the new
     * projection on the next render.
     */
    public void setProjection(MapProjection projection)
    {
        m_projection = projection;
        scheduleUpdate();
        notifyProjectionChanged(projection);
    }

    public void setRoutingContext(MapActivityStateMachine.LocateMeConditions locateMeConditions)
    {
        m_routingContext = locateMeConditions;
    }

    /**
     * The task dereferences m_map, so the caller must know the map exists, as onResume checks.
     */
    private void setUnitSystem(final int value)
    {
        queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                m_map.setUnitSystem(value);
                requestRender();
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Only real size changes are forwarded, and never in a layout editor preview.
        if (changed && !isInEditMode()) {
            m_actions.resizeScreen(getWidth(), getHeight());
            scheduleUpdate();
        }
    }

    /**
     * Lowers the requested size to the XML caps while keeping the spec mode; a max width of 600
     * against an AT_MOST 1080 spec becomes AT_MOST 600.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int maxW = m_maxLayoutDimensions.width();
        if (maxW > 0) {
            if (maxW < MeasureSpec.getSize(widthMeasureSpec)) {
                int measureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxW,
                        measureSpecMode);
            }
        }
        int maxH = m_maxLayoutDimensions.height();
        if (maxH > 0) {
            if (maxH < MeasureSpec.getSize(heightMeasureSpec)) {
                int meausreSpecMode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxH,
                        meausreSpecMode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void queueEvent(Runnable r)
    {
        // Fast path once the map exists; otherwise the flag is re-checked under the lock because
        // flushPendingEvents may flip it in between.
        if (m_readyForEvents) {
            super.queueEvent(r);
            return;
        }
        synchronized (m_pendingEvents) {
            if (!m_readyForEvents) {
                m_pendingEvents.add(r);
                return;
            }
        }
        super.queueEvent(r);
    }

    public final void applyUserConfiguration()
    {
        // Sets the map's hybrid-maps switch from the configuration's isRotating value; it needs
        // m_map and is reached from onDrawFrame.
        m_map.setHybridMapsEnabled(m_mapEngineUserConfiguration.isRotating());
    }

    public final void attachOverlayFromUi(final MapOverlay overlay)
    {
        // Only overlays the map accepts are told about this view and tracked in m_overlays.
        if (m_map.addOverlay(overlay)) {
            overlay.willMoveToMapView(this);
            m_overlays.add(overlay);
        }
    }

    public final void addPendingOverlays()
    {
        synchronized (m_pendingAddOverlays) {
            for (MapOverlay overlay : m_pendingAddOverlays) {
                attachOverlayFromUi(overlay);
            }
            // Cleared under the same lock so an overlay added concurrently is neither attached
            // twice nor lost.
            m_pendingAddOverlays.clear();
        }
    }

    public final boolean checkMapStorageStatic()
    {
        return m_map.updateMapDataConnectionEnableState(m_appContext);
    }

    public final void createMap(String[] mapRootDirs, String ftbFilePath,
            String fcodeInfoFilePath, int dpi, float density,
            int initialCacheSize, int unitSystem)
    {
        // m_map must be assigned before overlays are attached and queued events run, because both
        // use it.
        m_map = new Map(mapRootDirs, ftbFilePath, fcodeInfoFilePath, dpi,
                density, initialCacheSize, unitSystem, m_appContext.getAssets());
        addPendingOverlays();
        flushPendingEvents();
    }

    /**
     * Runs on m_handler's thread. The state machine first derives the new state from the current
     * state, the action, the routing context and the projection; MapViewUpdater then derives the
     * projection from that new state.
     */
    public final void dispatchActionToMap(MapViewAction action)
    {
        final MapActivityStateMachine.MapViewState mapState = MapActivityStateMachine.applyAction(
                m_mapState, action.m_type, action, m_routingContext,
                m_projection);
        setMapState(mapState);
        m_projMgr.handleAction(action.m_type, action, mapState);
        MapProjection newProj = m_projMgr.applyAction(action.m_type, action,
                m_projection);
        newProj = m_projMgr.updateProjection(mapState, newProj);
        if (action.m_type == MapViewAction.ActionType.UserLocationUpdate) {
            UserLocationAction loc = (UserLocationAction) action;
            m_annotationController.onLocationUpdate(loc);
        }
        // Compared by reference, so a projection change is only picked up when MapViewUpdater
        // returns a new object.
        if (newProj != m_projection) {
            setProjection(newProj);
        }
    }

    /**
     * Runs queued tasks directly on the calling thread, the GL thread when reached from createMap,
     * in the order they were queued.
     */
    public final void flushPendingEvents()
    {
        // Set first so tasks queued while the backlog runs go straight to the GL queue instead of
        // into the list being emptied.
        m_readyForEvents = true;
        ArrayList<Runnable> pendingEvents = null;
        synchronized (m_pendingEvents) {
            if (!m_pendingEvents.isEmpty()) {
                // The backlog is copied and cleared under the lock but run outside it, so the lock
                // is not held during map work.
                pendingEvents = new ArrayList<Runnable>(m_pendingEvents);
                m_pendingEvents.clear();
            }
        }
        if (pendingEvents != null) {
            for (Runnable r : pendingEvents) {
                r.run();
            }
            pendingEvents.clear();
        }
    }

    public final void notifyMapStateChanged(MapActivityStateMachine.MapViewState mapState)
    {
        for (StateListenerRegistry listener : m_mapStateListeners) {
            listener.addStateListener(mapState);
        }
    }

    public final void notifyProjectionChanged(MapProjection projection)
    {
        for (ViewAttachable listener : m_projectionListeners) {
            listener.setView(projection);
        }
    }

    public final void postUpdate()
    {
        // If post fails, the flag stays false and a later call can try again.
        if (!m_updatePosted && m_handler.post(_updateTask)) {
            m_updatePosted = true;
        }
    }

    /**
     * Missing attributes read as 0, meaning uncapped; with no attribute set an empty Rect is
     * returned, and the TypedArray is recycled even if reading fails.
     */
    public static Rect readMaxLayoutDimensions(Context context,
            AttributeSet attrs)
    {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.GLMapView);
            try {
                int maxW = a.getDimensionPixelSize(
                        R.styleable.GLMapView_max_width, 0);
                int maxH = a.getDimensionPixelSize(
                        R.styleable.GLMapView_max_height, 0);
                return new Rect(0, 0, maxW, maxH);
            } finally {
                a.recycle();
            }
        }
        return new Rect();
    }

    public static int getMemoryClassMb(final Context context)
    {
        try {
            final ActivityManager a = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            return a.getMemoryClass();
        } catch (Exception e) {
            // Any failure to query ActivityManager falls back to 16 MB.
            return 16;
        }
    }

    public static int getTileCacheSizeBytes(final Context context)
    {
        final int mem = getMemoryClassMb(context);
        // One eighth of the memory class; a 192 MB class gives 192*1024*1024/8 = 25,165,824 bytes.
        final int cacheSizeBytes = mem * 1024 * 1024 / 8;
        return cacheSizeBytes;
    }

    public final GeoRect getGeoRect(Rect rect)
    {
        final GeoPoint a = new GeoPoint();
        final GeoPoint b = new GeoPoint();
        final GeoPoint c = new GeoPoint();
        final GeoPoint d = new GeoPoint();
        // All four corners are deprojected because, when the screen axes do not line up with
        // longitude and latitude, two opposite corners would not bound the area.
        m_projection.deproject(rect.left, rect.top, a);
        m_projection.deproject(rect.right, rect.top, b);
        m_projection.deproject(rect.right, rect.bottom, c);
        m_projection.deproject(rect.left, rect.bottom, d);
        final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(a);
        points.add(b);
        points.add(d);
        points.add(c);
        return GeoUtils.boundsOf(points);
    }

    /**
     * Each tick toggles the bad-fix blink and re-arms itself, so the cycle keeps running until
     * onPause clears the handler.
     */
    public final void handleBlinkTimer()
    {
        m_annotationController.toggleBadFixBlink();
        m_handler.sendEmptyMessageDelayed(BLINK_TIMER_HANDLER_WHAT,
                BLINK_TIMER_PERIOD_MS);
    }

    public final void initRenderer(Context context)
    {
        setEGLContextFactory(new EglContextFactoryImpl());
        setEGLConfigChooser(new EglConfigChooser());
        setRenderer(new MapRenderer(context, m_tileCacheSize));
        // Render only when requested
        setRenderMode(0);
        // Asks to keep the EGL context across pause so the map's GL resources can survive it.
        setPreserveEGLContextOnPause(true);
    }

    /**
     * Sets the enable-check and hybrid flags but not a reload, so existing connections are
     * re-checked and published rather than rebuilt.
     */
    public final void requestFullUpdate()
    {
        m_requestConnEnableUpdate = true;
        m_requestHybridMapEnabledUpdate = true;
        postUpdate();
    }

    public final void removeConnectionsForPackages(String[] packagesToRemove)
    {
        m_map.removeMapDataConnectionsForPackages(packagesToRemove);
    }

    public final void scheduleUpdate()
    {
        postUpdate();
    }

    /**
     * Despite the name, this reloads the map's data connections and passes the hunt-delete flag
     * through.
     */
    public final void setMapDownloadEnabled(boolean huntDelete)
    {
        m_map.reloadMapDataConnections(m_appContext, huntDelete);
    }

    public class LowMemoryTask implements Runnable
    {
        @Override
        public void run()
        {
            // The map may already be destroyed by the time this runs on the GL thread.
            if (m_map != null) {
                m_map.purgeCaches();
            }
        }
    }
}
