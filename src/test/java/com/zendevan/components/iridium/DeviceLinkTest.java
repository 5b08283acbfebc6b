/*
 * Builds an SppConnectionManager over the Robolectric Bluetooth adapter, with two bonded devices
 * and a paired DeviceCoreStandIn, and connects the inReach by passing it to onPairedRolesChanged.
 * Two blocking queues carry results from the connecting thread to the test: the channel each
 * connection produces, and the address each connected callback reports. One test has an
 * IridiumDeviceConnection identify the device and checks that the IMEI survives a reload from the
 * database, then writes a frame and reads it back from the shadow socket's output. Another test
 * closes the socket's input and waits for a new connection, and the third checks identity storage
 * alone.
 */
package com.zendevan.components.iridium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;

import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.datacore.devices.WirelessIdentity;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.pairing.InReachRoles;
import app.pairing.WirelessIdentityManager;
import app.wireless.ConnectionListener;
import app.wireless.WirelessAdapterBase;

/**
 * Device link: a bonded device connects through the real link classes (paired devices
 * from the adapter, SppConnectionManager, AutoConnectThread, RFCOMM socket, PipeBridge and pump) to
 * the device stand-in, its IMEI lands in devices.db, app bytes reach the device, and a dropped
 * socket is connected again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final long IMEI = 300234010012345L;

    private Application m_context;
    private SppConnectionManager m_manager;
    /**
     * Filled by the connect thread's listener, one entry per connection, so tests can reach the
     * shadow socket behind it.
     */
    private final BlockingQueue<DuplexChannel> m_channels = new LinkedBlockingQueue<>();
    /**
     * Holds addresses reported through SppConnectionCallbacks.onConnected; a poll with a timeout
     * waits for each connection.
     */
    private final BlockingQueue<String> m_connected = new LinkedBlockingQueue<>();

    @Before
    public void pairDevice() {
        m_context = RuntimeEnvironment.getApplication();
        DeviceTestSupport.bond(ADDRESS, "inReach Mini 2");
        // A second bonded device, which connectMainDevice expects getPairedDevices to leave out.
        DeviceTestSupport.bond("66:55:44:33:22:11", "Headset");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DeviceCoreStandIn.pair(IMEI);

        WirelessAdapterBase wirelessAdapter = WirelessAdapterBase.create(adapter);
        m_manager = new SppConnectionManager(m_context, wirelessAdapter);
        m_manager.setConnectThreadListener(new ConnectionListener() {
            @Override public void onConnected(DuplexChannel socket) {
                // Hands the socket to the manager first, then queues the channel for the test.
                m_manager.onConnected(socket);
                m_channels.add(socket);
            }
            @Override public void onTimedOut(ParcelableRouteItem device) { }
            @Override public void onConnectFailed() { }
            @Override public void onAttempt(ParcelableRouteItem device, int attemptNumber) { }
            @Override public void onAttemptFailed(ParcelableRouteItem device, int attemptNumber) { }
            @Override public void onAutoconnectCanceled() { }
        });
        // A closed pump reports its session; the coordinator hands it back as a closed link.
        m_manager.setConnectionManagerDelegate(session -> m_manager.onBluetoothClosed(session));
        m_manager.setDelegate(new SppConnectionCallbacks() {
            @Override public void onConnected(String address) { m_connected.add(address); }
            @Override public void onDisconnected(String address) { }
        });
    }

    private PipeBridge connectMainDevice() throws Exception {
        // Returns only eligible paired devices; with two bonded, a size of one shows that the
        // second was dropped.
        Set<?> paired = WirelessAdapterBase.create(BluetoothAdapter.getDefaultAdapter()).getPairedDevices(m_context);
        assertEquals("only the inReach is eligible", 1, paired.size());
        ParcelableRouteItem device = (ParcelableRouteItem) paired.iterator().next();
        // The inReach becomes the main device, with empty sets for the other roles, which starts
        // the connection; the test then waits up to ten seconds for the connected callback.
        m_manager.onPairedRolesChanged(InReachRoles.create(device, Collections.emptySet(), Collections.emptySet()));
        assertEquals(ADDRESS, m_connected.poll(10, TimeUnit.SECONDS));
        return m_manager.getClient(ADDRESS);
    }

    private static ShadowBluetoothSocket socketOf(DuplexChannel channel) {
        // Reads the channel's private m_bluetoothSocket field, so the channel must be of a class
        // that has that field.
        BluetoothSocket socket = ReflectionHelpers.getField(channel, "m_bluetoothSocket");
        return shadowOf(socket);
    }

    @Test
    public void pairedDeviceConnectsIdentifiesAndReceivesAppData() throws Exception {
        PipeBridge bridge = connectMainDevice();
        assertNotNull(bridge);
        DuplexChannel channel = m_channels.poll(1, TimeUnit.SECONDS);

        WirelessIdentityManager identities = new WirelessIdentityManager(new DeviceStore(m_context));
        List<Long> discovered = new CopyOnWriteArrayList<>();
        // The discovery callback stores the address-to-IMEI pair and records the IMEI, which the
        // loop below waits on for up to five seconds (100 × 50 ms).
        IridiumDeviceConnection connection = new IridiumDeviceConnection("inReach", null,
                (session, imei) -> {
                    identities.register(WirelessIdentity.of(session.getAddress(), imei));
                    discovered.add(imei);
                });
        connection.start();
        connection.connect(bridge);
        for (int i = 0; i < 100 && discovered.isEmpty(); i++) Thread.sleep(50);
        connection.stop();

        // A fresh manager loaded from the database shows that the pair was persisted, and it is
        // looked up in both directions.
        WirelessIdentityManager reloaded = new WirelessIdentityManager(new DeviceStore(m_context));
        reloaded.loadFromDatabase();
        assertEquals(Long.valueOf(IMEI), reloaded.getImeiForAddress(ADDRESS));
        assertEquals(ADDRESS, reloaded.getAddressForImei(IMEI));

        byte[] frame = {0x10, 0x02, 0x7f, 0x10, 0x03};
        // sendData returns the number of bytes written, here all five.
        assertEquals(frame.length, bridge.sendData(frame));
        // The shadow socket exposes what the app wrote to its output stream as an input stream.
        InputStream peer = socketOf(channel).getOutputStreamSink();
        byte[] read = new byte[frame.length];
        int n = 0;
        while (n < read.length) n += peer.read(read, n, read.length - n);
        assertArrayEquals(frame, read);
    }

    @Test
    public void droppedSocketIsConnectedAgain() throws Exception {
        connectMainDevice();
        DuplexChannel first = m_channels.poll(1, TimeUnit.SECONDS);
        // Closing the feeder ends the socket's input stream, which the link treats as a dropped
        // socket.
        socketOf(first).getInputStreamFeeder().close();
        // Allows up to twenty seconds for the manager to connect the same address again.
        assertEquals("reconnected after the drop", ADDRESS, m_connected.poll(20, TimeUnit.SECONDS));
        assertTrue(m_manager.getClient(ADDRESS) != null);
    }

    @Test
    public void unknownDeviceHasNoIdentityUntilDiscovered() {
        WirelessIdentityManager identities = new WirelessIdentityManager(new DeviceStore(m_context));
        identities.loadFromDatabase();
        assertNull(identities.getImeiForAddress(ADDRESS));
        assertNull(identities.getAddressForImei(null));
        // The same address is registered first with IMEI 1, then with the real IMEI.
        identities.register(WirelessIdentity.of(ADDRESS, 1L));
        identities.register(WirelessIdentity.of(ADDRESS, IMEI));
        WirelessIdentityManager reloaded = new WirelessIdentityManager(new DeviceStore(m_context));
        reloaded.loadFromDatabase();
        assertEquals("a re-identified address moves to the new IMEI", Long.valueOf(IMEI), reloaded.getImeiForAddress(ADDRESS));
        // After the re-registration, the earlier IMEI keeps no address.
        assertNull(reloaded.getAddressForImei(1L));
    }
}
