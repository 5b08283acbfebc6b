/*
 * Tracks whether device command settings need fetching, using a three-state machine driven by a
 * stored modified date and local broadcasts. setObserver registers or unregisters the receiver and
 * refreshes state. refreshState derives NeedsUpdate or UpToDate from the tracker. startUpdate
 * moves NeedsUpdate to Updating and starts the fetch service. Changes are reported through
 * notifyObserver to a single listener.
 */
package com.zendevan.components.myinreach;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;

public final class SettingsUpdateManager {

    /**
     * A modified-date broadcast always re-derives the state. A get or post result re-derives it
     * only on failure, and a missing success extra counts as failure. A successful result
     * therefore leaves the state, including Updating, unchanged.
     */
    private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && !action.isEmpty()) {
                if ("DeviceCommands_ModifiedDateChanged".equals(action)) {
                    refreshState();
                    refreshAndNotify(SettingsUpdateManager.this);
                } else if ("deviceCommandsPostResult".equals(action) ||
                        "deviceCommandsGetResult".equals(action)) {
                    boolean success = intent.getBooleanExtra("success", false);
                    if (!success) {
                        refreshState();
                        refreshAndNotify(SettingsUpdateManager.this);
                    }
                }
            }
        }
    };
    private final Context m_appContext;
    private final ServiceIntentFactory m_serviceIntents;
    private final DeviceCommandModifiedTracker m_deviceCommandsPrefs;
    @Nullable
    private SettingsUpdateListener m_observer;
    /**
     * Null until refreshState or startUpdate runs. Before the first setObserver with a listener,
     * isUpdating, needsUpdate and startUpdate all return false.
     */
    private InternalState m_state;

    public SettingsUpdateManager(Context appContext, ServiceIntentFactory serviceIntents, DeviceCommandModifiedTracker deviceCommandModifiedTracker) {
        m_appContext = appContext;
        m_serviceIntents = serviceIntents;
        m_deviceCommandsPrefs = deviceCommandModifiedTracker;
    }

    /**
     * Only forwards to notifyObserver; it does not refresh state, so callers that need a new state
     * call refreshState first.
     */
    public static void refreshAndNotify(SettingsUpdateManager manager) {
        manager.notifyObserver();
    }

    /**
     * Returns false and does nothing unless the state is NeedsUpdate. Repeated calls start the
     * service once until the state is refreshed.
     */
    public boolean startUpdate() {
        if (m_state != InternalState.NeedsUpdate) {
            return false;
        }
        m_state = InternalState.Updating;
        m_appContext.startService(m_serviceIntents.createDeviceCommandsGetIntent());
        notifyObserver();
        return true;
    }

    public boolean isUpdating() {
        return m_state == InternalState.Updating;
    }

    public boolean needsUpdate() {
        return m_state == InternalState.NeedsUpdate;
    }

    /**
     * Reads the field into a local once, so the null check and the call use the same listener.
     */
    public final void notifyObserver() {
        SettingsUpdateListener observer = m_observer;
        if (observer != null) {
            observer.onSettingsChanged();
        }
    }

    /**
     * The listener is stored before the receiver is registered, so both broadcasts and the
     * immediate notifyObserver reach it. Passing null unregisters the receiver and leaves m_state
     * as it was.
     */
    public void setObserver(@Nullable SettingsUpdateListener observer) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(m_appContext);
        m_observer = observer;
        if (observer == null) {
            localBroadcastManager.unregisterReceiver(m_receiver);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("DeviceCommands_ModifiedDateChanged");
            intentFilter.addAction("deviceCommandsGetResult");
            intentFilter.addAction("deviceCommandsPostResult");
            localBroadcastManager.registerReceiver(m_receiver, intentFilter);
            refreshState();
            notifyObserver();
        }
    }

    public void refreshState() {
        // A non-null modified date means settings need fetching. This overwrites Updating too, so
        // a refresh during an update drops the state back to NeedsUpdate or UpToDate.
        if (null != m_deviceCommandsPrefs.getModifiedDate(m_appContext)) {
            m_state = InternalState.NeedsUpdate;
        } else {
            m_state = InternalState.UpToDate;
        }
    }

    public interface SettingsUpdateListener {
        void onSettingsChanged();
    }

    public enum InternalState {
        NeedsUpdate(),
        Updating(),
        UpToDate();

        InternalState() {
        }
    }
}
