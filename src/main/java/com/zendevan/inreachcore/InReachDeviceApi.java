/*
 * Command surface for a connected inReach device. initNativeLayer wires in the observer, the data
 * sources and the route sink, setDataSender gives the outgoing byte path, receivedData feeds
 * incoming bytes, and doTimer drives periodic work. Each remaining method issues one request, such
 * as a sync, SOS, a weather, messaging or tracking action, or an interval setting, and returns a
 * boolean.
 */
package com.zendevan.inreachcore;

import com.zendevan.inreachcore.settings.SettingsClient;
import com.zendevan.inreachcore.settings.SettingsClientDelegate;

import java.util.UUID;

public interface InReachDeviceApi
{
   /**
    * timeSinceEpochMs and gpsFixAgeMs are in milliseconds; managerCollection and
    * injectionDependencyObject are typed as Object, so passing the wrong kind of object is not
    * caught at compile time.
    */
   void initNativeLayer(
         StateMachineObserver stateMachineObserver,
         SyncDataSource syncDataSource,
         WeatherSyncDataSource weatherSyncDataSource,
         PlannedRouteDataSink plannedRouteDataSink,
         Object managerCollection,
         long timeSinceEpochMs,
         long gpsFixAgeMs,
         Object injectionDependencyObject,
         boolean bledInEnabled);

   void setDataSender(SendsData sender);

   void doTimer();

   void receivedData(byte[] buffer);

   void setSettingsClientDelegate(SettingsClientDelegate delegate);

   SettingsClient getSettingsClient();

   /**
    * Takes a whole batch of commands in one call rather than one at a time.
    */
   boolean sendDeviceCommands(SyncDeviceCommand[] commands);

   boolean startTracking();

   boolean stopTracking();

   boolean syncPlannedRouteDelete(int routeId);

   boolean syncWaypointUpdate(int pointId);

   boolean syncWaypointDelete(int pointId);

   boolean syncRouteState();

   boolean syncWeather();

   /**
    * This method and the weather methods after it each address a single forecast by its UUID.
    */
   boolean deleteWeatherForecast(UUID guid);

   boolean acknowledgeWeatherForecast(UUID guid);

   boolean markWeatherForecastAsRead(UUID guid);

   boolean requestWeatherForecastDetail(UUID guid);

   boolean cancelWeatherForecastRequest(UUID guid);

   /**
    * The rating is a plain int, so any range check has to be done by the implementing code.
    */
   boolean setWeatherForecastRating(UUID guid, int rating);

   boolean declareSOS();

   boolean cancelSOS();

   boolean startRemotePlannedRouteSync();

   boolean syncWaypointWebSyncState(int index);

   boolean syncContacts();

   boolean syncPresetMessages();

   boolean sendMessage(OutboundMessage message);

   boolean syncQuickTexts();

   boolean requestAddressSize(String address);

   boolean requestMessageBodySize(String messageId);

   boolean startAcquiringSignalStrength();

   boolean stopAcquiringSignalStrength();

   boolean setMessageRead(long messageId);

   boolean setUnreadCasualMessageCount(int count);

   /**
    * Interval setters take whole seconds, so ten minutes is passed as 600.
    */
   boolean setMovingInterval(int intervalSeconds);

   boolean setGpsLogInterval(int intervalSeconds);

   boolean setTripInfoUpdateInterval(int intervalSeconds);

   boolean setUnreadEmergencyMessageCount(int count);

   boolean disableRestingInterval();

   boolean startFirmwareUpdate();

   boolean resetTripInfo();

   boolean deleteHuntingMaps();

   boolean sendBinaryMessage(BinaryMessage message);

   boolean setIsConnectedToBluetoothDevice(boolean isConnectedToBluetoothDevice);

   /**
    * A track id plus an offset and a count selects a span of blocks, so offset 10 with count 5
    * covers blocks 10 through 14.
    */
   boolean requestTrackBlock(int trackID, int blockOffset, int blockCount);

   boolean requestUpdateTransientBlock(int trackID, int blockOffset, int blockCount);

   boolean setGPSUpdateInterval(int intervalSeconds);

   boolean clearTrackLog();

   boolean sendMailboxCheck();

   boolean requestMessageCheckStatus();
}
