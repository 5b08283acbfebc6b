/*
 * Carries out three sync actions, one intent at a time: posting contacts, fetching device commands
 * for the inReach and acknowledging one device command to the server. onHandleIntent refreshes the
 * authenticated API service for each intent and dispatches on the action string, and each handler
 * returns early while that service is null. Both device-command handlers report through a local
 * broadcast with a boolean "success" extra. A finally block sends the failure broadcast on every
 * path that did not set the success flag, early returns and exceptions included. Contact posts are
 * skipped when the imei/timestamp pair was already synced.
 */
package com.zendevan.earthmate.sync;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.sync.models.DeviceCommandsModel;
import com.zendevan.earthmate.sync.models.DeviceCommandsResponseModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.SyncDeviceCommand;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class ExploreAsyncDataRequestIntentService extends IntentService {

    /**
     * Preference keys prefixed with this class's canonical name; handleContactsPost uses them to
     * store the last successfully synced pair.
     */
    public static abstract class SyncExtraKeys {
        private static final String IMEI = ExploreAsyncDataRequestIntentService.class.getCanonicalName() + ".imei";
        private static final String TIMESTAMP = ExploreAsyncDataRequestIntentService.class.getCanonicalName() + ".timestamp";

        public static String getImeiKey() {
            return IMEI;
        }

        public static String getTimestampKey() {
            return TIMESTAMP;
        }
    }

    @Inject DeviceCommandModifiedTracker m_deviceCommandsPrefs;
    @Inject DeviceConfigurationRepository m_deviceConfigurationManager;
    @Inject ExploreAccountManager m_exploreAccountManager;
    @Inject ExploreSyncApiServiceHolder m_exploreSyncApiServiceHolder;
    @Inject NotificationManager m_notificationManager;

    /**
     * Replaced at the start of each onHandleIntent; every handler reads it and returns when it is
     * null.
     */
    private SyncApiService m_authenticatedSyncApiService;

    /**
     * Only logs through logThrough; failures are detected by each handler from return values or
     * exceptions.
     */
    private final SyncErrorListener m_restClientErrorHandler = new SyncErrorListener() {

        @Override
        public void onSyncError(SyncError error) {
            if (error == null) {
                return;
            }
            Context context = ExploreAsyncDataRequestIntentService.this;
            SyncError.SyncErrorCode errorCode = error.getErrorCode();
            if (errorCode != null) {
                String message = error.getMessage(context);
                String summary = errorCode.toString() + ": " + message;
                logThrough(ExploreAsyncDataRequestIntentService.this, summary);
            } else {
                logThrough(ExploreAsyncDataRequestIntentService.this, "Bad SyncError object.");
            }
        }
    };

    private Boolean m_foregroundServiceStarted = false;

    public ExploreAsyncDataRequestIntentService() {
        super("ExploreAsyncDataRequest");
    }

    public final void logMessage(String message) {
        Timber.d(message);
    }

    public static void logThrough(ExploreAsyncDataRequestIntentService service, String msg) {
        service.logMessage(msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        logMessage("onHandleIntent");
        // Fetched again for every intent, so a handler never uses a service left over from an
        // earlier intent.
        m_authenticatedSyncApiService = m_exploreSyncApiServiceHolder.getAuthenticatedSyncApiService();
        String action = intent.getAction();
        // Any other action, or a null one, is ignored without a log or broadcast.
        if ("contactsPost".equals(action)) {
            handleContactsPost(intent.getExtras());
        } else if ("deviceCommandsGet".equals(action)) {
            handleDeviceCommandsGet(intent.getExtras());
        } else if ("deviceCommandsPost".equals(action)) {
            handleDeviceCommandsPost(intent.getExtras());
        }
    }

    public final void handleContactsPost(Bundle data) {

        if (m_authenticatedSyncApiService == null) {
            return;
        }

        // Bundle.getLong returns 0 when the key is absent.
        long imei = data.getLong("imei");
        long timestamp = data.getLong("timestamp");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Example: stored (123, 1000) with incoming (123, 1000) returns here; incoming (123, 1001)
        // syncs. Both values must match to skip.
        if (sharedPreferences.getLong(SyncExtraKeys.getImeiKey(), 0) == imei && sharedPreferences.getLong(SyncExtraKeys.getTimestampKey(), 0) == timestamp) {
            return;
        }

        ExploreSyncApiClient exploreSyncClient = new ExploreSyncApiClient(m_authenticatedSyncApiService, m_restClientErrorHandler);
        boolean success = exploreSyncClient.syncContacts(imei);

        // The pair is stored only on success, so a failed sync is tried again the next time the
        // same pair arrives.
        if(success) {
            sharedPreferences.edit().putLong(SyncExtraKeys.getImeiKey(), imei).putLong(SyncExtraKeys.getTimestampKey(), timestamp).apply();
        }
    }

    public final void handleDeviceCommandsGet(Bundle extras) {
        if (m_authenticatedSyncApiService == null) {
            return;
        }

        String message = null;
        boolean succeeded = false;
        try {
            final InReachManager inReachManager = InReachManager.getInstance();
            // Checks the device state before any network call, because commands cannot be
            // delivered while the manager is stopped or in SOS.
            if (!inReachManager.isRunning()) {
                message = "Device command get aborted because the inReach manager was uninitialized.";
                return;
            } else if (inReachManager.isEmergencyActive()) {
                message = "Device command get aborted because device was in SOS mode.";
                return;
            }
            ExploreAccountInfo e = m_exploreAccountManager.exploreAccountInfo();
            String syncUrl = e == null ? null : e.syncUrl();
            if (syncUrl == null) {
                message = "Device command get failed because explore account info was unavailable.";
                return;
            }

            Long assignedImei = m_exploreAccountManager.assignedImei();
            if (assignedImei == null) {
                message = "Device command get failed because assigned IMEI was null.";
                return;
            }

            DeviceConfiguration deviceConfiguration = m_deviceConfigurationManager.getCurrentConfiguration();
            // A connected IMEI of 0 skips the match check, so commands are fetched with only an
            // assigned IMEI.
            if (deviceConfiguration.imei() != 0) {
                long connectedImei = deviceConfiguration.imei();

                // The Long is unboxed for a numeric comparison; for example, connected 100 with
                // assigned 100 goes on to the fetch.
                if (connectedImei != assignedImei) {
                    message = "Device command get failed because connected IMEI (" + connectedImei + ") did not match the assigned IMEI (" + assignedImei + ").";
                    return;
                }
            }

            ExploreSyncApiClient exploreSyncClient = new ExploreSyncApiClient(m_authenticatedSyncApiService, m_restClientErrorHandler);
            DeviceCommandsResponseModel deviceCommandsResponseModel = exploreSyncClient.getDeviceCommands(assignedImei);
            if (deviceCommandsResponseModel == null) {
                message = "Device command get returned null for IMEI " + assignedImei;
                return;
            }

            List<SyncDeviceCommand> cmds = deviceCommandsResponseModel.m_cmdList;
            if (cmds.isEmpty()) {
                message = "Device command get returned an empty list for IMEI " + assignedImei;
                return;
            }

            // SOS is checked again after the network request, because the emergency state can
            // change while it runs.
            if (inReachManager.isEmergencyActive()) {
                message = "Device command get aborted because device was in SOS mode.";
                return;
            }

            int i = 0;
            for (SyncDeviceCommand cmd : cmds) {
                logMessage("Device command " + (i++) + ": "
                        + "transId: " + cmd.getTransactionId()
                        + ", statusCode: " + cmd.getStatusCode()
                        + ", data: \"" + cmd.getDeviceDataBase64() + "\""
                        + ", error: \"" + cmd.getErrorMessage() + "\"");
            }
            // Success is broadcast only when the inReach accepts the commands. Setting succeeded
            // before returning stops the finally block from also sending a failure.
            if (inReachManager.sendSyncDeviceCommands(cmds.toArray(new SyncDeviceCommand[] {}))) {
                Intent messageIntent = new Intent("deviceCommandsGetResult");
                messageIntent.putExtra("success", true);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent);
                succeeded = true;

                return;
            }
            // Reached only when sendSyncDeviceCommands returns false; finally then logs this
            // message and broadcasts failure.
            message = "Failed to send the device commands to the inReach.";
        } catch (Exception e2) {
            message = "Device commands get exception: " + e2.toString();
            Timber.e(e2, "Device commands get exception.");
        } finally {
            // The failure result is only reported when the success result was not sent
            if (!succeeded) {
                // Fallback so that the log line always has text, even on a path that set no
                // message.
                if (message == null) {
                    message = "Unknown error";
                }

                logMessage(message);
                Intent messageIntent2 = new Intent("deviceCommandsGetResult");
                messageIntent2.putExtra("success", false);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent2);
            }
        }
    }

    public final void handleDeviceCommandsPost(Bundle extras) {
        if (m_authenticatedSyncApiService == null) {
            return;
        }

        String message = null;
        boolean succeeded = false;
        try {
            // The command arrives as a parcelable extra. A null Bundle throws, which is caught and
            // reported as a failure.
            SyncDeviceCommand syncDeviceCommand = extras.getParcelable("syncDeviceCommand");
            if (syncDeviceCommand == null) {
                message = "Device command post failed because the device command was null.";
                return;
            }

            ExploreAccountInfo e = m_exploreAccountManager.exploreAccountInfo();
            String syncUrl = e == null ? null : e.syncUrl();
            if (syncUrl == null) {
                message = "Device command post failed because explore account info was unavailable.";
                return;
            }

            Long assignedImei = m_exploreAccountManager.assignedImei();
            if (assignedImei == null) {
                message = "Device command post failed because assigned IMEI was null.";
                return;
            }

            ExploreSyncApiClient exploreSyncClient = new ExploreSyncApiClient(m_authenticatedSyncApiService, m_restClientErrorHandler);
            ArrayList<SyncDeviceCommand> cmdList = new ArrayList<SyncDeviceCommand>();
            cmdList.add(syncDeviceCommand);
            DeviceCommandsModel deviceCommandsModel = new DeviceCommandsModel(cmdList);
            // The call's result is not read. Server errors are only logged by
            // m_restClientErrorHandler, and the code below runs whenever no exception is thrown.
            exploreSyncClient.postDeviceCommands(assignedImei, deviceCommandsModel);

            logMessage("Acknowledged device command transaction " + syncDeviceCommand.getTransactionId());
            // Resets the stored modified date by passing null, once the command has been
            // acknowledged.
            m_deviceCommandsPrefs.setModifiedDate(getApplicationContext(), null);

            // Set after the broadcast; if anything before this throws, the catch and finally
            // report failure.
            Intent messageIntent = new Intent("deviceCommandsPostResult");
            messageIntent.putExtra("success", true);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent);
            succeeded = true;
        } catch (Exception e2) {
            message = "Device commands post exception: " + e2.toString();
            Timber.e(e2, "Device commands post exception");
        } finally {
            // The failure result is only reported when the success result was not sent
            if (!succeeded) {
                if (message == null) {
                    message = "Unknown error";
                }

                logMessage(message);
                Intent messageIntent2 = new Intent("deviceCommandsPostResult");
                messageIntent2.putExtra("success", false);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent2);
            }
        }
    }
}
