/*
 * Runs a dedicated Android handler thread that owns one device state machine and runs every
 * control request on it in order. When the looper is ready, the thread builds the state machine
 * from the sources, sinks and native handles given to the constructor. It then creates a Handler
 * on its own looper and gives that Handler to the controller, so callers post Messages whose what
 * is a CONTROL_ code and whose arg1, arg2 and obj carry the arguments. handleControlMessage maps
 * each code to one state-machine call and logs the boolean result. Connecting a PipeBridge starts
 * two self-rescheduling loops, a once-a-second timer and a track-block request job, and turns
 * incoming bytes into DATA_RECEIVED messages; disconnecting removes both loops.
 */
package com.zendevan.inreachcore;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.zendevan.inreachcore.settings.SettingsClient;
import com.zendevan.inreachcore.settings.SettingsClientDelegate;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Extends HandlerThread so the state machine, the connection and the receive buffer are used from
 * the one looper thread, as long as callers reach them through the Handler given to the controller
 * rather than calling handleControlMessage directly.
 */
public class InReachStateMachineThread extends HandlerThread {
    /**
     * Control codes are the Message.what values switched on in handleControlMessage. DO_TIMER and
     * DATA_RECEIVED are also posted by this class itself: the first by its own rescheduling, the
     * second by the connection's data listener.
     */
    public static final int CONTROL_DO_TIMER = 51;
    public static final int CONTROL_DATA_RECEIVED = 52;

    /**
     * Package-private codes can only be built inside this package. A code with no case in
     * handleControlMessage falls to the default branch, which yields false and a debug log.
     */
    static final int CONTROL_STARTTRACKING = 1;
    static final int CONTROL_STOPTRACKING = 2;
    static final int CONTROL_SEND_MESSAGE = 4;
    static final int CONTROL_SEND_BINARY_MESSAGE = 5;
    static final int CONTROL_DECLARE_SOS = 7;
    static final int CONTROL_CANCEL_SOS = 8;
    static final int CONTROL_START_ACQUIRING_SIGNAL_STRENGTH = 11;
    static final int CONTROL_STOP_ACQUIRING_SIGNAL_STRENGTH = 12;
    static final int CONTROL_SET_DEVICE_CONNECTION = 14;
    static final int CONTROL_SET_UNREAD_CASUAL_MESSAGES = 15;
    static final int CONTROL_SET_UNREAD_EMERGENCY_MESSAGES = 16;
    static final int CONTROL_SET_GPS_UPDATE_INTERVAL = 17;
    static final int CONTROL_DISABLERESTINGINTERVAL = 18;
    static final int CONTROL_SET_MESSAGE_READ = 19;
    static final int CONTROL_REQUEST_ADDRESS_SIZE = 20;
    static final int CONTROL_SYNC_QUICK_TEXTS = 21;
    static final int CONTROL_SYNC_PRESET_MESSAGES = 22;
    static final int CONTROL_SYNC_WAYPOINT_UPDATE = 23;
    static final int CONTROL_SYNC_WAYPOINT_DELETE = 24;
    static final int CONTROL_SYNC_ROUTE_STATE = 25;
    static final int CONTROL_SYNC_PLANNED_ROUTE_DELETE = 26;
    static final int CONTROL_SYNC_WAYPOINT_WEB_SYNC_STATE = 27;
    static final int CONTROL_SEND_MAILBOX_CHECK = 28;
    static final int CONTROL_REQUEST_MESSAGE_CHECK_STATUS = 29;
    static final int CONTROL_SET_GPS_LOG_INTERVAL = 30;
    static final int CONTROL_SEND_DEVICE_COMMANDS = 31;
    static final int CONTROL_SET_TRIP_INFO_UPDATE_INTERVAL = 32;
    static final int CONTROL_START_REMOTE_PLANNED_ROUTE_SYNC = 33;
    /**
     * Public codes from here on can also be posted by classes outside the package.
     */
    public static final int CONTROL_SETTINGS_SET_VALUE = 34;
    public static final int CONTROL_SETTINGS_REQUEST_VALUE = 35;
    public static final int CONTROL_SETTINGS_REQUEST_LEGAL_VALUES = 36;
    public static final int CONTROL_CLEAR_TRACK_LOG = 37;
    public static final int CONTROL_RESET_TRIP_INFO = 38;
    public static final int CONTROL_SYNC_CONTACTS = 39;
    public static final int CONTROL_SET_MOVING_INTERVAL = 40;
    public static final int CONTROL_SYNC_WEATHER_LOCATION_UPDATE = 41;
    public static final int CONTROL_SYNC_WEATHER_LOCATION_DELETE = 42;
    public static final int CONTROL_REQUEST_WEATHER_FORECAST_UPDATE = 43;
    public static final int CONTROL_CANCEL_WEATHER_FORECAST_UPDATE = 44;
    public static final int CONTROL_MARK_WEATHER_FORECAST_AS_READ = 45;
    public static final int CONTROL_SYNC_WEATHER = 46;
    public static final int CONTROL_DISMISS_WEATHER_FORECAST_ALERT = 47;
    public static final int CONTROL_REQUEST_MESSAGE_BODY_SIZE = 48;
    public static final int CONTROL_DELETE_HUNTING_MAPS = 49;
    public static final int CONTROL_START_FIRMWARE_UPDATE = 50;
    /**
     * Posted when a device connects and then reposted by its own case every
     * TIME_BETWEEN_PERIODIC_TRACK_BLOCK_REQUESTS_MS until a disconnect removes it.
     */
    public static final int CONTROL_TRACK_BLOCK_TIMER = 53;

