/*
 * Decodes a tracking command and its options from a Bundle through TrackingArgs and applies them
 * through InReachManager; createArgsBundle builds such a Bundle. After registerReceivers, each
 * message list from the Iridium observer re-runs the command, and each REFRESH_TRACKING broadcast
 * re-checks the state. unregisterReceivers must later undo both, using the same context. The
 * completion listener is held only weakly, so the caller must keep its own reference for it to be
 * notified.
 */
package com.zendevan.components.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Helper class that sends a start or stop tracking command to a connected inReach device and
 * alerts a client once the device reports the requested tracking state.
 */
public final class InReachAutoSendTrackingOnConnectHelper {

    private final IridiumManager m_iridiumManager;
    private final DeviceStateListener m_deviceListener = new DeviceStateListener();
    private final TrackingArgs m_args;

    /**
     * Starts empty so notifyIfSucceeded can run before setCallback; the weak reference does not
     * keep a listener alive.
     */
    private WeakReference<CompletionListener> m_callback = new WeakReference<>(null);

    /**
     * Any REFRESH_TRACKING broadcast triggers a state check; the intent's contents are ignored.
     */
    private final BroadcastReceiver m_refreshTrackingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyIfSucceeded();
        }
    };

    public interface CompletionListener {

        void onComplete();

    }

    public InReachAutoSendTrackingOnConnectHelper(Context context, Bundle extras) {
        m_iridiumManager = IridiumManager.getInstance(context);
        m_args = new TrackingArgs(extras);
    }

    /**
     * Short-circuits: without an Iridium connection, the command is not sent and false is
     * returned.
     */
    public boolean trySendOnConnect() {
        return m_iridiumManager.isConnected() && executeCommand();
    }

    /**
     * Checks the tracking state only after a send; if the state doesn't match yet, confirmation
     * relies on the observer and broadcast paths set up by registerReceivers.
     */
    public void autoSendOnConnect() {
        if(trySendOnConnect()) {
            notifyIfSucceeded();
        }
    }

    public Command getCommand() {
        return m_args.m_command;
    }

    /**
     * True when the core's tracking state already matches the command, such as StartTracking while
     * tracking is on; false whenever the core isn't running.
     */
    public boolean isCommandApplicable() {
        InReachManager core = InReachManager.getInstance();
        if (core.isRunning()) {
            final boolean isTracking = core.isTracking();
            switch (m_args.m_command) {
                case StartTracking:
                    return isTracking;
                case StopTracking:
                    return !isTracking;
            }
        }

        return false;
    }

    public boolean executeCommand() {
        boolean didSucceed = false;
        InReachManager core = InReachManager.getInstance();
        if (core.isRunning()) {
            switch (m_args.m_command) {
                case StartTracking: {
                    // The stored flag is inverted here: restingIntervalEnabled false leads to
                    // disableRestingInterval(true).
                    core.disableRestingInterval(!m_args.m_restingIntervalEnabled);
                    // An interval absent from the Bundle decodes to null, which leaves the core's
                    // moving interval as it was.
                    if (m_args.m_trackingMovingInterval != null) {
                        core.setMovingInterval(m_args.m_trackingMovingInterval);
                    }
                    core.startTracking();

                    didSucceed = true;
                    break;
                }
                case StopTracking: {
                    core.stopTracking();

                    didSucceed = true;
                    break;
                }
            }
        }

        return didSucceed;
    }

    /**
     * Logs and notifies only when the state matches; a collected listener gets nothing, and
     * repeated calls in a matching state notify repeatedly.
     */
    public void notifyIfSucceeded() {
        if(isCommandApplicable()) {
            CompletionListener callback = m_callback.get();
            Timber.d("Success executing %s", m_args.m_command);
            if(callback != null) {
                callback.onComplete();
            }
        }
    }

    public void setCallback(CompletionListener callback) {
        // Replaces any previous listener; only a weak reference is kept.
        m_callback = new WeakReference<>(callback);
    }

    public void registerReceivers(Context context) {
        m_iridiumManager.registerObserver(m_deviceListener);

        ContextCompat.registerReceiver(context, m_refreshTrackingReceiver,
            new IntentFilter("com.zendevan.intent.action.REFRESH_TRACKING"), ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Needs the same context that registerReceivers used, because unregistering a receiver that
     * isn't registered throws IllegalArgumentException.
     */
    public void unregisterReceivers(Context context) {
        m_iridiumManager.unregisterObserver(m_deviceListener);

        context.unregisterReceiver(m_refreshTrackingReceiver);
    }

    public enum Command {
        StartTracking, StopTracking;

        /**
         * Commands are stored by ordinal, so reordering the enum changes what existing stored
         * values mean.
         */
        public static Command fromStored(int store) {
            return fromOrdinal(store);
        }

        public static Command fromOrdinal(int ordinal) {
            // Out-of-range values, including the -1 written for a missing command, yield null.
            return ordinal < 0 || ordinal >= Command.values().length ? null : Command.values()[ordinal];
        }
    }

    public static Bundle createArgsBundle(Command command, TrackingSettings settings) {
        return new TrackingArgs(command, settings).toBundle();
    }

    public final class DeviceStateListener extends IridiumEventListener {

        @Override
        public void onMessageListReceived(List messageList) {
            // Each received message list sends the command again, so it can be issued many times
            // while the listener is registered.
            executeCommand();
        }

    }

    /**
     * This is a strongly typed encapsulation of default bundle based tracking options
     */
    public static final class TrackingArgs {
        private static final String COMMAND = "commandKey";
        private static final String RESTING_INTERVAL_ENABLED = "restingIntervalEnabled";
        private static final String TRACKING_MOVING_INTERVAL = "trackingMovingInterval";

        private final Command m_command;
        private final boolean m_restingIntervalEnabled;
        private final Integer m_trackingMovingInterval;

        /**
         * Takes the resting flag from settings.isOverrideEnabled() and the moving interval from
         * getTrackingInterval().
         */
        public TrackingArgs(Command command, TrackingSettings settings) {
            m_command = command;
            m_restingIntervalEnabled = settings.isOverrideEnabled();
            m_trackingMovingInterval = settings.getTrackingInterval();
        }

        public TrackingArgs(Bundle bundle) {
            m_command = Command.fromStored(bundle.getInt(COMMAND, -1));
            m_restingIntervalEnabled = bundle.getBoolean(RESTING_INTERVAL_ENABLED, false);
            // Whether the key is present, not its value, decides between null and an interval;
            // this mirrors toBundle, which writes the key only for a non-null interval.
            m_trackingMovingInterval = bundle.containsKey(TRACKING_MOVING_INTERVAL)
                    ? bundle.getInt(TRACKING_MOVING_INTERVAL, -1)
                    : null;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            // A null command is written as -1, so reading it back through fromStored yields null
            // again.
            bundle.putInt(COMMAND, m_command == null ? -1 : m_command.ordinal());
            bundle.putBoolean(RESTING_INTERVAL_ENABLED, m_restingIntervalEnabled);
            if(m_trackingMovingInterval != null) {
                bundle.putInt(TRACKING_MOVING_INTERVAL, m_trackingMovingInterval);
            }
            return bundle;
        }
    }
}
