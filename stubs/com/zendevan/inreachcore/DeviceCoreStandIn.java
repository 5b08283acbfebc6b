// Stand-in for the device core: the native library "inreachcorelib" (frame encoding and state
// machine behind StateMachine_1_5, MessagingDclClientNative and FirmwareUpdateDclClientNative) and
// the paired satellite messenger it talks to. It is not a device: it keeps one device's state,
// takes what the app hands the native entry points (bytes from the link, outbound messages, SOS,
// firmware blocks) and answers through the Java callbacks the app registered, as the device would.
// Under Robolectric the shadows in src/test (com.zendevan.inreachcore.DeviceCoreShadows) route the
// native methods here; a test or the start command hands the app device events through the
// report* methods.
package com.zendevan.inreachcore;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

public final class DeviceCoreStandIn {

    /** Bytes the device asks for in one firmware block. */
    private static final int FIRMWARE_BLOCK_SIZE = 4096;

    private static volatile DeviceCoreStandIn s_device = new DeviceCoreStandIn(300234010000001L);

    private final long m_imei;
    private final List<byte[]> m_receivedFrames = new CopyOnWriteArrayList<>();
    private final List<OutboundMessage> m_sentMessages = new CopyOnWriteArrayList<>();
    private final List<byte[]> m_firmwareBlocks = new CopyOnWriteArrayList<>();
    private volatile StateMachineObserver m_stateMachineObserver;
    private volatile MessagingDclClient.MessagingObserver m_messagingObserver;
    /** The app's firmware clients (one native object each): their data sources and progress observers. */
    private Map<Object, FwUpdateDataSource> m_firmwareDataSources = new ConcurrentHashMap<>();
    private Map<Object, FwUpdateProgressObserver> m_firmwareProgressObservers = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream m_firmwareImage = new ByteArrayOutputStream();
    private boolean m_firmwareDone;
    private volatile SendsData m_dataSender;
    private volatile boolean m_sosActive;
    private volatile int m_firmwareWatermark = 1200000;
    private volatile int m_activationState = 1;
    private volatile int m_configurationFlags = 0x200;
    private volatile int m_mailboxChecks;

    public DeviceCoreStandIn(long imei) {
        m_imei = imei;
    }

    /** The device currently paired with the phone. */
    public static DeviceCoreStandIn get() {
        return s_device;
    }

    /** Pairs a fresh device with the given IMEI, forgetting the previous one. */
    public static DeviceCoreStandIn pair(long imei) {
        DeviceCoreStandIn previous = s_device;
        DeviceCoreStandIn device = new DeviceCoreStandIn(imei);
        // The core library outlives a change of device: the app's callbacks stay registered with it.
        device.m_stateMachineObserver = previous.m_stateMachineObserver;
        device.m_messagingObserver = previous.m_messagingObserver;
        device.m_firmwareDataSources = previous.m_firmwareDataSources;
        device.m_firmwareProgressObservers = previous.m_firmwareProgressObservers;
        device.m_dataSender = previous.m_dataSender;
        s_device = device;
        return device;
    }

    public long getImei() {
        return m_imei;
    }

    // What the app hands the device core.

    public void attachStateMachine(StateMachineObserver observer) {
        m_stateMachineObserver = observer;
    }

    public void attachMessagingClient(MessagingDclClient.MessagingObserver observer) {
        m_messagingObserver = observer;
    }

    public void attachFirmwareClient(Object client, FwUpdateDataSource dataSource) {
        m_firmwareDataSources.put(client, dataSource);
    }

    public void attachFirmwareProgress(Object client, FwUpdateProgressObserver observer) {
        m_firmwareProgressObservers.put(client, observer);
    }

    public void setDataSender(SendsData sender) {
        m_dataSender = sender;
    }

    /** Bytes that came over the link from the app. */
    public void receivedData(byte[] data) {
        if (data != null && data.length > 0) {
            m_receivedFrames.add(data);
        }
    }