    /**
     * Serves two purposes: it is the reschedule delay of DO_TIMER, and it is the minimum elapsed
     * gap, in milliseconds, that doTimerIfDue requires before calling doTimer again.
     */
    private static final int TARGET_TIME_BETWEEN_SERVICE_EVENT_LOOP_ITERATIONS = 1000;
    /**
     * A gap between doTimer calls this large or larger, in milliseconds, is written to the debug
     * log.
     */
    private static final int ALARMING_TIME_BETWEEN_SERVICE_EVENT_LOOP_ITERATIONS = 2000;
    /**
     * Timeout in milliseconds passed to readInput when handling DATA_RECEIVED.
     */
    private static final int MAX_WAIT_TIME_FOR_CONNECTION = 100;
    /**
     * One second, expressed in milliseconds, between track-block request passes.
     */
    private static final long TIME_BETWEEN_PERIODIC_TRACK_BLOCK_REQUESTS_MS =
            TimeUnit.SECONDS.toMillis(1);
    private static final int MAX_WAIT_TIME_FOR_INBOUND_MESSAGE = 333;
    /**
     * These collaborators are only passed to the state machine in createStateMachine; this class
     * does not call them itself.
     */
    private final SyncDataSource m_syncDataSource;
    private final WeatherSyncDataSource m_weatherSyncDataSource;
    private final PlannedRouteDataSink m_plannedRouteDataSink;
    /**
     * Also notified directly when signal-strength acquisition starts or stops, and when a
     * disconnect should invalidate battery status.
     */
    private final StateMachineObserver m_observer;
    private final long m_trackLogDataSinkHandle;
    private final long m_mobileTrackLogHandle;
    private final SettingsClientDelegate m_settingsClientDelegate;
    /**
     * Stays null until onLooperPrepared runs, so getHandler returns null for a thread that has not
     * been started or whose looper is not ready yet.
     */
    private Handler m_handler;
    /**
     * Created on the looper thread in onLooperPrepared, before the Handler exists, so every
     * handled message sees it set.
     */
    private InReachDeviceApi m_stateMachine;
    /**
     * The current device connection, or null while disconnected. DATA_RECEIVED reads from it only
     * when it is non-null.
     */
    private PipeBridge m_inReachWirelessConnection;
    /**
     * Receives the Handler once it exists; this is how outside code learns where to post control
     * messages.
     */
    private final HandlerAttachable m_stateMachineThreadController;
    /**
     * Queue of missing track blocks. nextTrackBlockRequest exposes its requester, and the
     * TRACK_BLOCK_TIMER case drains it against the state machine.
     */
    private final MissingBlockTracker m_trackBlockRequestQueue = new MissingBlockTracker();


    // Based on this, we can perform actions every second correlated to current time
    private long m_lastDoTimerElapsedTime = 0;

    private boolean m_deviceFeaturesInitialized = false;
    /**
     * Passed to the native layer as its logging flag; this class does not read it again.
     */
    private boolean m_loggingEnabled = false;
    /**
     * Reused on every DATA_RECEIVED: readInput fills it, its bytes are handed to the state
     * machine, and it is then cleared for the next read.
     */
    private final okio.Buffer m_receivedDataBuffer = new okio.Buffer();


