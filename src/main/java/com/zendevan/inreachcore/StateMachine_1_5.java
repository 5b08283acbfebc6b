/*
 * Implements the device API by passing most calls straight to native methods in the inreachcorelib
 * library, which is loaded once when the class is initialised. Incoming bytes enter through
 * receivedData, and outgoing bytes go to the SendsData given to setDataSender. initNativeLayer
 * hands the native side the observer, data sources, route sink, connection opener, packet limits
 * and logger. The only Java logic adapts the weather calls, splitting each UUID into two longs for
 * private native methods.
 */
package com.zendevan.inreachcore;

import com.zendevan.inreachcore.settings.SettingsClient;
import com.zendevan.inreachcore.settings.SettingsClientDelegate;

import java.util.UUID;

class StateMachine_1_5 implements InReachDeviceApi {

    static {
        // Runs at class initialisation; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("inreachcorelib");
    }

    public StateMachine_1_5() {}

    @Override
    public native boolean cancelSOS();

    @Override
    public native boolean clearTrackLog();

    @Override
    public native boolean declareSOS();

    @Override
    public native boolean deleteHuntingMaps();

    /**
     * Each UUID method passes the most and then the least significant 64 bits, because these
     * natives take primitive longs. A null forecastId throws NullPointerException before any
     * native call.
     */
    @Override
    public boolean deleteWeatherForecast(UUID forecastId) {
        return syncWeatherLocationUpdate(forecastId.getMostSignificantBits(), forecastId.getLeastSignificantBits());
    }

    @Override
    public native boolean disableRestingInterval();

    @Override
    public native void doTimer();

    @Override
    public boolean requestWeatherForecastDetail(UUID forecastId) {
        return dismissWeatherForecastAlert(forecastId.getMostSignificantBits(), forecastId.getLeastSignificantBits());
    }

    @Override
    public boolean cancelWeatherForecastRequest(UUID forecastId) {
        return cancelWeatherForecastUpdate(forecastId.getMostSignificantBits(), forecastId.getLeastSignificantBits());
    }

    @Override
    public boolean setWeatherForecastRating(UUID forecastId, int rating) {
        return requestWeatherForecastUpdate(forecastId.getMostSignificantBits(), forecastId.getLeastSignificantBits(), rating);
    }

    @Override
    public boolean acknowledgeWeatherForecast(UUID forecastId) {
        return syncWeatherLocationDelete(forecastId.getMostSignificantBits(), forecastId.getLeastSignificantBits());
    }

    @Override
    public boolean markWeatherForecastAsRead(UUID forecastId) {
        // This resolves to the private native overload taking two longs, not back to this method,
        // so it does not recurse.
        return markWeatherForecastAsRead(forecastId.getMostSignificantBits(), forecastId.getLeastSignificantBits());
    }

    @Override
    public native SettingsClient getSettingsClient();

    /**
     * Packet limits arrive as longs alongside the objects, and the connection opener and logger
     * are typed only as Object.
     */
    @Override
    public native void initNativeLayer(StateMachineObserver smObserver, SyncDataSource dataSource,
                                       WeatherSyncDataSource weatherDataSource, PlannedRouteDataSink plannedRouteDataSink,
                                       Object connectionOpener, long maxPacketSize, long minPacketDelay,
                                       Object logger, boolean deviceHasOrionSupport);

    /**
     * Incoming bytes from the connection are pushed in here; the native layer parses them.
     */
    @Override
    public native void receivedData(byte[] incomingData);

    @Override
    public native boolean requestAddressSize(String address);

    @Override
    public native boolean requestMessageBodySize(String guid);

    @Override
    public native boolean requestMessageCheckStatus();

    @Override
    public native boolean requestTrackBlock(int blockId, int trackId, int trackType);

    @Override
    public native boolean requestUpdateTransientBlock(int blockId, int slot, int lastUpdateTimestamp);

    @Override
    public native boolean resetTripInfo();

    @Override
    public native boolean sendBinaryMessage(BinaryMessage file);

    @Override
    public native boolean sendDeviceCommands(SyncDeviceCommand[] commands);

    @Override
    public native boolean sendMailboxCheck();

    @Override
    public native boolean sendMessage(OutboundMessage message);

    @Override
    public native void setDataSender(SendsData smSender);

    @Override
    public native boolean setGPSUpdateInterval(int intervalInSeconds);

    @Override
    public native boolean setGpsLogInterval(int intervalInSeconds);

    @Override
    public native boolean setIsConnectedToBluetoothDevice(boolean isConnected);

    @Override
    public native boolean setMessageRead(long guid);

    @Override
    public native boolean setMovingInterval(int intervalInSeconds);

    @Override
    public native void setSettingsClientDelegate(SettingsClientDelegate settingsClientDelegate);

    @Override
    public native boolean setTripInfoUpdateInterval(int intervalInSeconds);

    @Override
    public native boolean setUnreadCasualMessageCount(int count);

    @Override
    public native boolean setUnreadEmergencyMessageCount(int count);

    @Override
    public native boolean startAcquiringSignalStrength();

    @Override
    public native boolean startFirmwareUpdate();

    @Override
    public native boolean startRemotePlannedRouteSync();

    @Override
    public native boolean startTracking();

    @Override
    public native boolean stopAcquiringSignalStrength();

    @Override
    public native boolean stopTracking();

    @Override
    public native boolean syncContacts();

    @Override
    public native boolean syncPlannedRouteDelete(int uniqueObjectId);

    @Override
    public native boolean syncPresetMessages();

    @Override
    public native boolean syncQuickTexts();

    @Override
    public native boolean syncRouteState();

    @Override
    public native boolean syncWaypointDelete(int uniqueObjectId);

    @Override
    public native boolean syncWaypointUpdate(int uniqueObjectId);

    @Override
    public native boolean syncWaypointWebSyncState(int uniqueObjectId);

    @Override
    public native boolean syncWeather();

    /**
     * These private natives are reached only through the public UUID wrappers above, and each
     * receives the UUID as its two halves.
     */
    private native boolean syncWeatherLocationDelete(long uuidMostSigBits, long uuidLeastSigBits);

    private native boolean syncWeatherLocationUpdate(long uuidMostSigBits, long uuidLeastSigBits);

    private native boolean cancelWeatherForecastUpdate(long uuidMostSigBits, long uuidLeastSigBits);

    private native boolean requestWeatherForecastUpdate(long uuidMostSigBits, long uuidLeastSigBits, int rating);

    private native boolean dismissWeatherForecastAlert(long uuidMostSigBits, long uuidLeastSigBits);

    private native boolean markWeatherForecastAsRead(long uuidMostSigBits, long uuidLeastSigBits);
}
