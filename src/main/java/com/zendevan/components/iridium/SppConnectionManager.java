/*
 * Keeps serial links open to every device in the paired roles. onPairedRolesChanged disconnects
 * devices that left the set and starts a five-minute auto-connect thread for each eligible device
 * that is neither pending nor connected. When a thread reports onConnected, its entry moves from
 * the thread map to a started stream pump. When Bluetooth closes, the pump is dropped and a new
 * thread starts. Both setConnectThreadListener and setConnectionManagerDelegate must be called
 * first, because startConnectThread and onConnected throw otherwise.
 */
package com.zendevan.components.iridium;

import android.content.Context;

import app.pairing.InReachRoles;
import timber.log.Timber;
import app.wireless.AutoConnectThread;
import app.wireless.ConnectionListener;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;
import com.zendevan.inreachcore.SessionCallback;
import com.zendevan.inreachcore.SppWirelessConnectionDataRate;
import com.zendevan.inreachcore.SppWirelessStreamPump;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Tracks each session, keyed by its getAddress() string, as either a pending connect thread or
 * a live pump. startConnectThread never adds a thread while either map already holds the key.
 */
public class SppConnectionManager implements ConnectionPool {
    final BluetoothAdapterWrapper m_adapter;
    final Context m_context;

    /**
     * onConnected moves a key from m_connectThreads to m_connections, and onBluetoothClosed starts
     * a new thread for it.
     */
    Map<String, AutoConnectThread> m_connectThreads = new ConcurrentHashMap<>();
    Map<String, SppWirelessStreamPump> m_connections = new ConcurrentHashMap<>();

    private SppConnectionCallbacks m_delegate;

    /**
     * Starts empty, so nothing connects until onPairedRolesChanged supplies devices.
     */
    private Set<ParcelableRouteItem> m_connectEligibleDevices = Collections.emptySet();

    /**
     * Kept per address even without a connection, so a rate set before connecting is applied when
     * the pump is created.
     */
    private Map<String, SppWirelessConnectionDataRate> m_dataRates = new ConcurrentHashMap<>();

    private ConnectionListener m_sppWirelessConnectThreadListener;
    private SessionCallback m_sppWirelessConnectionManagerDelegate;

    public SppConnectionManager(Context context, BluetoothAdapterWrapper adapter) {
        m_context = context;
        m_adapter = adapter;
    }

    @Override
    public void connect(String serial, int dataRateSetting) {
        // A setting of 1 selects the low data rate, anything else the high one.
        SppWirelessConnectionDataRate dataRate = (dataRateSetting == 1)
                ? SppWirelessConnectionDataRate.LOW : SppWirelessConnectionDataRate.HIGH;

        // Stored first, so a pump created later picks it up through getDataRate.
        m_dataRates.put(serial, dataRate);
        SppWirelessStreamPump sppWirelessStreamPump = m_connections.get(serial);
        if (sppWirelessStreamPump != null) {
            sppWirelessStreamPump.setDataRate(dataRate);
        }
    }

    @Override
    public PipeBridge getClient(String address) {
        SppWirelessStreamPump sppWirelessStreamPump = m_connections.get(address);
        // Null whenever the address has no live pump, including while its connect thread is still
        // pending.
        return sppWirelessStreamPump == null ? null : sppWirelessStreamPump.getConnection();
    }

    public final SppWirelessConnectionDataRate getDataRate(String deviceIdentity) {
        SppWirelessConnectionDataRate dataRate = m_dataRates.get(deviceIdentity);
        return dataRate == null
                ? SppWirelessConnectionDataRate.LOW : dataRate;
    }

    public void onPairedRolesChanged(InReachRoles inReachRoles) {
        Timber.d("onPairedInReachRolesChanged(%s)", inReachRoles);
        // Uses the old set before replacing it. For example, old {A,B} and new {B,C} disconnects
        // A, then starts C, and skips B if it is already pending or connected.
        disconnectRemovedDevices(m_connectEligibleDevices, inReachRoles.getAllDevices());
        m_connectEligibleDevices = inReachRoles.getAllDevices();
        connectEligibleDevices();
    }

    public void onDeviceStatusUpdate(ParcelableRouteItem deviceId, int status) {

    }

    public void onDeviceFlagsUpdate(ParcelableRouteItem deviceId, int flags) {

    }

