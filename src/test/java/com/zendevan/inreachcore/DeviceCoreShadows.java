/*
 * Robolectric shadows that replace the native methods of StateMachine_1_5,
 * MessagingDclClientNative and FirmwareUpdateDclClientNative with plain Java, plus one that
 * replaces BluetoothDevice's RFCOMM socket factories. Every native shadow method forwards to the
 * object returned by DeviceCoreStandIn.get(), so all three clients share that one object. Their
 * setDataSender and receivedData calls land on the same two methods, and the firmware calls also
 * pass the real client instance along. Each native class gets an empty static initializer, and the
 * whole set is exposed through ALL for a test's @Config.
 */
package com.zendevan.inreachcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadows of the classes that declare the device core's natives (the library
 * "inreachcorelib" is not in the tree): each native entry point goes to {@link DeviceCoreStandIn}.
 * Register with {@code @Config(shadows = {...}, instrumentedPackages = "com.zendevan.inreachcore")}.
 */
public final class DeviceCoreShadows {

    /**
     * A config that passes this array gets all four shadows at once; a shadow class added below
     * but left out here is not applied through it.
     */
    public static final Class<?>[] ALL = {
            StateMachine.class, MessagingClient.class, FirmwareClient.class, RfcommDevice.class};

    /**
     * Only a holder for the nested shadow classes and ALL; it is never instantiated.
     */
    private DeviceCoreShadows() {
    }

    /**
     * The paired device's RFCOMM end: a fresh Robolectric socket (a loopback of piped streams) for
     * each connect, insecure or not, as a device would give after a dropped link.
     */
    @Implements(android.bluetooth.BluetoothDevice.class)
    public static class RfcommDevice extends org.robolectric.shadows.ShadowBluetoothDevice {
        /**
         * Robolectric injects the BluetoothDevice this shadow is attached to, which
         * createRfcommSocketToServiceRecord writes into each socket it makes.
         */
        @org.robolectric.annotation.RealObject
        private android.bluetooth.BluetoothDevice m_device;

        @Implementation
        protected android.bluetooth.BluetoothSocket createInsecureRfcommSocketToServiceRecord(java.util.UUID uuid)
                throws java.io.IOException {
            // The insecure factory defers to the secure one, so both return the same kind of
            // socket and socket creation lives in one place.
            return createRfcommSocketToServiceRecord(uuid);
        }

        @Implementation
        protected android.bluetooth.BluetoothSocket createRfcommSocketToServiceRecord(java.util.UUID uuid)
                throws java.io.IOException {
            // The uuid argument is ignored, so every service record gets the same kind of socket.
            android.bluetooth.BluetoothSocket socket =
                    org.robolectric.shadow.api.Shadow.newInstanceOf(android.bluetooth.BluetoothSocket.class);
            // Sets the framework's private mDevice field reflectively so the socket reports the
            // device it was created from as its remote device.
            org.robolectric.util.ReflectionHelpers.setField(socket, "mDevice", m_device);
            return socket;
        }
    }

    /**
     * Targeted by class name with isInAndroidSdk false because the class is app code, which
     * Robolectric only shadows when its package is instrumented, as the class comment's config
     * does.
     */
    @Implements(className = "com.zendevan.inreachcore.StateMachine_1_5", isInAndroidSdk = false)
    public static class StateMachine {
        /**
         * Replaces the class's static initializer with an empty one, so nothing in it runs when a
         * test loads the class.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Only the observer, the weather data source and the sync data source are forwarded, in
         * that order; the planned-route sink, connection opener, packet limits, logger and Orion
         * flag are dropped.
         */
        @Implementation
        protected void initNativeLayer(StateMachineObserver observer, SyncDataSource dataSource,
                WeatherSyncDataSource weatherDataSource, PlannedRouteDataSink plannedRouteDataSink,
                Object connectionOpener, long maxPacketSize, long minPacketDelay, Object logger,
                boolean deviceHasOrionSupport) {
            DeviceCoreStandIn.get().attachStateMachine(observer);
            DeviceCoreStandIn.get().attachWeatherDataSource(weatherDataSource);
            DeviceCoreStandIn.get().attachSyncDataSource(dataSource);
        }

        @Implementation
        protected void setDataSender(SendsData sender) {
            // Same DeviceCoreStandIn method that MessagingClient.setDataSender calls, so both
            // clients hand their sender to one place.
            DeviceCoreStandIn.get().setDataSender(sender);
        }

        @Implementation
        protected void receivedData(byte[] data) {
            DeviceCoreStandIn.get().receivedData(data);
        }

