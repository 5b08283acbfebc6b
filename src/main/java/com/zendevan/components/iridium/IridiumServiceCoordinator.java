/*
 * Moves callbacks from Bluetooth adapter broadcasts, the Iridium device observer, the connection
 * managers, login and app lifecycle onto one background handler thread, where handleMessage2 maps
 * each integer message code to a call on a connection manager or to updateRoles. Nothing is
 * dispatched until onLoginFinished starts MessageHandlerThread. When its looper is ready, it makes
 * this object the delegate of both managers, queues the first role messages, and only then
 * publishes m_handler. Callbacks that arrive before that see a null handler and are dropped.
 * updateRoles recomputes the paired roles through PairingResolver; a changed result is stored,
 * broadcast locally and handed to both managers through code 8.
 */
package com.zendevan.components.iridium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventAnalytics;
import app.pairing.InReachRoles;
import app.pairing.PairingResolver;
import app.pairing.WirelessIdentityManager;
import app.wireless.ConnectionListener;
import app.wireless.IdentifiedDevice;
import androidx.core.content.ContextCompat;

import com.zendevan.appcore.AppForegroundManager;
import com.zendevan.appcore.AppInstallReceiver;
import com.zendevan.appcore.ContentChangeListener;
import com.zendevan.appcore.StateChangeListener;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.myinreach.MyInReachStatusUtils;
import com.zendevan.components.pairing.BluetoothDiscoveryListener;
import com.zendevan.components.pairing.BluetoothDiscoveryReceiver;
import com.zendevan.components.util.PairingAnalyticsLogger;
import com.zendevan.datacore.devices.WirelessIdentity;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.SessionCallback;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Set;

public class IridiumServiceCoordinator implements IridiumCallbacks, IridiumStatusSource, ConnectionListener, SessionCallback, SppConnectionCallbacks, InterrogationClientDelegate, StateChangeListener, ContentChangeListener {
    /**
     * Null until the handler thread's looper is prepared; every posting callback checks it and
     * drops its event while it is null.
     */
    private Handler m_handler;
    /**
     * Set once by onLoginFinished; a non-null value stops a second thread from starting and
     * receivers from being registered twice, and onLoginStarted uses it to tell "not started" from
     * "starting".
     */
    private HandlerThread m_handlerThread;

    BluetoothDiscoveryReceiver m_wirelessAdapterEventBroadcastReceiver;
    private BroadcastReceiver m_deviceConfigurationChangedBroadcastReceiver;
    private final AppForegroundManager m_appForegroundManager;
    private final AppInstallReceiver m_appInstallChangeBroadcastReceiver;
    private final Context m_context;
    private final IridiumManager m_iridiumManager;
    private final LocalBroadcastManager m_localBroadcastManager;
    /**
     * Assigned after construction by the members injector, not by the constructor; several
     * device-listener callbacks use it directly, so injection has to happen before the Iridium
     * observer is registered.
     */
    EventAnalytics eventAnalytics;
    private final LoggedInStatusStore m_loggedInStatusStore;
    private final LogInManager m_logInManager;
    private final PairingResolver m_pairedInReachRoleComputer;
    private final InReachConnectionCoordinator m_sppWirelessConnectionAssignmentManager;
    private final SppConnectionManager m_sppWirelessOpenConnectionOpenCloseManager;
    private final WirelessIdentityManager m_wirelessIdentityManager;
    private final Resources m_resources;
    /**
     * Starts as LOGGED_OUT and changes only through setLoggedInStatus when the new value differs;
     * case 12 also uses it as the base for the cleared status.
     */
    private LoggedInStatus m_loggedInStatus = LoggedInStatus.LOGGED_OUT;
    /**
     * Starts as NONE; written by setPairedInReachRoles and read by getRoles and getWirelessState
     * on the caller's thread, so it may lag a recompute still queued on the handler.
     */
    private InReachRoles m_pairedInReachRoles = InReachRoles.NONE;

    /**
     * Names the thread from a string resource and builds a Handler on its own looper, so all coded
     * work runs one message at a time on this thread.
     */
    public class MessageHandlerThread extends HandlerThread {
        public MessageHandlerThread() {
            super(m_resources.getString(2131888453));
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            Looper myLooper = getLooper();
            Handler handler = new Handler(myLooper) {
                @Override
                public void handleMessage(Message msg) {
                    handleMessage2(msg.what, msg);
                }
            };
            // onHandlerReady runs before m_handler is assigned. Its messages go through the local
            // handler, and they run only after onLooperPrepared returns, so m_handler is set by
            // the time their handling posts further messages, such as code 8 from
            // setPairedInReachRoles.
            IridiumServiceCoordinator.this.onHandlerReady(myLooper, handler);
            m_handler = handler;
        }
    }