    public void onConnectAttemptCancelled(ParcelableRouteItem description) {
        // Only a thread still tracked here triggers a retry pass, which starts a new thread for
        // the address if it is still eligible.
        if(m_connectThreads.remove(description.getAddress()) != null) {
            connectEligibleDevices();
        }
    }

    public void onBluetoothClosed(ParcelableRouteItem description) {
        Timber.d("Bluetooth closed %s", description);
        // An address already removed by disconnect has no pump left, so its closing socket doesn't
        // start a new thread. The delegate is told either way.
        if(m_connections.remove(description.getAddress()) != null) {
            startConnectThread(description);
        }
        // Reads the field once into a local, so the null check and the call see the same delegate.
        SppConnectionCallbacks delegate = m_delegate;
        if(delegate != null) {
            delegate.onDisconnected(description.getAddress());
        }
    }

    public void onConnected(DuplexChannel socket) {

        if(m_sppWirelessConnectionManagerDelegate == null) {
            throw new IllegalStateException();
        }

        PipeBridge connection = PipeBridge.create(socket);

        // Returns before touching either map.
        if(connection == null) {
            return;
        }

        // Connections from threads that are no longer tracked, such as cancelled or disconnected
        // ones, get no pump and no callback.
        if(m_connectThreads.remove(socket.getRemoteDevice().getAddress()) != null) {
            // New connection.
            SppWirelessStreamPump sppWirelessStreamPump = new SppWirelessStreamPump(connection, socket,
                    m_sppWirelessConnectionManagerDelegate, getDataRate(socket.getRemoteDevice().getAddress()));
            sppWirelessStreamPump.start();
            m_connections.put(socket.getRemoteDevice().getAddress(), sppWirelessStreamPump);
            SppConnectionCallbacks delegate = m_delegate;
            if(delegate != null) {
                delegate.onConnected(socket.getRemoteDevice().getAddress());
            }
        }
    }

    public void disconnect(ParcelableRouteItem session) {
        // Clears both maps, so no later callback re-registers or restarts this address. Close
        // errors are ignored.
        SppWirelessStreamPump connection = m_connections.remove(session.getAddress());
        if(connection != null) {
            try {
                connection.close();
            }
            catch (Exception e) {
            }
        }
        AutoConnectThread connectThread = m_connectThreads.remove(session.getAddress());
        if(connectThread != null) {
            connectThread.cancel();
        }
    }

    public void setDelegate(SppConnectionCallbacks delegate) {
        m_delegate = delegate;
    }

    public void setConnectThreadListener(ConnectionListener connectThreadListener) {
        m_sppWirelessConnectThreadListener = connectThreadListener;
    }

    public void setConnectionManagerDelegate(SessionCallback sppWirelessConnectionManagerDelegate) {
        m_sppWirelessConnectionManagerDelegate = sppWirelessConnectionManagerDelegate;
    }

    public final void startConnectThread(ParcelableRouteItem session) {
        if(m_sppWirelessConnectThreadListener == null) {
            throw new IllegalStateException();
        }
        // Keys are getAddress strings, so route items that share an address share one slot.
        if(m_connections.containsKey(session.getAddress()) || m_connectThreads.containsKey(session.getAddress())) {
            return;
        }
        AutoConnectThread thread = new AutoConnectThread(m_sppWirelessConnectThreadListener, m_adapter, session, TimeUnit.MINUTES.toMillis(5), true);
        // Registered before start, so a connection reported by the new thread finds its entry in
        // onConnected.
        m_connectThreads.put(session.getAddress(), thread);
        thread.start();
    }

    public final void connectEligibleDevices() {
        for (ParcelableRouteItem deviceId : m_connectEligibleDevices) {
            startConnectThread(deviceId);
        }
    }

    public final void disconnectRemovedDevices(Set<ParcelableRouteItem> old, Set<ParcelableRouteItem> current) {
        // Takes the set difference on a copy so neither input is modified. It relies on
        // ParcelableRouteItem equality.
        Set<ParcelableRouteItem> stopping = new HashSet<>(old);
        stopping.removeAll(current);
        Timber.d("stopping %s", stopping);
        for (ParcelableRouteItem deviceId : stopping) {
            disconnect(deviceId);
        }
    }

}