        @Implementation
        protected boolean setIsConnectedToBluetoothDevice(boolean connected) {
            // Reports success after forwarding the link state, whatever DeviceCoreStandIn does
            // with it.
            DeviceCoreStandIn.get().setLinkConnected(connected);
            return true;
        }

        @Implementation
        protected boolean sendMessage(OutboundMessage message) {
            return DeviceCoreStandIn.get().sendMessage(message);
        }

        @Implementation
        protected boolean startFirmwareUpdate() {
            return DeviceCoreStandIn.get().startFirmwareUpdate();
        }

        @Implementation
        protected boolean requestWeatherForecastUpdate(long uuidMostSigBits, long uuidLeastSigBits, int flags) {
            // The UUID arrives as two longs; new UUID(most, least) reassembles the same 128-bit
            // value, so the request's UUID reaches DeviceCoreStandIn unchanged.
            return DeviceCoreStandIn.get().requestWeatherForecast(new java.util.UUID(uuidMostSigBits, uuidLeastSigBits), flags);
        }

        @Implementation
        protected boolean declareSOS() {
            // Declaring and cancelling SOS both go through setSos, with true here and false in
            // cancelSOS.
            return DeviceCoreStandIn.get().setSos(true);
        }

        @Implementation
        protected boolean cancelSOS() {
            return DeviceCoreStandIn.get().setSos(false);
        }

        @Implementation
        protected boolean sendMailboxCheck() {
            return DeviceCoreStandIn.get().sendMailboxCheck();
        }

        @Implementation
        protected boolean sendDeviceCommands(SyncDeviceCommand[] commands) {
            return DeviceCoreStandIn.get().sendDeviceCommands(commands);
        }

        @Implementation
        protected boolean startTracking() {
            return DeviceCoreStandIn.get().startTracking();
        }

        @Implementation
        protected boolean stopTracking() {
            return DeviceCoreStandIn.get().stopTracking();
        }

        @Implementation
        protected boolean syncWaypointUpdate(int uniqueObjectId) {
            // Waypoint update and delete carry only the object id.
            return DeviceCoreStandIn.get().syncWaypointUpdate(uniqueObjectId);
        }

        @Implementation
        protected boolean syncWaypointDelete(int uniqueObjectId) {
            return DeviceCoreStandIn.get().syncWaypointDelete(uniqueObjectId);
        }
    }

    /**
     * Same name-based targeting as StateMachine; this shadow keeps no real-object field because
     * none of its forwarded calls pass the instance.
     */
    @Implements(className = "com.zendevan.inreachcore.MessagingDclClientNative", isInAndroidSdk = false)
    public static class MessagingClient {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected long getImei() {
            return DeviceCoreStandIn.get().getImei();
        }

        @Implementation
        protected void setObserver(MessagingDclClient.MessagingObserver observer) {
            DeviceCoreStandIn.get().attachMessagingClient(observer);
        }

        @Implementation
        protected void setDataSender(SendsData sender) {
            DeviceCoreStandIn.get().setDataSender(sender);
        }

        @Implementation
        protected void receivedData(byte[] data) {
            DeviceCoreStandIn.get().receivedData(data);
        }

        @Implementation
        protected void setConnected(boolean connected) {
            // The messaging client's connection flag goes to setInterrogationConnected, separate
            // from StateMachine's setLinkConnected.
            DeviceCoreStandIn.get().setInterrogationConnected(connected);
        }
    }

    @Implements(className = "com.zendevan.inreachcore.FirmwareUpdateDclClientNative", isInAndroidSdk = false)
    public static class FirmwareClient {
        /**
         * The real FirmwareUpdateDclClientNative instance, typed as Object, handed to
         * DeviceCoreStandIn with each forwarded call alongside its argument.
         */
        @org.robolectric.annotation.RealObject
        private Object m_client;

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void setDataSource(FwUpdateDataSource source) {
            DeviceCoreStandIn.get().attachFirmwareClient(m_client, source);
        }

        @Implementation
        protected void setProgressObserver(FwUpdateProgressObserver observer) {
            DeviceCoreStandIn.get().attachFirmwareProgress(m_client, observer);
        }

        @Implementation
        protected void reset() {
            // reset maps to requestFirmwareInfo for this client.
            DeviceCoreStandIn.get().requestFirmwareInfo(m_client);
        }

        @Implementation
        protected void serviceEventLoop() {
            // Each serviceEventLoop call forwards to serviceFirmwareTransfer for this client.
            DeviceCoreStandIn.get().serviceFirmwareTransfer(m_client);
        }

        @Implementation
        protected void receivedData(byte[] data) {
            // Incoming bytes go to the same receivedData as the other two clients.
            DeviceCoreStandIn.get().receivedData(data);
        }
    }
}
