/*
 * Keeps one device setting, chosen by an integer key, in step with the device. It requests the
 * setting's current value and its legal values, records each reply for that key, and passes both
 * to one registered listener once both are known. Device events from the Iridium observer become
 * messages on a main-looper Handler, so connection, configuration and poll callbacks reach the
 * manager on the UI thread. setListening(true) must run first, because it registers the settings
 * delegate and device observer and binds the handler to this manager. Connection changes, writes
 * and listening changes clear the validity flags, which makes notifyOrRequestSettings re-request
 * whatever is missing.
 */
package com.zendevan.components.messaging.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.settings.SettingsClientDelegate;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/*
  Responsible for obtaining and propagating InReach Settings to a registered listener
  Posts device events to the UI thread
  Handles lifetime of device event and settings observer registration
 */
public class InReachSettingsManager {

    private final Context m_context;
    /**
     * Both request methods and writeSettingValue send this key, and only delegate callbacks whose
     * deviceKey equals it are recorded.
     */
    private final int m_settingsKey;

    // UI thread event handler
    private final SettingsEventHandler m_uiHandler = new SettingsEventHandler(Looper.getMainLooper());

    /**
     * May be null; every call site checks for null before using it.
     */
    private SettingEventListener m_inReachSettingEventListener;

    /**
     * True only once receivedValue has delivered this key's value since the last invalidation; the
     * listener hears nothing while it is false.
     */
    private boolean m_settingsValueValid = false;
    private int m_settingsValue;

    private boolean m_settingsLegalValuesValid = false;
    /**
     * Empty until the first matching receivedLegalValues; it is never reported while
     * m_settingsLegalValuesValid is false.
     */
    private int[] m_settingsLegalValues = new int[0];