    /**
     * Only stores its arguments. No state machine or Handler exists until the thread is started
     * and its looper is prepared.
     */
    public InReachStateMachineThread(StateMachineObserver observer, SyncDataSource syncDataSource,
                                     WeatherSyncDataSource weatherSyncDataSource,
                                     PlannedRouteDataSink mobilePlannedRouteDataSink,
                                     long trackLogDataSinkHandle, long mobileTrackDataSinkHandle,
                                     SettingsClientDelegate settingsClientDelegate,
                                     boolean loggingEnabled,
                                     HandlerAttachable stateMachineThreadController) {
        // The thread name appears in thread dumps and logs.
        super("StateMachineThread");
        m_loggingEnabled = loggingEnabled;
        m_syncDataSource = syncDataSource;
        m_weatherSyncDataSource = weatherSyncDataSource;
        m_plannedRouteDataSink = mobilePlannedRouteDataSink;
        m_observer = observer;
        m_trackLogDataSinkHandle = trackLogDataSinkHandle;
        m_mobileTrackLogHandle = mobileTrackDataSinkHandle;
        m_settingsClientDelegate = settingsClientDelegate;
        m_stateMachineThreadController = stateMachineThreadController;

    }

    /**
     * Calls doTimer only if at least 1000 ms of elapsedRealtime have passed since the last call.
     * For example, with the last call at 5000 and now at 5900, the gap of 900 skips; at 7500, the
     * gap of 2500 runs doTimer and, being at least 2000, is also logged. A stored time of 0 means
     * no call has run since the last connection change.
     */
    public final void doTimerIfDue(InReachDeviceApi stateMachine) {
        final long now = SystemClock.elapsedRealtime();
        final long timeSinceLastDoTimer = now - m_lastDoTimerElapsedTime;
        if (timeSinceLastDoTimer >= TARGET_TIME_BETWEEN_SERVICE_EVENT_LOOP_ITERATIONS) {
            // Log if the time between service event loop calls is too large
            if (m_lastDoTimerElapsedTime != 0 && timeSinceLastDoTimer >= ALARMING_TIME_BETWEEN_SERVICE_EVENT_LOOP_ITERATIONS) {

                Timber.d("Time elapsed since last doTimer %d", timeSinceLastDoTimer);
            }

            stateMachine.doTimer();

            // Stamped with the time read before doTimer, so the time doTimer takes is not added to
            // the next gap.
            m_lastDoTimerElapsedTime = now;
        }
    }

    /**
     * Builds a StateMachine_1_5 and initialises its native layer. It passes the observer, the
     * three data sources and sinks, two nulls, both track-log handles and the logging flag, then
     * attaches the settings delegate. It is called from onLooperPrepared, so the state machine is
     * created on this thread.
     */
    public final InReachDeviceApi createStateMachine() {
        InReachDeviceApi stateMachine = new StateMachine_1_5();
        stateMachine.initNativeLayer(m_observer, m_syncDataSource, m_weatherSyncDataSource,
                m_plannedRouteDataSink, null, m_trackLogDataSinkHandle, m_mobileTrackLogHandle,
                null, m_loggingEnabled);
        stateMachine.setSettingsClientDelegate(m_settingsClientDelegate);
        return stateMachine;
    }


    /**
     * Hands out the requester from the same tracker that TRACK_BLOCK_TIMER drains, so missing
     * blocks reported through it are picked up on the next one-second pass.
     */
    public final MissingBlockTracker.MissingBlockListener nextTrackBlockRequest() {
        return m_trackBlockRequestQueue.getRequester();
    }





    /**
     * The order matters here. The state machine is built first and the Handler is published to the
     * controller last, so no message can reach handleControlMessage while m_stateMachine is still
     * null.
     */
    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();

        m_stateMachine = createStateMachine();

        // Bound to this thread's looper, so handleMessage and every state-machine call it makes
        // run on this thread.
        m_handler = new Handler(getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // An exception from any case is logged and swallowed here, so one failing control
                // does not end the looper.
                try {
                    InReachStateMachineThread.dispatchMessage(InReachStateMachineThread.this, msg);
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }
        };

