/*
 * Process-wide singleton that turns caller requests into Handler messages for a background
 * state-machine thread, and exposes the device state that thread records. start checks the
 * observer, atomically claims the STOPPED-to-STARTING step, then creates and starts the thread
 * once. The thread later hands back its Handler through the HandlerAttachable callback. Until then
 * every request finds m_smHandler null and returns false without queuing anything. The wireless
 * connection is re-sent whenever the connection or the Handler changes, under one lock, so the
 * thread gets the latest connection whichever of the two arrives first.
 */
package com.zendevan.inreachcore;

import android.os.Handler;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public final class InReachManager {
  private static final int MANAGER_STATUS_STOPPED = 0;
  private static final int MANAGER_STATUS_STOPPING = 1;
  private static final int MANAGER_STATUS_STARTING = 2;
  private static final int MANAGER_STATUS_STARTED = 3;

  /**
   * volatile so that the double-checked locking in getInstance publishes a fully constructed
   * manager to other threads.
   */
  private static volatile InReachManager ms_inreachInstance = null;

  public static InReachManager getInstance() {
    // Reads the field once into a local, so the fast path costs a single volatile read. The second
    // check inside the lock stops two threads that both saw null from each creating an instance.
    InReachManager result = ms_inreachInstance;
    if (result == null) {
      synchronized (InReachManager.class) {
        result = ms_inreachInstance;
        if (result == null) {
          ms_inreachInstance = result = new InReachManager();
        }
      }
    }
    return result;
  }

  private DeviceEventListener m_observer;
  /**
   * start moves this STOPPED to STARTING, then to STARTED or back to STOPPED.
   */
  private final AtomicInteger m_managerStatus = new AtomicInteger(MANAGER_STATUS_STOPPED);
  private SyncDataSource m_syncDataSource;
  private WeatherSyncDataSource m_weatherSyncDataSource;
  /**
   * Written by start before startStateMachine runs. It is passed to the thread and decides whether
   * a startup exception is logged.
   */
  private boolean m_loggingEnabled = false;

  /**
   * Assigned under m_mutexStateMachine by startStateMachine. The two track-block requests read it
   * under the same lock.
   */
  private InReachStateMachineThread m_smThread;
  /**
   * Written by the state-machine thread through setHandler and read without locks by the request
   * methods, hence volatile. Each request copies it into a local, so the null check and the send
   * use the same Handler.
   */
  private volatile Handler m_smHandler;
  private final Object m_mutexStateMachine = new Object();

  private final app.settings.SettingsObserverManager m_settingsObserverManager = new app.settings.SettingsObserverManager();

  private final HandlerAttachable m_stateMachineThreadController = new HandlerAttachable() {
    @Override
    public void setHandler(Handler handler) {
      // Locking the connection reference keeps a concurrent setWirelessConnection from running
      // between storing the Handler and sending the connection. The thread then receives the most
      // recent connection, or null if none has been set.
      synchronized (m_inReachWirelessConnection) {
        m_smHandler = handler;
        sendWirelessConnection(m_inReachWirelessConnection.get());
      }
    }
  };

  private final AtomicReference<PipeBridge> m_inReachWirelessConnection = new AtomicReference<>(null);

  /**
   * Routes settings calls to the state machine as the CONTROL_SETTINGS_* messages.
   */
  private final app.settings.SettingsRequests m_settingsClientSender = new app.settings.SettingsRequests() {
    // Shared by the three settings requests: arg1 and arg2 carry the two integers and obj carries
    // the optional payload. Returns false while no Handler has been set.
    public final boolean sendSettingsMessage(int what, int targetSetting, int arg2, Object obj) {
      boolean result = false;
      Handler sm_handler = m_smHandler;
      if (sm_handler != null) {
        result = sm_handler.sendMessage(sm_handler.obtainMessage(what, targetSetting, arg2, obj));
      }
      return result;
    }

    @Override
    public boolean requestLegalValues(int settingsId, int settingValue) {
      // settingsId goes in arg1 and settingValue in arg2; requestValue below uses the same layout.
      return sendSettingsMessage(InReachStateMachineThread.CONTROL_SETTINGS_REQUEST_LEGAL_VALUES, settingsId, settingValue, null);
    }

    @Override
    public boolean requestValue(int settingsId, int settingValue) {
      return sendSettingsMessage(InReachStateMachineThread.CONTROL_SETTINGS_REQUEST_VALUE, settingsId, settingValue, null);
    }

    @Override
    public boolean setValue(int settingId, int value) {
      // Here arg1 is 0, the setting id goes in arg2 and the value is boxed into obj. For example,
      // setValue(7, 3) posts arg1=0, arg2=7, obj=Integer 3.
      return sendSettingsMessage(InReachStateMachineThread.CONTROL_SETTINGS_SET_VALUE, 0, settingId, value);
    }
  };
  private final DeviceState m_deviceState = new DeviceState();

  /**
   * Calls the thread object directly instead of going through the Handler, so it depends on
   * m_smThread rather than m_smHandler. Returns true as soon as the call is made and false before
   * the thread exists.
   */
  public boolean requestUpdateForTransientBlock(int trackId, int blockIndex, int segment) {
    boolean sentRequest = false;
    synchronized (m_mutexStateMachine) {
      InReachStateMachineThread stateMachineThread = m_smThread;
      if (stateMachineThread != null) {
        // The order passed here is blockIndex, segment, trackId. requestTrackBlock passes segment
        // first.
        stateMachineThread.nextTrackBlockRequest().onTransientBlockMissing(blockIndex, segment, trackId);
        sentRequest = true;
      }
    }
    return sentRequest;
  }

  public boolean requestTrackBlock(int trackId, int blockIndex, int segment) {
    boolean sentRequest = false;
    synchronized (m_mutexStateMachine) {
      InReachStateMachineThread stateMachineThread = m_smThread;
      if (stateMachineThread != null) {
        // The order passed here is segment, blockIndex, trackId.
        stateMachineThread.nextTrackBlockRequest().onTrackBlockMissing(segment, blockIndex, trackId);
        sentRequest = true;
      }
    }
    return sentRequest;
  }

  public boolean deleteWeatherLocation(UUID locationId) {
    Timber.v("OUT syncWeatherLocationDelete: %s", locationId);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // The UUID travels as the message obj, with arg1 and arg2 left at 0.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SYNC_WEATHER_LOCATION_DELETE, locationId));
    }

    return result;
  }

  public boolean updateWeatherLocation(UUID locationId) {
    Timber.v("OUT syncWeatherLocationUpdate: %s", locationId);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SYNC_WEATHER_LOCATION_UPDATE, locationId));
    }

    return result;
  }

  public boolean requestWeatherForecastUpdate(UUID forecastId, int range) {
    Timber.v("OUT requestWeatherForecastUpdate: %s, %d", forecastId, range);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // range goes in arg1 and the forecast id in obj.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_REQUEST_WEATHER_FORECAST_UPDATE, range, 0, forecastId));
    }

    return result;
  }

  /**
   * Like every no-argument request in this class, this posts only a what code and returns false
   * until the Handler has been handed over.
   */
  public boolean syncQuickTexts() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_SYNC_QUICK_TEXTS);
    }

    return result;
  }

  public boolean syncPresetMessages() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_SYNC_PRESET_MESSAGES);
    }

    return result;
  }

  public boolean syncRouteState() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_SYNC_ROUTE_STATE);
    }

    return result;
  }

  public boolean sendMailboxCheck() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_SEND_MAILBOX_CHECK);
    }

    return result;
  }

  public boolean requestMessageCheckStatus() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_REQUEST_MESSAGE_CHECK_STATUS);
    }

    return result;
  }

  public boolean declareSos() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_DECLARE_SOS);
    }

    return result;
  }

  public boolean cancelSos() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_CANCEL_SOS);
    }

    return result;
  }

  public boolean setUnreadCasualMessageCount(int count) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // The count goes in arg1 unchanged and is not range-checked here.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_UNREAD_CASUAL_MESSAGES, count, 0));
    }

    return result;
  }

  public boolean setUnreadEmergencyMessageCount(int count) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_UNREAD_EMERGENCY_MESSAGES, count, 0));
    }

    return result;
  }

  public boolean startRemotePlannedRouteSync() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_START_REMOTE_PLANNED_ROUTE_SYNC);
    }

    return result;
  }

  public boolean setTripInfoUpdateInterval(int intervalSeconds) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_TRIP_INFO_UPDATE_INTERVAL, intervalSeconds,
          0));
    }

    return result;
  }

  public boolean clearTrackLog() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_CLEAR_TRACK_LOG);
    }

    return result;
  }

  public boolean resetTripInfo() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_RESET_TRIP_INFO);
    }

    return result;
  }

  public boolean syncContacts() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_SYNC_CONTACTS);
    }

    return result;
  }

  public boolean sendSyncDeviceCommands(SyncDeviceCommand[] commands) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // Message.obj holds the array reference itself, so changing the array after this call can
      // change what the thread reads.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SEND_DEVICE_COMMANDS, commands));
    }

    return result;
  }

  public boolean setMovingInterval(int intervalSeconds) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_MOVING_INTERVAL, intervalSeconds, 0));
    }

    return result;
  }

  public boolean syncWeather() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_SYNC_WEATHER);
    }

    return result;
  }

  public boolean requestSync49() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_DELETE_HUNTING_MAPS);
    }

    return result;
  }

  public boolean startFirmwareUpdate() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_START_FIRMWARE_UPDATE);
    }

    return result;
  }

  public boolean dismissWeatherAlert(UUID alertId) {
    Timber.v("OUT dismissWeatherForecastAlert: %s", alertId);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_DISMISS_WEATHER_FORECAST_ALERT, alertId));
    }

    return result;
  }

  public boolean cancelWeatherForecastUpdate(UUID forecastId) {
    Timber.v("OUT cancelWeatherForecastUpdate: %s", forecastId);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_CANCEL_WEATHER_FORECAST_UPDATE, forecastId));
    }

    return result;
  }

  public boolean markWeatherForecastAsRead(UUID forecastId) {
    Timber.v("OUT markWeatherForecastAsRead: %s", forecastId);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_MARK_WEATHER_FORECAST_AS_READ, forecastId));
    }

    return result;
  }

  public boolean requestAddressSize(String address) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // The address string is passed as obj; requestMessageBodySize passes its text the same way.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_REQUEST_ADDRESS_SIZE, address));
    }

    return result;
  }

  public boolean sendOutboundMessage(OutboundMessage messageToSend) {
    return sendOutboundMessageChecked(messageToSend, false);
  }

  public boolean sendOutboundMessageChecked(OutboundMessage messageToSend, boolean requestAck) {
    boolean result = false;

    // An invalid message is dropped before the Handler is consulted. A false result can therefore
    // mean either invalid input or no state machine yet.
    if (messageToSend.isValidMessage()) {
      Handler handler = m_smHandler;
      if (handler != null) {
        result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SEND_MESSAGE, messageToSend));
      }
    }

    return result;
  }

  public boolean startAcquiringSignalStrength() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_START_ACQUIRING_SIGNAL_STRENGTH);
    }

    return result;
  }

  public void setWirelessConnection(PipeBridge connection) {
    // lock all readers/writers from accessing the reference while it is set
    synchronized (m_inReachWirelessConnection) {
      m_inReachWirelessConnection.set(connection);
      // Sends even a null connection. If no Handler exists yet, the send is skipped and setHandler
      // delivers the stored value later.
      sendWirelessConnection(connection);
    }
  }

  public boolean start(
      DeviceEventListener observer,
      SyncDataSource syncDataSource,
      WeatherSyncDataSource weatherSyncDataSource,
      PlannedRouteDataSink plannedRouteDataSink,
      FwUpdateDataSource fwUpdateDataSource,
      FwUpdateProgressObserver fwUpdateProgressObserver,
      final ChecksumDelegate checksumDelegate,
      long samplingInterval,
      long generalCheckTimeoutInterval,
      boolean enableStateMachineLogging) {
    // Checked before the status is claimed, so a null observer leaves the manager STOPPED and
    // start can be called again.
    if (observer == null) {
      throw new IllegalArgumentException("The observer cannot be null.");
    }

    // only one caller may change the state from STOPPED to STARTING,
    // this prevents multiple simultaneous starts
    if (!m_managerStatus.compareAndSet(MANAGER_STATUS_STOPPED, MANAGER_STATUS_STARTING)) {
      throw new IllegalStateException("The InReachManager has already been Started.");
    }

    // Written only after the status has been claimed, so only the one caller that won the
    // compareAndSet assigns these fields.
    m_loggingEnabled = enableStateMachineLogging;
    m_observer = observer;
    m_syncDataSource = syncDataSource;
    m_weatherSyncDataSource = weatherSyncDataSource;
    boolean result = startStateMachine(observer, syncDataSource, weatherSyncDataSource, plannedRouteDataSink, fwUpdateDataSource, fwUpdateProgressObserver, checksumDelegate, samplingInterval, generalCheckTimeoutInterval);
    // A failed start returns to STOPPED so start can be called again. Only success makes
    // isRunning true.
    m_managerStatus.set(result ? MANAGER_STATUS_STARTED : MANAGER_STATUS_STOPPED);
    return result;
  }

  public final boolean startStateMachine(
      DeviceEventListener observer,
      SyncDataSource syncDataSource,
      WeatherSyncDataSource weatherSyncDataSource,
      PlannedRouteDataSink plannedRouteDataSink,
      FwUpdateDataSource fwUpdateDataSource,
      FwUpdateProgressObserver fwUpdateProgressObserver,
      ChecksumDelegate checksumDelegate,
      long samplingInterval,
      long generalCheckTimeoutInterval) {
    boolean result = false;
    try {
      // Holding m_mutexStateMachine makes thread creation exclusive with the track-block requests.
      // Those requests see either no thread or one whose start has been called.
      synchronized (m_mutexStateMachine) {
        // A second call keeps the existing thread, only logs, and still reports success. Any new
        // observer or data sources passed in are ignored.
        if (m_smThread == null) {
          // Pairs the caller's listener with m_deviceState, the object that the getters below
          // read.
          StateMachineObserver smObserver = new StateMachineObserver(observer, m_deviceState);

          m_smThread = new InReachStateMachineThread(
              smObserver,
              syncDataSource,
              weatherSyncDataSource,
              plannedRouteDataSink,
              samplingInterval,
              generalCheckTimeoutInterval,
              m_settingsObserverManager,
              m_loggingEnabled,
              m_stateMachineThreadController);

          m_smThread.start();
        } else {
          Timber.d("Attempting to initialize StateMachineThread a 2nd time?");
        }
        // Also reached on the path that found an existing thread.
        result = true;
      }
    } catch (Exception e) {
      // Any exception from building or starting the thread ends in false. It is logged only when
      // state-machine logging was enabled; otherwise nothing is logged.
      if (m_loggingEnabled) {
        Timber.w(e, "**** inReachManager::run SM Exception thrown");
      }
    }
    return result;
  }

  public boolean stopTracking() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_STOPTRACKING);
    }

    return result;
  }

  public boolean setGpsUpdateInterval(int intervalSeconds) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_GPS_UPDATE_INTERVAL, intervalSeconds, 0));
    }

    return result;
  }

  public boolean stopAcquiringSignalStrength() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_STOP_ACQUIRING_SIGNAL_STRENGTH);
    }

    return result;
  }

  public boolean notifyPlannedRouteDelete(int routeIndex, String metaData) {
    Timber.v("syncPlannedRouteDelete: id: %d, name: \"%s\"", routeIndex, metaData);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // Only the index is posted, in arg1; metaData appears only in the log line. The waypoint
      // notifications below follow the same rule.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SYNC_PLANNED_ROUTE_DELETE, routeIndex, 0));
    }

    return result;
  }

  public boolean notifyWaypointDelete(int waypointIndex, String metaData) {
    Timber.v("syncWaypointDelete: id: %d, name: \"%s\"", waypointIndex, metaData);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SYNC_WAYPOINT_DELETE, waypointIndex, 0));
    }

    return result;
  }

  public boolean notifyWaypointUpdate(int waypointIndex, String metaData) {
    Timber.v("syncWaypointUpdate: id: %d, name: \"%s\"", waypointIndex, metaData);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SYNC_WAYPOINT_UPDATE, waypointIndex, 0));
    }

    return result;
  }

  public boolean notifyWaypointWebSyncState(int waypointIndex, String metaData) {
    Timber.v("syncWaypointWebSyncState: id: %d, name: \"%s\"", waypointIndex, metaData);
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SYNC_WAYPOINT_WEB_SYNC_STATE, waypointIndex, 0));
    }

    return result;
  }


  /**
   * Only posts CONTROL_STARTTRACKING. The manager status is not changed here, so isRunning is unaffected.
   */
  public boolean startTracking() {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_STARTTRACKING);
    }

    return result;
  }

  /**
   * Called by setHandler and setWirelessConnection. A direct call sends the given connection
   * without storing it in m_inReachWirelessConnection.
   */
  public final boolean sendWirelessConnection(PipeBridge connection) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_DEVICE_CONNECTION, connection));
    }

    return result;
  }

  public boolean requestMessageBodySize(String messageText) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_REQUEST_MESSAGE_BODY_SIZE, messageText));
    }

    return result;
  }

    // Getters for recorded device state
  public BatteryStatus getBatteryStatus() {
    // These getters read through DeviceState, whose methods are synchronized. The schedule getters
    // return the live schedule objects.
    return m_deviceState.getBatteryStatus();
  }

  public SendSchedule getEmergencyStatus() {
    return m_deviceState.getEmergencyStatus();
  }

  public app.settings.SettingsRequests getSettingsSender() {
    return m_settingsClientSender;
  }

  public app.settings.SettingsObserverManager getSettingsObserverManager() {
    return m_settingsObserverManager;
  }

  public SendSchedule getTrackingStatus() {
    return m_deviceState.getTrackingStatus();
  }

  public boolean isCheckingMessages() {
    return m_deviceState.isCheckingMessages();
  }

  public boolean isDeviceConnected() {
    return m_deviceState.isDeviceConnected();
  }

  public boolean isEmergencyActive() {
    // Reads the enabled flag of the emergency schedule, which DeviceState.setEmergencyActive sets.
    return m_deviceState.getEmergencyStatus().isEnabled();
  }

  public boolean isRunning() {
    // True only after a successful start; the STARTING state counts as not running.
    return MANAGER_STATUS_STARTED == m_managerStatus.get();
  }

  public boolean isSendingMessage() {
    return m_deviceState.isSendingMessage();
  }

  public boolean isTracking() {
    return m_deviceState.getTrackingStatus().isEnabled();
  }

  /**
   * Posts nothing and returns false when disable is false.
   */
  public boolean disableRestingInterval(boolean disable) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (disable && (handler != null)) {
      result = handler.sendEmptyMessage(InReachStateMachineThread.CONTROL_DISABLERESTINGINTERVAL);
    }

    return result;
  }

  public boolean setMessageRead(long messageGuid) {
    boolean result = false;
    Handler handler = m_smHandler;

    if (handler != null) {
      // The messageGuid is boxed into a Long and sent as obj.
      result = handler.sendMessage(handler.obtainMessage(InReachStateMachineThread.CONTROL_SET_MESSAGE_READ, messageGuid));
    }

    return result;
  }
}