    /** The state machine's link came up or went down; once up, the device reports its configuration. */
    public void setLinkConnected(boolean connected) {
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onConnectionStatusUpdate(connected);
            if (connected) {
                observer.onDeviceConfiguration(getConfiguration());
            }
        }
    }

    /**
     * The device's configuration as the core library reads it: model 6, DCL 1.9, firmware 3.10 at
     * the current watermark, firmware updates over Bluetooth (flag 0x200), ten-minute tracking.
     */
    public MessageLibDeviceConfiguration getConfiguration() {
        return MessageLibDeviceConfiguration.newInstance(1, 0x00010009, 600, m_imei, m_configurationFlags, m_firmwareWatermark,
                3, 10, 0, new int[]{600}, m_activationState, 6, 0);
    }

    /** The activation state the device reports (the core library's 0, 1 or 2; 1 unless set). */
    public void setActivationState(int activationState) {
        m_activationState = activationState;
    }

    /** Adds configuration flags the device reports (0x400: check-ins can be sent from the app). */
    public void addConfigurationFlags(int flags) {
        m_configurationFlags |= flags;
    }

    public void setFirmwareWatermark(int firmwareWatermark) {
        m_firmwareWatermark = firmwareWatermark;
    }

    /** The interrogating client's link came up or went down; once up, the device identifies itself. */
    public void setInterrogationConnected(boolean connected) {
        MessagingDclClient.MessagingObserver messagingObserver = m_messagingObserver;
        if (connected && messagingObserver != null) {
            messagingObserver.onImeiReceived(m_imei);
        }
    }

    /**
     * An outbound message: the device queues it as a message (type 0; 1 and 2 are tracking points)
     * under the id the app gives it, transmits it and reports it transmitted (state bit 0) and its
     * session to the messaging server succeeded.
     */
    public boolean sendMessage(OutboundMessage message) {
        m_sentMessages.add(message);
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            long messageId = observer.onMessageCreated(message, 0);
            observer.onMessageStateUpdated(messageId, 1);
            observer.onSessionResultReceived(MoSessionResult.newInstance(messageId, 1,
                    MoSessionResult.ServerMessaging, MoSessionResult.MoSessionSucceeded, System.currentTimeMillis() / 1000));
        }
        return true;
    }

    public boolean setSos(boolean active) {
        m_sosActive = active;
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onSOSModeUpdate(active);
        }
        return true;
    }

    /** The app asked for a firmware update: the device restarts into its loader and reports from there. */
    public boolean startFirmwareUpdate() {
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onFirmwareUpdateHeartbeatReceived();
        }
        return true;
    }

    /** The firmware client was reset on a new link: the device asks for the firmware meant for its IMEI. */
    public void requestFirmwareInfo(Object client) {
        FwUpdateDataSource firmwareDataSource = m_firmwareDataSources.get(client);
        if (firmwareDataSource != null) {
            firmwareDataSource.firmwareInfoRequested(m_imei);
        }
    }

    /**
     * One step of the device's firmware pull, run from the firmware client's event loop: while the
     * app offers firmware for this IMEI, the next block is read and progress reported; a complete
     * image is checked against the offered checksum (MD5) and reported received or failed.
     */
    public synchronized void serviceFirmwareTransfer(Object client) {
        FwUpdateDataSource source = m_firmwareDataSources.get(client);
        FwUpdateProgressObserver observer = m_firmwareProgressObservers.get(client);
        if (source == null || observer == null || m_firmwareDone) {
            return;
        }
        FwUpdateDataSource.FirmwareInfo info = source.getFirmwareInfo(m_imei);
        int offset = m_firmwareImage.size();
        if (info == null || info.size() <= offset) {
            return;
        }
        byte[] block = source.readChunk(offset, Math.min(FIRMWARE_BLOCK_SIZE, info.size() - offset));
        if (block == null || block.length == 0) {
            return;
        }
        m_firmwareImage.write(block, 0, block.length);
        m_firmwareBlocks.add(block);
        observer.transferProgress(m_firmwareImage.size(), info.size(), 0);
        if (m_firmwareImage.size() >= info.size()) {
            m_firmwareDone = true;
            byte[] md5 = ByteString.of(m_firmwareImage.toByteArray()).md5().toByteArray();
            if (Arrays.equals(md5, info.checksum())) {
                observer.firmwareReceived();
            } else {
                observer.firmwareUpdateError(1);
            }
        }
    }

    public synchronized byte[] getFirmwareImage() {
        return m_firmwareImage.toByteArray();
    }

    // What the device reports on its own (for tests and the start command).

    public void reportBattery(int percent, boolean pluggedIn, boolean fullyCharged) {
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onBatteryStrengthUpdate(percent, pluggedIn, fullyCharged);
        }
    }

    public void reportInboundMessage(InboundMessage message) {
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onMessageReceived(message);
        }
    }

    /** The team's positions as the device received them; false while no state machine listens. */
    public boolean reportTeamTracking(TeamTrackingState state) {
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onTeamTrackingStateReceived(state);
        }
        return observer != null;
    }

    /** Sends bytes to the app over the link, as the device's frames would arrive. */
    public int sendToApp(byte[] data) {
        SendsData sender = m_dataSender;
        return sender == null ? 0 : sender.sendData(data);
    }

    // What the device holds.

    public List<byte[]> getReceivedFrames() {
        return m_receivedFrames;
    }

    public List<OutboundMessage> getSentMessages() {
        return m_sentMessages;
    }

    public List<byte[]> getFirmwareBlocks() {
        return m_firmwareBlocks;
    }

    public boolean isSosActive() {
        return m_sosActive;
    }

    /** The app asked the device to check its mailbox over the satellite: the device reports the check under way. */
    public boolean sendMailboxCheck() {
        m_mailboxChecks++;
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onMessageCheckStatusChanged(true);
        }
        return true;
    }

    public int getMailboxChecks() {
        return m_mailboxChecks;
    }

    private final List<SyncDeviceCommand> m_deviceCommands = new CopyOnWriteArrayList<>();

    /** Device commands (settings changed on the account's web site) the app handed on: the device takes them. */
    public boolean sendDeviceCommands(SyncDeviceCommand[] commands) {
        m_deviceCommands.addAll(Arrays.asList(commands));
        return true;
    }

    public List<SyncDeviceCommand> getDeviceCommands() {
        return m_deviceCommands;
    }

    // Device tracking.

    private volatile boolean m_tracking;
    private volatile long m_trackingStartedSeconds;

    /**
     * The app asked the device to track: a session starts now (one already running goes on) and
     * the device reports tracking on and the session's schedule (no points sent yet, the next one
     * due after the configured ten minutes).
     */
    public boolean startTracking() {
        if (!m_tracking) {
            m_trackingStartedSeconds = System.currentTimeMillis() / 1000;
            m_tracking = true;
        }
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onTrackingModeUpdate(true);
            observer.onNewTrackStatistics(0, 600, m_trackingStartedSeconds, 0, 600);
        }
        return true;
    }

    /** The app asked the device to stop tracking: the session ends and the device reports tracking off. */
    public boolean stopTracking() {
        m_tracking = false;
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            observer.onTrackingModeUpdate(false);
        }
        return true;
    }

    public boolean isTracking() {
        return m_tracking;
    }

    /** Start of the current (or last) tracking session, in seconds since the epoch. */
    public long getTrackingStartedSeconds() {
        return m_trackingStartedSeconds;
    }

    // Weather.

    /** The weather sync data source the app registered with the core library; like the library, it outlives a change of device. */
    private static volatile WeatherSyncDataSource s_weatherDataSource;
    private final List<SyncWeatherForecast> m_weatherAnswers = new CopyOnWriteArrayList<>();

    public void attachWeatherDataSource(WeatherSyncDataSource dataSource) {
        s_weatherDataSource = dataSource;
    }

    /**
     * A forecast request for one of the app's weather locations (flags: 1 basic, 2 premium, 4
     * marine). The device reads the location through the app's weather data source and answers
     * through it with a forecast for the location's position, issued at the request time: six
     * hourly entries from the next hour on (temperature 90 °F less one per degree of latitude, one
     * less each hour), and as many marine entries when marine was asked for. False for a location
     * the app does not know.
     */
    public boolean requestWeatherForecast(java.util.UUID locationUuid, int flags) {
        WeatherSyncDataSource source = s_weatherDataSource;
        SyncWeatherLocation location = source == null ? null : source.getWeatherLocation(locationUuid);
        if (location == null) {
            return false;
        }
        // The wall clock, as the app reads it: in this package Robolectric answers System.currentTimeMillis() from its own clock.
        int now = (int) java.time.Instant.now().getEpochSecond();
        int temperatureF = 90 - (int) Math.round(Math.abs(location.getLatitude()));
        int[] types = (flags & 4) != 0 ? new int[]{(flags & 2) != 0 ? 2 : 1, 4} : new int[]{(flags & 2) != 0 ? 2 : 1};
        for (int type : types) {
            java.util.UUID forecast = java.util.UUID.randomUUID();
            long most = forecast.getMostSignificantBits();
            long least = forecast.getLeastSignificantBits();
            SyncWeatherForecast answer = new SyncWeatherForecast(most, least, locationUuid.getMostSignificantBits(),
                    locationUuid.getLeastSignificantBits(), type, 1, 4, false, false, location.getLatitude(),
                    location.getLongitude(), now, now, 0, 0, 0);
            m_weatherAnswers.add(answer);
            source.createOrUpdateWeatherForecast(answer);
            for (int hour = 1; hour <= 6; hour++) {
                int time = now + hour * 3600;
                if (type == 4) {
                    source.addWeatherForecastDetailMarine(new SyncWeatherForecastDetailMarine(most, least, time, 0, 9000,
                            180, 15, 25, 90, 2, 200, 3, 8));
                } else {
                    source.addWeatherForecastDetailBasicPrem(new SyncWeatherForecastDetailBasicPrem(type, most, least, time,
                            temperatureF - hour, 1013, 15, 25, 0, 0, 0, 0, 0, 0, 0, 10, 50, 40));
                }
            }
        }
        return true;
    }

    /** The forecasts the device answered with, in order. */
    public List<SyncWeatherForecast> getWeatherAnswers() {
        return m_weatherAnswers;
    }

    // Waypoints.

    /** The second of the last fix reported: the device's GPS gives each fix a second of its own. */
    private long m_lastFixSecond;

    /** The device's GPS fix at the given position, reported now (or the second after the last fix) as a 3D fix. */
    public void reportLocation(double latitude, double longitude) {
        StateMachineObserver observer = m_stateMachineObserver;
        if (observer != null) {
            m_lastFixSecond = Math.max(System.currentTimeMillis() / 1000, m_lastFixSecond + 1);
            observer.onReceivedLocation(InReachLocation.create(m_lastFixSecond,
                    InReachLocation.MESSAGE_LIB_GPS_FIX_3D, latitude, longitude, 0f, 0f, 0f, 500, InReachLocation.FLAG_HAS_POSITION));
        }
    }

    /** The sync data source the app registered with the core library; like the library, it outlives a change of device. */
    private static volatile SyncDataSource s_syncDataSource;
    private final Map<Integer, SyncWaypoint> m_waypoints = new ConcurrentHashMap<>();

    public void attachSyncDataSource(SyncDataSource dataSource) {
        s_syncDataSource = dataSource;
    }

    /** The app changed a waypoint: the device reads it through the app's sync data source and keeps it. False for one the app does not know. */
    public boolean syncWaypointUpdate(int waypointId) {
        SyncDataSource source = s_syncDataSource;
        SyncWaypoint waypoint = source == null ? null : source.getWaypoint(waypointId);
        if (waypoint == null) {
            return false;
        }
        m_waypoints.put(waypointId, waypoint);
        return true;
    }

    /** The app deleted a waypoint: the device drops its copy. */
    public boolean syncWaypointDelete(int waypointId) {
        return m_waypoints.remove(waypointId) != null;
    }

    /** The waypoints the device holds, by id. */
    public Map<Integer, SyncWaypoint> getWaypoints() {
        return m_waypoints;
    }
}