        // Only after this call can the controller post control messages.
        m_stateMachineThreadController.setHandler(m_handler);
    }

    /**
     * Returns the code's name without the CONTROL_ prefix, or an empty string for a code it does
     * not know. It is used only to build log lines; for example, getControlName(52) gives
     * DATA_RECEIVED.
     */
    public static String getControlName(int control) {
        switch (control) {
            case CONTROL_STARTTRACKING:
                return "STARTTRACKING";
            case CONTROL_STOPTRACKING:
                return "STOPTRACKING";
            case CONTROL_SEND_MESSAGE:
                return "SEND_MESSAGE";
            case CONTROL_SEND_BINARY_MESSAGE:
                return "SEND_BINARY_MESSAGE";
            case CONTROL_DECLARE_SOS:
                return "DECLARE_SOS";
            case CONTROL_CANCEL_SOS:
                return "CANCEL_SOS";
            case CONTROL_START_ACQUIRING_SIGNAL_STRENGTH:
                return "START_ACQUIRING_SIGNAL_STRENGTH";
            case CONTROL_STOP_ACQUIRING_SIGNAL_STRENGTH:
                return "STOP_ACQUIRING_SIGNAL_STRENGTH";
            case CONTROL_SET_DEVICE_CONNECTION:
                return "SET_DEVICE_CONNECTION";
            case CONTROL_SET_UNREAD_CASUAL_MESSAGES:
                return "SET_UNREAD_CASUAL_MESSAGES";
            case CONTROL_SET_UNREAD_EMERGENCY_MESSAGES:
                return "SET_UNREAD_EMERGENCY_MESSAGES";
            case CONTROL_SET_GPS_UPDATE_INTERVAL:
                return "SET_GPS_UPDATE_INTERVAL";
            case CONTROL_DISABLERESTINGINTERVAL:
                return "DISABLERESTINGINTERVAL";
            case CONTROL_SET_MESSAGE_READ:
                return "SET_MESSAGE_READ";
            case CONTROL_REQUEST_ADDRESS_SIZE:
                return "REQUEST_ADDRESS_SIZE";
            case CONTROL_REQUEST_MESSAGE_BODY_SIZE:
                return "REQUEST_MESSAGE_BODY_SIZE";
            case CONTROL_SYNC_QUICK_TEXTS:
                return "SYNC_QUICK_TEXTS";
            case CONTROL_SYNC_PRESET_MESSAGES:
                return "SYNC_PRESET_MESSAGES";
            case CONTROL_SYNC_WAYPOINT_UPDATE:
                return "SYNC_WAYPOINT_UPDATE";
            case CONTROL_SYNC_WAYPOINT_DELETE:
                return "SYNC_WAYPOINT_DELETE";
            case CONTROL_SYNC_ROUTE_STATE:
                return "SYNC_ROUTE_STATE";
            case CONTROL_SYNC_PLANNED_ROUTE_DELETE:
                return "SYNC_PLANNED_ROUTE_DELETE";
            case CONTROL_SYNC_WAYPOINT_WEB_SYNC_STATE:
                return "SYNC_WAYPOINT_WEB_SYNC_STATE";
            case CONTROL_SEND_MAILBOX_CHECK:
                return "SEND_MAILBOX_CHECK";
            case CONTROL_REQUEST_MESSAGE_CHECK_STATUS:
                return "REQUEST_MESSAGE_CHECK_STATUS";
            case CONTROL_SET_GPS_LOG_INTERVAL:
                return "SET_GPS_LOG_INTERVAL";
            case CONTROL_SEND_DEVICE_COMMANDS:
                return "SEND_DEVICE_COMMANDS";
            case CONTROL_SET_TRIP_INFO_UPDATE_INTERVAL:
                return "SET_TRIP_INFO_UPDATE_INTERVAL";
            case CONTROL_START_REMOTE_PLANNED_ROUTE_SYNC:
                return "START_REMOTE_PLANNED_ROUTE_SYNC";
            case CONTROL_DISMISS_WEATHER_FORECAST_ALERT:
                return "DISMISS_WEATHER_FORECAST_ALERT";
            case CONTROL_SETTINGS_SET_VALUE:
                return "SETTINGS_SET_VALUE";
            case CONTROL_SETTINGS_REQUEST_VALUE:
                return "SETTINGS_REQUEST_VALUE";
            case CONTROL_SETTINGS_REQUEST_LEGAL_VALUES:
                return "SETTINGS_REQUEST_LEGAL_VALUES";
            case CONTROL_CLEAR_TRACK_LOG:
                return "CLEAR_TRACK_LOG";
            case CONTROL_RESET_TRIP_INFO:
                return "RESET_TRIP_INFO";
            case CONTROL_SYNC_CONTACTS:
                return "SYNC_CONTACTS";
            case CONTROL_SET_MOVING_INTERVAL:
                return "SET_MOVING_INTERVAL";
            case CONTROL_DATA_RECEIVED:
                return "DATA_RECEIVED";
            case CONTROL_SYNC_WEATHER_LOCATION_UPDATE:
                return "SYNC_WEATHER_LOCATION_UPDATE";
            case CONTROL_SYNC_WEATHER_LOCATION_DELETE:
                return "SYNC_WEATHER_LOCATION_DELETE";
            case CONTROL_REQUEST_WEATHER_FORECAST_UPDATE:
                return "REQUEST_WEATHER_FORECAST_UPDATE";
            case CONTROL_CANCEL_WEATHER_FORECAST_UPDATE:
                return "CANCEL_WEATHER_FORECAST_UPDATE";
            case CONTROL_MARK_WEATHER_FORECAST_AS_READ:
                return "MARK_WEATHER_FORECAST_AS_READ";
            case CONTROL_SYNC_WEATHER:
                return "SYNC_WEATHER";
            case CONTROL_DELETE_HUNTING_MAPS:
                return "DELETE_HUNTING_MAPS";
            case CONTROL_START_FIRMWARE_UPDATE:
                return "START_FIRMWARE_UPDATE";
            case CONTROL_TRACK_BLOCK_TIMER:
                return "TRACK_BLOCK_TIMER";
            case CONTROL_DO_TIMER:
                return "DO_TIMER";
            default:
                return "";
        }
    }

    /**
     * Returns 1 for codes whose successful handling is logged and 0 for the three high-frequency
     * internal codes. For example, isLoggableControl(52) gives 0 and isLoggableControl(1) gives 1.
     */
    public static int isLoggableControl(int control) {
        // For these events, we won't log received/dispatched.
        return control != CONTROL_TRACK_BLOCK_TIMER && control != CONTROL_DO_TIMER &&
                control != CONTROL_DATA_RECEIVED ? 1 : 0;
    }

    /**
     * Runs on the looper thread through dispatchMessage. Each case sets ret. It is false for an
     * unknown code, an obj of the wrong type or null, a missing settings client, or an exception
     * caught inside the case; otherwise it is the result of the state-machine call. The result is
     * then logged.
     */
    public final void handleControlMessage(Message msg) {

        final int control = msg.what;

        final InReachDeviceApi stateMachine = m_stateMachine;
        boolean ret = false;
        switch (control) {
            case CONTROL_STARTTRACKING:
                ret = stateMachine.startTracking();
                break;
            case CONTROL_STOPTRACKING:
                ret = stateMachine.stopTracking();
                break;
            case CONTROL_DECLARE_SOS:
                ret = stateMachine.declareSOS();
                break;
            case CONTROL_CANCEL_SOS:
                ret = stateMachine.cancelSOS();
                break;
            case CONTROL_START_ACQUIRING_SIGNAL_STRENGTH:
                ret = stateMachine.startAcquiringSignalStrength();
                // The observer is told acquisition started after the state-machine call, whatever
                // that call returned.
                final StateMachineObserver startAcquiringObserver = m_observer;
                if (startAcquiringObserver != null) {
                    startAcquiringObserver.onAcquiringSignalStrength(true);
                }
                break;
            case CONTROL_STOP_ACQUIRING_SIGNAL_STRENGTH:
                // When stopping, the observer is told before the state-machine call, the opposite
                // order to the start case.
                final StateMachineObserver stopAcquiringObserver = m_observer;
                if (stopAcquiringObserver != null) {
                    stopAcquiringObserver.onAcquiringSignalStrength(false);
                }
                ret = stateMachine.stopAcquiringSignalStrength();
                break;
            case CONTROL_SET_DEVICE_CONNECTION:
                // Any obj that is not a PipeBridge, including null, is treated as a disconnect.
                final PipeBridge newConnection =
                        msg.obj instanceof PipeBridge ? (PipeBridge) msg.obj : null;

                try {
                    final boolean isConnected = newConnection != null;

                    if (!isConnected && m_deviceFeaturesInitialized) {
                        m_deviceFeaturesInitialized = false;
                    }

                    Timber.d("Connected to inReach %b", isConnected);

                    // Set the wireless connection on the native layer
                    stateMachine.setDataSender(newConnection);
                    // The listener only posts DATA_RECEIVED, so bytes are read on this looper
                    // rather than on whatever thread the connection calls back on. The received
                    // timestamp is not passed on.
                    if (newConnection != null) {
                        newConnection.setDataReceivedListener(new DataReceivedListener() {
                            @Override
                            public void onBytesAvailable(long receivedTimeNs) {
                                getHandler(InReachStateMachineThread.this).sendEmptyMessage(CONTROL_DATA_RECEIVED);
                            }
                        });
                    }

                    // ret reflects only this call; the data-sender setup and the timer changes do
                    // not affect it.
                    ret = stateMachine.setIsConnectedToBluetoothDevice(isConnected);
                    if (!isConnected) {
                        // In case app has stale battery data, assume that it might be stale
                        m_observer.invalidateBatteryStatus();
                    }

                    // On connect, both loops are started at once. Each keeps running only by
                    // reposting itself when it is handled.
                    if (isConnected) {
                        m_handler.sendEmptyMessage(CONTROL_DO_TIMER);
                        // Kick start the timer job for requesting any outstanding track block requests.
                        m_handler.sendEmptyMessage(CONTROL_TRACK_BLOCK_TIMER);
                    } else {
                        // Removing the pending messages stops both loops, because nothing else
                        // reposts them.
                        m_handler.removeMessages(CONTROL_DO_TIMER);
                        m_handler.removeMessages(CONTROL_TRACK_BLOCK_TIMER);
                    }

                    // DATA_RECEIVED reads from this field, so a disconnect also makes later data
                    // messages yield false.
                    m_inReachWirelessConnection = newConnection;

                    // Resetting the timestamp makes the first doTimerIfDue after a connection
                    // change run at once, since now minus 0 is at least 1000, and skips the gap
                    // log.
                    m_lastDoTimerElapsedTime = 0;
                } catch (Exception ex) {
                    Timber.e(ex);
                }
                break;
            case CONTROL_SEND_MESSAGE:
                // Cases that take an object check its type first; a null or wrong-typed obj gives
                // false without calling the state machine.
                if (msg.obj instanceof OutboundMessage) {
                    ret = stateMachine.sendMessage((OutboundMessage) msg.obj);
                } else {
                    ret = false;
                }
                break;
            case CONTROL_SEND_BINARY_MESSAGE:
                if (msg.obj instanceof BinaryMessage) {
                    ret = stateMachine.sendBinaryMessage((BinaryMessage) msg.obj);
                } else {
                    ret = false;
                }
                break;
            case CONTROL_SET_UNREAD_CASUAL_MESSAGES:
                try {
                    // arg1 carries the count for this case and the next.
                    ret = stateMachine.setUnreadCasualMessageCount(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SET_UNREAD_EMERGENCY_MESSAGES:
                try {
                    ret = stateMachine.setUnreadEmergencyMessageCount(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SET_GPS_UPDATE_INTERVAL:
                try {
                    ret = stateMachine.setGPSUpdateInterval(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_DISABLERESTINGINTERVAL:
                ret = stateMachine.disableRestingInterval();
                break;
            case CONTROL_SET_MESSAGE_READ:
                // The message id arrives boxed as a Long in obj.
                if (msg.obj instanceof Long) {
                    ret = stateMachine.setMessageRead((Long) msg.obj);
                } else {
                    ret = false;
                }
                break;
            case CONTROL_REQUEST_ADDRESS_SIZE:
                if (msg.obj instanceof String) {
                    ret = stateMachine.requestAddressSize((String) msg.obj);
                } else {
                    ret = false;
                }
                break;
            case CONTROL_REQUEST_MESSAGE_BODY_SIZE:
                if (msg.obj instanceof String) {
                    ret = stateMachine.requestMessageBodySize((String) msg.obj);
                } else {
                    ret = false;
                }
                break;
            case CONTROL_SYNC_QUICK_TEXTS:
                try {
                    ret = stateMachine.syncQuickTexts();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_PRESET_MESSAGES:
                try {
                    ret = stateMachine.syncPresetMessages();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_WAYPOINT_UPDATE:
                try {
                    // Waypoint and route sync cases take their identifier from arg1.
                    ret = stateMachine.syncWaypointUpdate(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_WAYPOINT_DELETE:
                try {
                    ret = stateMachine.syncWaypointDelete(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_ROUTE_STATE:
                try {
                    ret = stateMachine.syncRouteState();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_PLANNED_ROUTE_DELETE:
                try {
                    ret = stateMachine.syncPlannedRouteDelete(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_WAYPOINT_WEB_SYNC_STATE:
                try {
                    ret = stateMachine.syncWaypointWebSyncState(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            // The weather cases take a UUID in obj. A missing or non-UUID obj gives false without
            // any call, and an exception from the call also gives false.
            case CONTROL_SYNC_WEATHER_LOCATION_UPDATE:
                if (msg.obj instanceof UUID) {
                    try {
                        ret = stateMachine.deleteWeatherForecast((UUID) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_SYNC_WEATHER_LOCATION_DELETE:
                if (msg.obj instanceof UUID) {
                    try {
                        ret = stateMachine.acknowledgeWeatherForecast((UUID) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_REQUEST_WEATHER_FORECAST_UPDATE:
                if (msg.obj instanceof UUID) {
                    try {
                        // arg1 is passed as the second argument next to the UUID.
                        ret = stateMachine.setWeatherForecastRating((UUID) msg.obj, msg.arg1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_CANCEL_WEATHER_FORECAST_UPDATE:
                if (msg.obj instanceof UUID) {
                    try {
                        ret = stateMachine.cancelWeatherForecastRequest((UUID) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_MARK_WEATHER_FORECAST_AS_READ:
                if (msg.obj instanceof UUID) {
                    try {
                        ret = stateMachine.markWeatherForecastAsRead((UUID) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_SYNC_WEATHER:
                try {
                    ret = stateMachine.syncWeather();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_DISMISS_WEATHER_FORECAST_ALERT:
                if (msg.obj instanceof UUID) {
                    try {
                        ret = stateMachine.requestWeatherForecastDetail((UUID) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_DELETE_HUNTING_MAPS:
                try {
                    ret = stateMachine.deleteHuntingMaps();
                } catch (Exception ex) {
                    Timber.e(ex, "Unable to send delete hunting maps request to inReach");
                    ret = false;
                }
                break;
            case CONTROL_SEND_MAILBOX_CHECK:
                ret = stateMachine.sendMailboxCheck();
                break;
            case CONTROL_REQUEST_MESSAGE_CHECK_STATUS:
                ret = stateMachine.requestMessageCheckStatus();
                break;
            case CONTROL_SET_GPS_LOG_INTERVAL:
                try {
                    ret = stateMachine.setGpsLogInterval(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SET_MOVING_INTERVAL:
                ret = stateMachine.setMovingInterval(msg.arg1);
                break;
            case CONTROL_SEND_DEVICE_COMMANDS:
                // obj must be a SyncDeviceCommand array; a single command or any other type gives
                // false.
                if (msg.obj instanceof SyncDeviceCommand[]) {
                    try {
                        ret = stateMachine.sendDeviceCommands((SyncDeviceCommand[]) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
                break;
            case CONTROL_SET_TRIP_INFO_UPDATE_INTERVAL:
                try {
                    ret = stateMachine.setTripInfoUpdateInterval(msg.arg1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_START_REMOTE_PLANNED_ROUTE_SYNC:
                try {
                    ret = stateMachine.startRemotePlannedRouteSync();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            // arg1 selects the value type and obj must match it: 0 Integer, 1 Long, 2 String, 3
            // byte array. arg2 is the setting id passed to setValue. For example, arg1 1, arg2 7
            // and obj Long 30 call setValue(7, 30L). Any other arg1 or a mismatched obj gives
            // false. This case has no try block, so an exception goes to the Handler's catch and
            // skips the result log.
            case CONTROL_SETTINGS_SET_VALUE: {
                final int valueId = msg.arg1;
                final SettingsClient settingsClient = stateMachine.getSettingsClient();
                if (settingsClient != null) {
                    if (valueId == 0) {
                        if (msg.obj instanceof Integer) {
                            ret = settingsClient.setValue(msg.arg2, (Integer) msg.obj);
                        } else {
                            ret = false;
                        }
                    } else if (valueId == 1) {
                        if (msg.obj instanceof Long) {
                            ret = settingsClient.setValue(msg.arg2, (Long) msg.obj);
                        } else {
                            ret = false;
                        }
                    } else if (valueId == 2) {
                        if (msg.obj instanceof String) {
                            ret = settingsClient.setValue(msg.arg2, (String) msg.obj);
                        } else {
                            ret = false;
                        }
                    } else if (valueId == 3) {
                        if (msg.obj instanceof byte[]) {
                            ret = settingsClient.setValue(msg.arg2, (byte[]) msg.obj);
                        } else {
                            ret = false;
                        }
                    } else {
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            }
            break;
            // arg1 and arg2 are passed in that order as the value id and the setting id; the
            // legal-values case below uses the same layout.
            case CONTROL_SETTINGS_REQUEST_VALUE: {
                final int valueId = msg.arg1;
                final int settingId = msg.arg2;
                final SettingsClient settingsClient = stateMachine.getSettingsClient();
                if (settingsClient != null) {
                    try {
                        ret = settingsClient.requestValue(valueId, settingId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            }
            break;
            case CONTROL_SETTINGS_REQUEST_LEGAL_VALUES: {
                final int valueId = msg.arg1;
                final int settingId = msg.arg2;
                final SettingsClient settingsClient = stateMachine.getSettingsClient();
                if (settingsClient != null) {
                    try {
                        ret = settingsClient.requestLegalValues(valueId, settingId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            }
            break;
            case CONTROL_CLEAR_TRACK_LOG:
                try {
                    ret = stateMachine.clearTrackLog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_RESET_TRIP_INFO:
                try {
                    ret = stateMachine.resetTripInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_SYNC_CONTACTS:
                try {
                    ret = stateMachine.syncContacts();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
                break;
            case CONTROL_START_FIRMWARE_UPDATE:
                try {
                    ret = stateMachine.startFirmwareUpdate();
                } catch (Exception ex) {
                    Timber.e(ex, "Unable to reboot inReach into Blueloader in order to initiate a firmware update");
                    ret = false;
                }
                break;
            case CONTROL_DO_TIMER:
                // Reposted before doTimerIfDue, so an exception thrown from doTimer, which the
                // Handler catches, does not end the loop. ret reports only whether the repost was
                // queued.
                ret = m_handler.sendEmptyMessageDelayed(CONTROL_DO_TIMER, TARGET_TIME_BETWEEN_SERVICE_EVENT_LOOP_ITERATIONS);
                doTimerIfDue(stateMachine);
                break;
            case CONTROL_DATA_RECEIVED:
                if (m_inReachWirelessConnection != null) {
                    // Waits up to 100 ms for input, and ret takes readInput's result. Whatever
                    // bytes are in the buffer are then passed to the state machine, and the buffer
                    // is cleared.
                    ret = m_inReachWirelessConnection.readInput(m_receivedDataBuffer, MAX_WAIT_TIME_FOR_CONNECTION, TimeUnit.MILLISECONDS);
                    stateMachine.receivedData(m_receivedDataBuffer.readByteArray());
                    m_receivedDataBuffer.clear();
                } else {
                    ret = false;
                }
                break;
            case CONTROL_TRACK_BLOCK_TIMER: {
                // Reposted first for the same reason as DO_TIMER. The tracker is then given the
                // state machine and 2 as its second argument.
                ret = m_handler.sendEmptyMessageDelayed(CONTROL_TRACK_BLOCK_TIMER,
                        TIME_BETWEEN_PERIODIC_TRACK_BLOCK_REQUESTS_MS);
                m_trackBlockRequestQueue.requestMissingBlocks(m_stateMachine, 2);
            }
            break;
            default:
                ret = false;
                break;
        }

        // Any false result is logged at debug with its arguments, except DATA_RECEIVED, which
        // arrives for every chunk of input. Successes are logged only for codes isLoggableControl
        // accepts.
        if (!ret) {
            if (control != CONTROL_DATA_RECEIVED) {
                Timber.d("Unexpected control code (%s arg1:%d arg2:%d obj:%s)", getControlName(control), msg.arg1, msg.arg2, msg.obj);
            }
        } else if (isLoggableControl(control) != 0) {
            Timber.d("(%s arg1:%d arg2:%d obj:%s)", getControlName(control), msg.arg1, msg.arg2, msg.obj);
        }
    }

    /**
     * Static accessor used by the data listener; it returns null before onLooperPrepared.
     */
    public static Handler getHandler(InReachStateMachineThread thread) {
        return thread.m_handler;
    }

    /**
     * Every message the Handler receives passes through here to handleControlMessage.
     */
    public static void dispatchMessage(InReachStateMachineThread thread, Message msg) {
        thread.handleControlMessage(msg);
    }
}