    public InReachSettingsManager(Context context, int settingsKey) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained by this object.
        m_context = context.getApplicationContext();
        m_settingsKey = settingsKey;
    }

    /**
     * onSettingUpdated fires only when the value and the legal values are both valid, so listeners
     * always get a matching pair.
     */
    public interface SettingEventListener {
        void onConnectionChanged(boolean connected);
        void onSettingUpdated(int[] legalValues, int value);
        void onDeviceConfigured();
    }

    //--------------------------------------------------------------------------------------------

    // Forward device events to the UI thread handler
    private final IridiumEventListener m_deviceEventListener = new IridiumEventListener() {

        @Override
        public void onConfigurationLoaded(DeviceConfiguration configuration) {
            // A loaded configuration is posted as DEVICE_CONFIGURED, and handleMessage turns it
            // into notifyDeviceConfigured on the main looper.
            m_uiHandler.sendEmptyMessage(SettingsEventHandler.DEVICE_CONFIGURED);
        }

        @Override
        public void onTimestampReceived(long timestamp) {
            // A received device timestamp is treated as the sign that the device is connected.
            m_uiHandler.sendEmptyMessage(SettingsEventHandler.DEVICE_CONNECTED);
        }

        @Override
        public void onSessionEnded() {
            // The end of a device session is treated as a disconnect.
            m_uiHandler.sendEmptyMessage(SettingsEventHandler.DEVICE_DISCONNECTED);
        }

    };

    //--------------------------------------------------------------------------------------------

    // Capture setting values and legal values received from the device
    private final SettingsClientDelegate m_settingsListener = new SettingsClientDelegate() {
        @Override
        public void receivedLegalValues(int deviceKey, byte[][] bytes) {
        }

        @Override
        public void receivedLegalValues(int deviceKey, int[] legalvalues) {
            // The delegate receives replies for every setting key, so replies for other keys are
            // ignored here.
            if (m_settingsKey == deviceKey) {
                m_settingsLegalValues = legalvalues;
                m_settingsLegalValuesValid = true;
                // Called after each half arrives. The listener fires once both halves are valid,
                // and the half still missing is requested again. For example, if the legal values
                // arrive first, the value flag is still false, so requestSettingValue is sent
                // again.
                notifyOrRequestSettings();
            }
        }

        @Override
        public void receivedLegalValues(int deviceKey, String[] strings) {
        }

        @Override
        public void receivedLegalValues(int deviceKey, long[] longs) {
        }

        @Override
        public void receivedValue(int deviceKey, byte[] bytes) {
        }

        @Override
        public void receivedValue(int deviceKey, String s) {
        }

        @Override
        public void receivedValue(int deviceKey, int value) {
            // Only replies for this manager's key are recorded; the other overloads ignore non-int
            // values entirely.
            if (m_settingsKey == deviceKey) {
                m_settingsValue = value;
                m_settingsValueValid = true;
                notifyOrRequestSettings();
            }
        }

        @Override
        public void receivedValue(int deviceKey, long l) {
        }

    };

    //--------------------------------------------------------------------------------------------

    public void setListening(boolean listening) {
        InReachManager m = InReachManager.getInstance();
        if (listening) {

            // The order of registration is not significant, but the handler must be attached
            // before the device observer's messages are handled. Otherwise handleMessage finds no
            // manager.
            m.getSettingsObserverManager().addObserver(m_settingsListener);

            IridiumManager.getInstance(m_context).registerObserver(m_deviceEventListener);

            // Gives the handler a weak reference to this manager, so queued messages do not keep
            // it alive.
            SettingsEventHandler.attachManager(m_uiHandler, this);

        } else {

            m.getSettingsObserverManager().removeObserver(m_settingsListener);

            IridiumManager.getInstance(m_context).unregisterObserver(m_deviceEventListener);

        }

        // Both branches clear the cached pair, so notifyOrRequestSettings skips the listener and
        // sends a fresh request for the value and for the legal values.
        m_settingsValueValid = false;
        m_settingsLegalValuesValid = false;

        notifyOrRequestSettings();
    }

    public final void notifyDeviceConfigured() {
        if (m_inReachSettingEventListener != null) m_inReachSettingEventListener.onDeviceConfigured();
    }

    /**
     * One second, expressed as 1000 ms, between consecutive value polls.
     */
    private final long POLL_DELAY_MS = TimeUnit.SECONDS.toMillis(1);

    public final void notifyOrRequestSettings() {

        // Reports the cached pair first, then re-requests any half still invalid. If both are
        // valid, no request is sent at all.
        if (m_settingsValueValid && m_settingsLegalValuesValid) {
            if (m_inReachSettingEventListener != null) m_inReachSettingEventListener.onSettingUpdated(m_settingsLegalValues, m_settingsValue);
        }

        // Re-send if prior request has not yet been fulfilled
        if (!m_settingsValueValid) {
            // The sender reports whether the request could be delivered. A failure is only logged,
            // and the next call to this method is what retries it.
            boolean deliverable = requestSettingValue();
            if (!deliverable) Timber.w("Unable to request inReach Settings (%d)", m_settingsKey);
        }
        if (!m_settingsLegalValuesValid) {
            boolean deliverable = requestLegalValues();
            if (!deliverable) Timber.w("Unable to request inReach Settings Legal Values (%d)", m_settingsKey);
        }

    }

    public final void notifyConnectionChanged(boolean connected) {
        // Drops the cached pair on any connection change and issues new requests before telling
        // the listener about the change.
        m_settingsValueValid = false;
        m_settingsLegalValuesValid = false;
        notifyOrRequestSettings();
        if (m_inReachSettingEventListener != null) m_inReachSettingEventListener.onConnectionChanged(connected);
    }

    /**
     * Atomic so that start and stop can flip it exactly once each, and so a poll message already
     * dequeued can see that polling was stopped.
     */
    private final AtomicBoolean m_pollingEnabled = new AtomicBoolean(false);

    public final void pollSettingsValue() {
        // Polls only the value, not the legal values. A matching reply goes through receivedValue,
        // which marks it valid and notifies the listener.
        requestSettingValue();
        // Schedule next poll when listener is still active
        if (m_pollingEnabled.get()) {  // Check not stopped as message may be dequeued
            m_uiHandler.sendEmptyMessageDelayed(SettingsEventHandler.POLL_SETTINGS_VALUE, POLL_DELAY_MS);
        }
    }

    public final boolean requestLegalValues() {
        InReachManager m = InReachManager.getInstance();
        // The result is the sender's delivery result; the reply arrives later through
        // receivedLegalValues.
        return m.getSettingsSender().requestLegalValues(0, m_settingsKey);
    }

    public final boolean requestSettingValue() {
        InReachManager m = InReachManager.getInstance();
        // The result is the sender's delivery result; the reply arrives later through
        // receivedValue.
        return m.getSettingsSender().requestValue(0, m_settingsKey);
    }

    //--------------------------------------------------------------------------------------------

    public void setSettingEventListener(SettingEventListener listener) {
        // Passing null detaches the listener, while the cached values and flags stay as they are.
        m_inReachSettingEventListener = listener;
        // Immediately prime new listener with current values when available
        if (m_inReachSettingEventListener != null && m_settingsValueValid && m_settingsLegalValuesValid) {
            m_inReachSettingEventListener.onSettingUpdated(m_settingsLegalValues, m_settingsValue);
        }
    }

    public void writeSettingValue(int value) {
        InReachManager m = InReachManager.getInstance();

        // On success only the value flag is cleared, so notifyOrRequestSettings asks the device
        // for the new value and keeps the cached legal values. The listener is not called again
        // until that reply arrives.
        final boolean could_deliver = m.getSettingsSender().setValue(m_settingsKey, value);
        if (could_deliver) {
            m_settingsValueValid = false;  // invalidate since device message sent
            notifyOrRequestSettings();
        } else {
            Timber.w("Unable to request a change to Settings (%d)", m_settingsKey);
        }
    }

    public void startPolling() {
        // compareAndSet keeps a second startPolling from queuing a second poll chain, which would
        // double the poll rate.
        if (m_pollingEnabled.compareAndSet(false, true)) {
            m_uiHandler.sendEmptyMessage(SettingsEventHandler.POLL_SETTINGS_VALUE);
        }
    }

    public void stopPolling() {
        // Removes any queued poll. A poll already running checks m_pollingEnabled before it
        // reschedules.
        if (m_pollingEnabled.compareAndSet(true, false)) {
            m_uiHandler.removeMessages(SettingsEventHandler.POLL_SETTINGS_VALUE);
        }
    }

    //--------------------------------------------------------------------------------------------

    public static final class SettingsEventHandler extends Handler {

        /**
         * Message codes carried in msg.what; the device listener and pollSettingsValue send them
         * to this handler.
         */
        private static final int DEVICE_DISCONNECTED = 0;
        private static final int DEVICE_CONNECTED = 1;
        private static final int DEVICE_CONFIGURED = 2;
        private static final int POLL_SETTINGS_VALUE = 3;

        // Hold a weak reference to owning class to detect unbound instance
        private WeakReference<InReachSettingsManager> m_listener = new WeakReference<>(null);

        /**
         * Static helper that simply forwards to setManager on the given handler.
         */
        public static void attachManager(SettingsEventHandler handler, InReachSettingsManager mgr) {
            handler.setManager(mgr);
        }

        public final void setManager(InReachSettingsManager mgr) {
            m_listener = new WeakReference<>(mgr);
        }

        //--------------------------------------------------------------------------------------------

        @Override
        public void handleMessage(Message msg) {
            // Every message is dispatched to the manager, if that manager is still reachable.
            InReachSettingsManager handler = m_listener.get();
            if (handler != null) {
                switch (msg.what) {
                    case DEVICE_CONFIGURED:
                        handler.notifyDeviceConfigured();
                        break;
                    case DEVICE_CONNECTED:
                        handler.notifyConnectionChanged(true);
                        break;
                    case DEVICE_DISCONNECTED:
                        handler.notifyConnectionChanged(false);
                        break;
                    case POLL_SETTINGS_VALUE:
                        handler.pollSettingsValue();
                        break;
                }
            } else {
                // No manager - end loop and allow instance to be freed
                //noinspection ResourceType
                removeCallbacks(null);
            }
        }

        /**
         * The manager builds it with the main looper, so handleMessage and every listener callback
         * it triggers run on the UI thread.
         */
        public SettingsEventHandler(Looper looper) {
            super(looper);
        }
    }

}