    /**
     * Turns adapter state changes into code 11 (previous state in arg1, new state in arg2) and
     * bond changes into code 12 (state in arg1, device in obj); discovery events are ignored.
     */
    private final BluetoothDiscoveryListener m_wirelessAdapterEventListener = new BluetoothDiscoveryListener()
    {
        @Override
        public void onAdapterStateChanged(int prev, int state)
        {
            if (m_handler != null)
            {
                m_handler.sendMessage(m_handler.obtainMessage(11, prev, state));
            }
        }

        @Override
        public void onBondStateChanged(ParcelableRouteItem device, int state, int state2)
        {
            if (m_handler != null)
            {
                // Only the first state value is carried; state2 is dropped, and case 12 decides
                // from arg1 alone.
                m_handler.sendMessage(m_handler.obtainMessage(12, state, 0, device));
            }
        }

        @Override
        public void onDeviceFound(ParcelableRouteItem device)
        {
        }

        @Override
        public void onDiscoveryFinished()
        {
        }

        @Override
        public void onDiscoveryStarted()
        {
        }
    };

    /**
     * Several callbacks record sync analytics directly on the calling thread without using the
     * handler. Only onTimestampReceived, onLoggingLevelChanged and onAccountLinked post to the
     * handler, as codes 16, 17 and 15.
     */
    private final IridiumEventListener m_deviceEventListener = new IridiumEventListener() {
        @Override
        public void onSynchronizationComplete() {
            PairingAnalyticsLogger.INSTANCE.setSynchronizationComplete(true);
        }
        @Override
        public void onIdle() {
            IridiumServiceCoordinator.this.eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DeviceSyncFailed, EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason.TimedOut);
        }
        @Override
        public void onImeiReported(String imei) {
            PairingAnalyticsLogger.INSTANCE.logSyncFailed(IridiumServiceCoordinator.this.eventAnalytics, EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason.DeviceError);
        }
        @Override
        public void onConfigurationLoaded(DeviceConfiguration configuration) {
            // The configuration's model is turned into status text, which is logged as the
            // sync-success parameter.
            String status = MyInReachStatusUtils.getStatusText(m_context, configuration.model());
            PairingAnalyticsLogger.INSTANCE.logSyncSuccess(IridiumServiceCoordinator.this.eventAnalytics, status);
        }
        @Override
        public void onTimestampReceived(long timestamp) {
            if (m_handler != null) {
                m_handler.sendEmptyMessage(16);
            }
        }
        @Override
        public void onMailboxStateChanged(boolean empty) {
            PairingAnalyticsLogger.INSTANCE.logSyncFailed(IridiumServiceCoordinator.this.eventAnalytics, EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason.TimedOut);
        }
        @Override
        public void onQueueCountChanged(int count) {
            IridiumServiceCoordinator.this.eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DeviceSyncFailed, EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason.DeviceError);
        }
        @Override
        public void onTextMessageReceived(String message) {
            PairingAnalyticsLogger.INSTANCE.logSyncFailed(IridiumServiceCoordinator.this.eventAnalytics, EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason.DeviceError);
        }
        @Override
        public void onLoggingLevelChanged(int level) {
            if (m_handler != null) {
                // The level travels in arg1 to case 17; the analytics event below is logged even
                // when no handler exists yet.
                m_handler.sendMessage(m_handler.obtainMessage(17, level, 0));
            }
            IridiumServiceCoordinator.this.eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DeviceSyncFailed, EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason.DeviceError);
        }
        @Override
        public void onAccountLinked() {
            if (m_handler != null) {
                m_handler.sendEmptyMessage(15);
            }
        }
    };

    /**
     * Only stores collaborators; no thread starts and no receiver is registered here. The
     * foreground manager and install receiver are both given this object as their listener.
     */
    public IridiumServiceCoordinator(Resources resources, SppConnectionManager connectionManager, PairingResolver pairedRoleComputer, InReachConnectionCoordinator connectionCoordinator, WirelessIdentityManager wirelessIdentityManager, Context context, IridiumManager iridiumManager, LocalBroadcastManager localBroadcastManager, LoggedInStatusStore loggedInStatusStore, LogInManager logInManager) {
        m_resources = resources;
        m_sppWirelessOpenConnectionOpenCloseManager = connectionManager;
        m_pairedInReachRoleComputer = pairedRoleComputer;
        m_sppWirelessConnectionAssignmentManager = connectionCoordinator;
        m_wirelessIdentityManager = wirelessIdentityManager;
        m_context = context;
        m_iridiumManager = iridiumManager;
        m_localBroadcastManager = localBroadcastManager;
        m_loggedInStatusStore = loggedInStatusStore;
        m_logInManager = logInManager;
        m_appForegroundManager = new AppForegroundManager(this);
        m_appInstallChangeBroadcastReceiver = new AppInstallReceiver(this);
    }

    /**
     * Called only from onLoginFinished behind the m_handlerThread guard; a second call would
     * create and register another Bluetooth receiver and register the configuration receiver
     * again.
     */
    public final void registerReceivers() {
        m_wirelessAdapterEventBroadcastReceiver = new BluetoothDiscoveryReceiver(m_context);
        m_wirelessAdapterEventBroadcastReceiver.setDelegate(m_wirelessAdapterEventListener);
        m_wirelessAdapterEventBroadcastReceiver.register();
        m_iridiumManager.registerObserver(m_deviceEventListener);

        // Each configuration-changed broadcast becomes code 18, which re-registers configured
        // devices on the handler thread.
        m_deviceConfigurationChangedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (m_handler != null) {
                    m_handler.sendEmptyMessage(18);
                }
            }
        };
        IntentFilter configChangedFilter = new IntentFilter(m_resources.getString(2131887372));
        // The same receiver is registered both locally and with the context, so the action is
        // caught whether it is sent in-process or system-wide; each delivery queues its own code
        // 18.
        m_localBroadcastManager.registerReceiver(m_deviceConfigurationChangedBroadcastReceiver, configChangedFilter);
        ContextCompat.registerReceiver(m_context, m_deviceConfigurationChangedBroadcastReceiver, configChangedFilter, ContextCompat.RECEIVER_EXPORTED);


        // ProcessLifecycleOwner's lifecycle expects observers to be added from the main thread,
        // which ties the thread that calls onLoginFinished to that requirement.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.m_appForegroundManager);

        ContextCompat.registerReceiver(m_context, m_appInstallChangeBroadcastReceiver, m_appInstallChangeBroadcastReceiver.getIntentFilter(), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onAttempt(ParcelableRouteItem device, int attempt) {
        if (m_handler != null) {
            // The attempt number travels in arg1 and reaches onDeviceFlagsUpdate in case 4.
            m_handler.sendMessage(m_handler.obtainMessage(4, attempt, 0, device));
        }
    }

    @Override
    public void onAttemptFailed(ParcelableRouteItem device, int error) {
        if (m_handler != null) {
            // The error code travels in arg1 and reaches onDeviceStatusUpdate in case 5.
            m_handler.sendMessage(m_handler.obtainMessage(5, error, 0, device));
        }
    }

    @Override
    public void onAutoconnectCanceled() {
    }

    @Override
    public void onConnectFailed() {
    }

    /**
     * The two onConnected overloads take different routes: a channel goes to the open/close
     * manager as code 3, and an address goes to the assignment manager as code 13.
     */
    @Override
    public void onConnected(DuplexChannel duplexChannel) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(3, duplexChannel));
        }
    }

    @Override
    public void onConnected(String rfAddress) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(13, rfAddress));
        }
    }

    @Override
    public void onDisconnected(String rfAddress) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(14, rfAddress));
        }
    }

    @Override
    public InReachRoles getRoles() {
        return m_pairedInReachRoles;
    }

    @Override
    public void onImeiDiscovered(ParcelableRouteItem device, long imei) {
        if (m_handler != null) {
            // The device's address and the imei are wrapped together and handled in case 10, which
            // registers them and may complete the login status.
            m_handler.sendMessage(m_handler.obtainMessage(10, WirelessIdentity.of(device.getAddress(), Long.valueOf(imei))));
        }
    }

    @Override
    public void onLoginFinished() {
        // Example: the first call sees null, creates and starts the thread, and registers
        // receivers; later calls do nothing. m_handler stays null until the new looper reports
        // ready.
        if (m_handlerThread == null) {
            m_handlerThread = new MessageHandlerThread();
            m_handlerThread.start();
            registerReceivers();
        }
    }

    @Override
    public void onLoginStarted() {
        // Goes through the handler once it exists; before the handler thread starts it runs on the
        // caller's thread, and while it is starting onHandlerReady queues a recompute.
        if (m_handler != null) {
            m_handler.sendEmptyMessage(0);
        } else if (m_handlerThread == null) {
            updateRoles();
        }
    }

    @Override
    public void onConnectionClosed(ParcelableRouteItem device) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(7, device));
        }
    }

    @Override
    public void onTimedOut(ParcelableRouteItem device) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(6, device));
        }
    }

    /**
     * Takes whichever element the ignored-devices set iterates first and returns it only if its
     * IMEI is non-null; an empty set or a first element without an IMEI gives null, even if a
     * later element has one.
     */
    @Override
    public IdentifiedDevice getWirelessState() {
        Set<IdentifiedDevice> identifiedIgnoredDevices = m_pairedInReachRoles.getIdentifiedIgnoredDevices();
        IdentifiedDevice firstFound = identifiedIgnoredDevices.isEmpty() ? null : identifiedIgnoredDevices.iterator().next();
        Long imei = firstFound != null ? firstFound.getImei() : null;
        if (imei != null) {
            return firstFound;
        }
        return null;
    }

    @Override
    public void onStateChanged(boolean isSignedIn) {
        if (m_handler != null) {
            m_handler.sendEmptyMessage(19);
        }
    }

    @Override
    public void onChanged() {
        if (m_handler != null) {
            m_handler.sendEmptyMessage(20);
        }
    }

    @Override
    public void setLoggedInStatus(LoggedInStatus loggedInStatus) {
        // Equal statuses are ignored, so repeated reports queue no recompute. A changed status is
        // stored even before the handler exists, and onHandlerReady then queues code 0 if it is
        // not LOGGED_OUT.
        if (!loggedInStatus.equals(this.m_loggedInStatus)) {
            this.m_loggedInStatus = loggedInStatus;
            if (m_handler != null) {
                m_handler.sendEmptyMessage(0);
            }
        }
    }

    // Runs on the handler thread and dispatches each message code to the matching manager call.
    public final void handleMessage2(int messageCode, Message message) {
        switch (messageCode) {
            case 0:
                updateRoles();
                return;
            case 1:
                // Queued once from onHandlerReady: stored identities are loaded before the first
                // recompute, so role resolution can see them.
                m_wirelessIdentityManager.loadFromDatabase();
                updateRoles();
                return;
            case 3:
                m_sppWirelessOpenConnectionOpenCloseManager.onConnected((DuplexChannel) message.obj);
                return;
            case 4:
                m_sppWirelessOpenConnectionOpenCloseManager.onDeviceFlagsUpdate((ParcelableRouteItem) message.obj, message.arg1);
                return;
            case 5:
                m_sppWirelessOpenConnectionOpenCloseManager.onDeviceStatusUpdate((ParcelableRouteItem) message.obj, message.arg1);
                return;
            case 6:
                m_sppWirelessOpenConnectionOpenCloseManager.onConnectAttemptCancelled((ParcelableRouteItem) message.obj);
                return;
            case 7:
                m_sppWirelessOpenConnectionOpenCloseManager.onBluetoothClosed((ParcelableRouteItem) message.obj);
                return;
            case 8:
                // The roles object is the snapshot taken when the message was sent; the open/close
                // manager is told first, then the assignment manager.
                InReachRoles inReachRoles = (InReachRoles) message.obj;
                m_sppWirelessOpenConnectionOpenCloseManager.onPairedRolesChanged(inReachRoles);
                m_sppWirelessConnectionAssignmentManager.setPairedInReachRoles(inReachRoles);
                return;
            case 9:
                m_sppWirelessConnectionAssignmentManager.applyAssignments((IridiumConnectionState) message.obj);
                return;
            case 10:
                WirelessIdentity wirelessIdentity = (WirelessIdentity) message.obj;
                m_wirelessIdentityManager.register(wirelessIdentity);
                LoggedInStatus loggedInStatus = m_loggedInStatusStore.loggedInStatus();
                // The stored status is completed only when three conditions hold: the discovered
                // address equals the stored device address, the stored IMEI is still null, and
                // appAccessReason is 2. The new status keeps only the explore account, address and
                // IMEI and leaves the builder's other fields at their defaults.
                if (wirelessIdentity.getWirelessAddress().equals(loggedInStatus.deviceBluetoothAddress()) && loggedInStatus.deviceImei() == null && loggedInStatus.appAccessReason() == 2) {
                    m_logInManager.setLoggedInStatus(LoggedInStatus.builder().exploreAccount(loggedInStatus.exploreAccount()).deviceBluetoothAddress(wirelessIdentity.getWirelessAddress()).deviceImei(wirelessIdentity.getImei()).build());
                }
                updateRoles();
                return;
            case 11:
                int currentValue = message.arg1;
                // Only arg2, the new adapter state, decides the case: values 10 and 12 recompute
                // roles and any other value is ignored.
                switch (message.arg2) {
                    case 10:
                        updateRoles();
                        return;
                    case 12:
                        updateRoles();
                        return;
                    default:
                        return;
                }
            case 12:
                int bondState = message.arg1;
                ParcelableRouteItem connectingDevice = (ParcelableRouteItem) message.obj;
                int newState = bondState;
                // Bond state 12 recomputes roles, and any value other than 10 or 12 is ignored.
                // State 10 falls through to clearing the device IMEI and address.
                if (newState != 10) {
                    if (newState != 12) {
                        return;
                    }
                    updateRoles();
                    return;
                }
                m_logInManager.clearUacPrefsIfWhitelisted();
                // Unlike case 10, which reads the store, this builds on the coordinator's cached
                // m_loggedInStatus and passes the result to LogInManager.
                m_logInManager.setLoggedInStatus(m_loggedInStatus.toBuilder().deviceImei(null).deviceBluetoothAddress(null).build());
                return;
            case 13:
                m_sppWirelessConnectionAssignmentManager.onFirmwareDeviceRemoved((String) message.obj);
                return;
            case 14:
                m_sppWirelessConnectionAssignmentManager.refreshIfAssigned((String) message.obj);
                return;
            case 15:
                m_sppWirelessConnectionAssignmentManager.promoteMainAppToFirmwareUpdate();
                return;
            case 16:
                m_sppWirelessConnectionAssignmentManager.abortFirmwareUpdate();
                return;
            case 17:
                m_sppWirelessConnectionAssignmentManager.handleFirmwareUpdateStatus(message.arg1);
                return;
            case 18:
                m_sppWirelessConnectionAssignmentManager.registerConfiguredDevices();
                return;
            case 19:
                updateRoles();
                return;
            case 20:
                updateRoles();
                return;
            default:
                return;
        }
    }

    /**
     * The delegates are set before any message is queued, so manager callbacks reach this object.
     * Code 0 is queued only when a login status is known, and codes 8 and 1 are always queued;
     * code 1 runs updateRoles, so even a logged-out start recomputes once.
     */
    public final void onHandlerReady(Looper myLooper, final Handler handler) {
        this.m_sppWirelessOpenConnectionOpenCloseManager.setDelegate(this);
        this.m_sppWirelessConnectionAssignmentManager.setInReachInterrogationClientDelegate(this);
        this.m_sppWirelessOpenConnectionOpenCloseManager.setConnectionManagerDelegate(this);
        this.m_sppWirelessOpenConnectionOpenCloseManager.setConnectThreadListener(this);
        if (!LoggedInStatus.LOGGED_OUT.equals(this.m_loggedInStatus)) {
            handler.sendEmptyMessage(0);
        }
        handler.sendMessage(handler.obtainMessage(8, this.m_pairedInReachRoles));
        handler.sendEmptyMessage(1);
    }

    public void setPairedInReachRoles(InReachRoles inReachRoles) {
        m_pairedInReachRoles = inReachRoles;
        // The local broadcast is sent on whatever thread changed the roles, before the managers
        // hear of it through code 8. When the call comes from updateRoles on the handler, that
        // code 8 runs after the current message finishes.
        m_localBroadcastManager.sendBroadcast(new Intent(m_context.getString(2131887378)));
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(8, this.m_pairedInReachRoles));
        }
    }

    /**
     * Called on the handler thread, or from onLoginStarted before the handler thread starts. Broadcasts only when the
     * resolved roles differ, but always re-registers configured devices.
     */
    public final void updateRoles() {
        // Equality decides whether anything is published: a resolved value equal to the current
        // roles causes no broadcast and no code 8.
        InReachRoles pairedInReachRoles = this.m_pairedInReachRoleComputer.resolvePairedRoles(m_context);
        if (!pairedInReachRoles.equals(this.m_pairedInReachRoles)) {
            setPairedInReachRoles(pairedInReachRoles);
        }
        this.m_sppWirelessConnectionAssignmentManager.registerConfiguredDevices();
    }
}
