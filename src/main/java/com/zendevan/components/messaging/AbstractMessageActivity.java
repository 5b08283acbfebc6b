/*
 * Hosts the send flow for composed messages and the Quick Text editing flow for messaging screens
 * whose subclasses supply a MessageCreationController. A composed message arrives through
 * onMessageSent. It goes to Bluetooth setup if the Iridium link is down, to a no-fix confirmation
 * dialog if it needs a usable location and lacks one, or straight to sendMessage. sendMessage runs
 * one AsyncTask send at a time, guarded by m_sendTaskMutex. Quick Text edits open a web page or
 * login/pairing screens, and onActivityResult resumes the flow by syncing in the background and
 * restarting the Quick Text loader. A broadcast intent can instead deliver several stored messages
 * that are confirmed together in one dialog.
 */
package com.zendevan.components.messaging;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zendevan.appcore.DialogFactory;
import com.zendevan.appcore.SequentialTask;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.iridium.LinkDialogFragment;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.components.util.JavaSuspendHelper;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.components.webview.ExploreDomainWebSiteLink;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;
import com.zendevan.earthmate.sync.ExploreSyncApiClient;
import com.zendevan.earthmate.sync.ExploreSyncApiServiceHolder;
import com.zendevan.earthmate.sync.MessagingSyncHelper;
import com.zendevan.earthmate.sync.SyncErrorHolder;
import com.zendevan.earthmate.sync.SyncTimestamps;
import com.zendevan.earthmate.sync.models.DeviceModel;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import app.account.sync.AccountFeatureStore;
import kotlin.jvm.functions.Function0;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public abstract class AbstractMessageActivity extends MessagingServiceActivity implements GpsLocationListener, MessageCreationController.MessageSentListener,
        SequentialTask.OnCompleteListener, MessageCreationController.InvalidLocationListener, MessageCreationController.ComposerDelegate {

    /**
     * Task id given to the send task factory and to LinkDialogFragment; the no-fix dialog's
     * discard path also reports completion with the literal 1, which equals this id.
     */
    public static final int TASK_SEND_MESSAGE = 1;
    /**
     * Request codes are distinct so onActivityResult can tell which flow a returning activity
     * belongs to.
     */
    private static final int REQUEST_BLUETOOTH_PAIR_SEND = 1000;
    private static final int REQUEST_CODE_EDIT_QUICKTEXTS = 1001;
    private static final int REQUEST_CODE_EDIT_QUICKTEXTS_LOG_IN = 1002;
    private static final int REQUEST_CODE_EDIT_QUICKTEXTS_PAIR = 1003;
    private static final int REQUEST_CODE_EDIT_QUICKTEXTS_PAIR_FORCE_SYNC = 1004;
    protected static final int DIALOG_NO_FIX = 2;
    protected static final int DIALOG_NO_FIX_MULTI = 3;
    /**
     * Equals the highest dialog id handled in onCreateDialog.
     */
    protected static final int DIALOG_MAX_ID = DIALOG_NO_FIX_MULTI;

    protected @Inject DeviceConfigurationRepository m_deviceConfigurationManager;
    @Inject GarminMessengerClient m_garminMessengerClient;
    @Inject MessageConverter m_messageTypeConverter;
    @Inject LocationAwareMessageQueue m_gpsMessageQueue;

    public @Inject RecipientFactory m_recipientFactory;
    @Inject RecipientAddressParser m_recipientAddressParser;
    @Inject MessagingSource m_messagePrefs;
    @Inject ExploreAccountManager m_exploreAccountManager;
    @Inject AccountFeatureStore m_exploreFeatureManager;
    @Inject MessageSendTaskFactory m_sendMessageTaskFactory;
    @Inject IridiumManager m_iridiumManager;
    @Inject ConversationListManager m_conversationListManager;
    @Inject LogInManager m_logInManager;
    @Inject DeviceImeiProvider m_inReachDeviceImeiProvider;
    @Inject DeviceCommandModifiedTracker m_deviceCommandsPrefs;
    @Inject SystemContactsScheduler m_systemContactsSyncManager;
    @Inject SyncTimestamps m_lastWebSyncSettings;
    @Inject ExploreSyncApiServiceHolder m_exploreSyncApiServiceHolder;
    @Inject ActivationState m_activationStateProvider;
    @Inject ConversationManager m_conversationManager;

    private static final int LOADER_ID_QUICKTEXTS = 0;

    /**
     * Loads the Quick Text lists for the current device IMEI and hands each finished result to the
     * messaging controller; initLoader in onResume reuses an existing loader, while restartLoader
     * forces a fresh load after a sync.
     */
    private final LoaderManager.LoaderCallbacks<QuickTextLists> m_quickTextsReceived = new LoaderManager.LoaderCallbacks<QuickTextLists>() {
        @Override
        public Loader<QuickTextLists> onCreateLoader(int nID, Bundle arg1) {
            return new QuickTextLoader(getApplicationContext(), m_inReachDeviceImeiProvider);
        }
        @Override
        public void onLoadFinished(Loader<QuickTextLists> loader, QuickTextLists list) {
            getMessagingService().setQuickTextData(list);
        }
        @Override
        public void onLoaderReset(Loader<QuickTextLists> loader) {
        }
    };

    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Message held while the user answers the no-fix dialog or while Bluetooth setup is open.
     */
    private Message2 m_storedMessage = null;
    /**
     * Messages from a broadcast intent, used by the multi-message no-fix dialog.
     */
    private List<Message2> m_storedMessages = null;
    private Message2 m_lastSentMessage = null;
    /**
     * Stays -1 until setMessageCode is called; passed to every send task as its message type.
     */
    private int m_messageCode = -1;
    private static final int RECENT_GPS_FIX_THRESHOLD_MINUTES = 1;
    private final Object m_sendTaskMutex = new Object();
    /**
     * Last send task started, kept so the next send and onDestroy can wait for it; guarded by
     * m_sendTaskMutex.
     */
    private AsyncTask<Void, Void, Boolean> m_sendTask = null;

    protected abstract MessageCreationController getMessagingService();

    /**
     * Starting the task with an empty argument array runs it at once; the task is returned so
     * callers can wait on its result.
     */
    public AsyncTask createSendTask(int taskType, SequentialTask.OnCompleteListener listener, Message2 message, int messageType) {
        AsyncTask task = m_sendMessageTaskFactory.newSendTask(taskType, listener, m_gpsMessageQueue, message, messageType);
        task.execute(new Void[0]);
        return task;
    }

    /**
     * Blocks on the previous task's get() before starting the next, so sends run one after another
     * in call order; an exception from the earlier task is only printed, so the new send still
     * starts.
     */
    private void sendMessage(SequentialTask.OnCompleteListener listener, Message2 message) {
        synchronized (m_sendTaskMutex) {
            try {
                if (m_sendTask != null) {
                    m_sendTask.get();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_sendTask = createSendTask(TASK_SEND_MESSAGE, listener, message, m_messageCode);
        }
    }

    public int getMessagingType() {
        return 3;
    }

    public void setMessageCode(int type) {
        this.m_messageCode = type;
    }
    
    /**
     * Does nothing unless a message is given and the Iridium link is connecting or connected. A
     * message that needs a location but lacks a usable fix is held and confirmed through
     * DIALOG_NO_FIX the first time. If the GPS queue already holds it, it is sent without asking
     * again.
     */
    public void sendOrConfirmMessage(Message2 message) {
        if((m_iridiumManager.isConnectingOrConnected() || m_iridiumManager.isConnected()) && message != null) {

            Location loc = message.getLocation();
            // Recorded before the fix check, so getLastSentMessage returns this message even if it
            // ends up queued instead of sent.
            m_lastSentMessage = message;

            if(message.getShouldHaveLocation() && !LocationFilter.isUsableFix(getApplicationContext(), loc)) {
                if (!m_gpsMessageQueue.containsMessage(message)) {
                    m_storedMessage = message;
                    showDialog(DIALOG_NO_FIX);
                } else {
                    sendMessage(this, message);
                }
            } else {
                sendMessage(this, message);
            }
        }
    }

    public void showStoredMessagesDialog(List<Message2> storedMessages) {
        m_storedMessages = storedMessages;
        showDialog(DIALOG_NO_FIX_MULTI);
    }

    /**
     * Any exception from the controller's send becomes a short failure toast instead of
     * propagating.
     */
    @Override
    public void onSendReady() {
        try {
            getMessagingService().sendMessage();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.message_send_failed), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public int getDataSourceMask() {
        // The same flags this activity registers with in onResume.
        return 4;
    }

    @Override
    public void onGpsStateChanged(int ignore) {}
    
    @Override
    public void onLocationChanged(android.location.Location location, int ignore) {}

    /**
     * Yes sends the held message and No queues it for when a fix arrives; non-null listeners
     * replace these defaults, which is how the multi-message dialog reuses the same title and
     * text. Not cancelable, so the user must pick one.
     */
    private Dialog createConfirmDialog(DialogInterface.OnClickListener sendListener, DialogInterface.OnClickListener discardListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.fix_dialog_title);
        builder.setMessage(R.string.fix_dialog_message);

        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The send is skipped if the link has dropped since the dialog opened, but the
                // held message is cleared either way.
                if(m_iridiumManager.isConnectingOrConnected() && m_storedMessage != null)
                    sendMessage(AbstractMessageActivity.this, m_storedMessage);

                m_storedMessage = null;
            }
        });

        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(m_storedMessage != null) {
                    m_gpsMessageQueue.addMessage(m_storedMessage);
                    m_storedMessage = null;
                    // Reports completion with the send task id and a true result even though the
                    // message was only queued.
                    onComplete(1, true);
                }
            }
        });

        if(sendListener != null)
            builder.setPositiveButton(R.string.text_yes, sendListener);

        if(discardListener != null)
            builder.setNegativeButton(R.string.text_no, discardListener);

        builder.setCancelable(false);
        return builder.create();
    }
    
    public Message2 getLastSentMessage()
    {
        return m_lastSentMessage;
    }
    
    private void initQuickTextsLoader() {
        getSupportLoaderManager().initLoader(LOADER_ID_QUICKTEXTS, null, m_quickTextsReceived);
    }

    /**
     * Runs on a background thread and returns false if there is no authenticated sync service, no
     * IMEI, no device model with sync data, or no device IMEI. The assigned IMEI is preferred over
     * the stand-alone one. The remote modified dates for presets, Quick Texts and contacts are
     * passed to the sync helper, and the device command date is stored locally first.
     */
    private boolean syncQuickTexts(Context context) {
        boolean isSynced = false;
        SyncApiService syncApiService = m_exploreSyncApiServiceHolder.getAuthenticatedSyncApiService();
        SyncErrorHolder errorHolder = new SyncErrorHolder();
        if (syncApiService == null) {
            return false;
        }
        ExploreSyncApiClient client = new ExploreSyncApiClient(syncApiService, errorHolder);

        Long imei;
        if (m_logInManager.getAccountInfo().assignedImei() != null) {
            imei = m_logInManager.getAccountInfo().assignedImei();
        } else if (m_logInManager.getAccountInfo().standAloneImei() != null) {
            imei = m_logInManager.getAccountInfo().standAloneImei();
        } else {
            imei = null;
        }
        if (imei != null) {
            DeviceModel deviceModel = client.fetchDeviceModel(imei);
            if (deviceModel != null && deviceModel.SyncData != null) {
                Date presetLastModifiedRemote = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.Presets);
                Date quickTextLastModifiedRemote = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.QuickTexts);
                Date contactLastModifiedRemote = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.Contacts);
                Date deviceCommandLastModifiedRemote = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.DeviceCommands);
                // Stored even when the full sync below is skipped for lack of a device IMEI.
                m_deviceCommandsPrefs.setModifiedDate(context, deviceCommandLastModifiedRemote);

                MessagingSyncHelper messagingSyncHelper = new MessagingSyncHelper(context, m_lastWebSyncSettings,
                        m_logInManager,
                        m_systemContactsSyncManager,
                        m_garminMessengerClient);

                if (m_logInManager.safeGetDeviceImei() != null) {
                    isSynced = messagingSyncHelper.syncAll(client, m_logInManager.getAccountInfo(),
                            presetLastModifiedRemote, quickTextLastModifiedRemote, contactLastModifiedRemote,
                            false, true, false);
                }
            }
        }

        return isSynced;
    }

    /**
     * Runs syncQuickTexts on the helper's IO dispatcher, then moves to the UI thread to act on the
     * result: failure shows a discard dialog whose first button calls this method again, and
     * success restarts the loader so the new lists are read. The subscription is kept in
     * compositeDisposable, which onPause clears.
     */
    private void syncWithErrorDialog() {
        final Activity activity = this;
        compositeDisposable.add(JavaSuspendHelper.INSTANCE.executeOnIoDispatcher(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        boolean syncSuccess = syncQuickTexts(activity);

                        Runnable quickTextErrorAction = new Runnable() {
                            // Called from the dialog's first button; starts a new sync and so a
                            // new subscription.
                            public void onRetry(android.content.DialogInterface dialog, int which) {
                                syncWithErrorDialog();
                            }

                            @Override
                            public void run() {
                                if (!syncSuccess) {
                                    DialogFactory.createDiscardDialog(activity,
                                            (dialog, which) -> {
                                                onRetry(dialog, which);
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // do nothing
                                                }
                                            }
                                    ).show();
                                } else {
                                    getSupportLoaderManager().restartLoader(LOADER_ID_QUICKTEXTS, null, m_quickTextsReceived);
                                }
                            }
                        };
                        runOnUiThread(quickTextErrorAction);
                        return null;
                    }
                }).subscribe(
                given -> ignoreSyncResult(given),
                given -> logQuickTextsFailure(given)
        ));

    }

    /**
     * Success handler for the sync subscription; the result was already acted on inside the
     * background function.
     */
    public static void ignoreSyncResult(Unit given) {

    }

    public static void logQuickTextsFailure(Throwable given) {
        Timber.d("Failed to retrieve Quick Texts: " + given);
    }

    /**
     * Returns the value last given to setMessageCode, or -1 if none was set.
     */
    public int getMaxMessageSize() {
        return m_messageCode;
    }

    /**
     * Requires a fully connected link; otherwise the message is held and Bluetooth setup is
     * opened, and onActivityResult retries it with REQUEST_BLUETOOTH_PAIR_SEND.
     */
    @Override
    public void onMessageSent(Message2 message) {
        getMessagingService().setOnInvalidLocationListener(this);
        if(!m_iridiumManager.isConnected()) {
            m_storedMessage = message;
            startActivityForResult(m_activityIntents.openBluetoothSetup(), REQUEST_BLUETOOTH_PAIR_SEND);
        } else {
            sendOrConfirmMessage(message);
        }
    }

    @Override
    public void onOverLimit(int size) {
        MessageTooLongDialog.newInstance(size).show(getSupportFragmentManager(),
                MessageTooLongDialog.class.getSimpleName());
    }

    @Override
    public boolean confirmInvalidLocation(Message2 message) {
        return true;
    }

    @Override
    public void onEditQuickTexts() {
        // Paired and logged in goes straight to the editor page. Paired but not logged in first
        // offers a login, and a successful login re-enters this method with the new status. Logged
        // in but not paired opens the editor with a code that later prompts for pairing. Other
        // statuses do nothing.
        switch (m_logInManager.getLoggedInStatus().getUacStatus()) {
            case LOGGED_IN_AND_PAIRED:
                startActivityForResult(m_activityIntents.openWebPage(ExploreDomainWebSiteLink.EDIT_QUICKTEXTS.name()),
                        REQUEST_CODE_EDIT_QUICKTEXTS);
                break;
            case PAIRED_AND_NOT_LOGGED_IN:
                DialogFactory.createExitDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        startActivityForResult(m_activityIntents.openLogin(false),
                                REQUEST_CODE_EDIT_QUICKTEXTS_LOG_IN);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // do nothing
                    }
                }).show();
                break;
            case LOGGED_IN_NOT_PAIRED:
                startActivityForResult(m_activityIntents.openWebPage(ExploreDomainWebSiteLink.EDIT_QUICKTEXTS.name()),
                        REQUEST_CODE_EDIT_QUICKTEXTS_PAIR);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Retried whatever the result code; sendOrConfirmMessage drops the message if the link
            // is still down or nothing was held.
            case REQUEST_BLUETOOTH_PAIR_SEND:
                sendOrConfirmMessage(this.m_storedMessage);
                break;
            case REQUEST_CODE_EDIT_QUICKTEXTS:
                syncWithErrorDialog();
                // Restarts the loader at once with local data; the background sync restarts it
                // again when it succeeds.
                getSupportLoaderManager().restartLoader(LOADER_ID_QUICKTEXTS, null, m_quickTextsReceived);
                break;
            case REQUEST_CODE_EDIT_QUICKTEXTS_LOG_IN:
                // Only a successful login re-runs the status check; a cancelled login ends the
                // flow.
                if (resultCode == RESULT_OK) {
                    onEditQuickTexts();
                }
                break;
            case REQUEST_CODE_EDIT_QUICKTEXTS_PAIR:
                DialogFactory.createDeleteConfirmDialog(this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                startActivityForResult(m_activityIntents.openPairingSupportedDevices(false),
                                        REQUEST_CODE_EDIT_QUICKTEXTS_PAIR_FORCE_SYNC);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // no op
                            }
                        }
                ).show();
                // Quick Texts are dismissed while the pairing prompt is shown, whichever button
                // the user picks.
                getMessagingService().dismissQuickTexts();
                break;
            case REQUEST_CODE_EDIT_QUICKTEXTS_PAIR_FORCE_SYNC:
                getMessagingService().dismissQuickTexts();
                syncWithErrorDialog();
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((ZendeVanApplication)getApplication()).getApplicationComponent().inject(this);
        // Handles the launch intent the same way as later ones delivered to an existing instance.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blocks until the last send task finishes, using the same mutex as sendMessage so no new
        // send can start meanwhile.
        synchronized (m_sendTaskMutex) {
            try {
                if (m_sendTask != null) {
                    m_sendTask.get();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if(action != null && action.equals(getString(R.string.action_broadcast_address_select))) {
            ArrayList<Message2> messages = bundle.getParcelableArrayList("messages");
            // An intent for this action with no message list closes the activity instead of
            // showing an empty dialog.
            if (messages == null || bundle.isEmpty()) {
                this.finish();
                return;
            }
            showStoredMessagesDialog(messages);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch(id) {
            case DIALOG_NO_FIX: {
                return createConfirmDialog(null, null);
            }
            case DIALOG_NO_FIX_MULTI: {
                return createConfirmDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every message goes through sendMessage in order; only the last gets a
                        // listener, and it finishes the activity when that send completes. Because
                        // sendMessage waits on each earlier task, the last completes after all
                        // others have started.
                        for (int i=0;i<m_storedMessages.size();i++) {
                            Message2 message = m_storedMessages.get(i);
                            if (i == m_storedMessages.size()-1) {
                                sendMessage(new SequentialTask.OnCompleteListener(){

                                    @Override
                                    public void onComplete(int taskId, boolean result) {
                                        finish();
                                    }
                                }, message);
                            }
                            else {
                                sendMessage(null, message);
                            }
                        }
                    }
                },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On discard every stored message is queued for a later fix, and
                                // the activity closes at once.
                                for (Message2 message : m_storedMessages) {
                                    m_gpsMessageQueue.addMessage(message);
                                }
                                finish();
                            }
                        });
            }
            default:
                throw new IllegalArgumentException("No dialog with given id found");
        }
    }

    @Override
    public void onActivationRequired() {
        String tag = LinkDialogFragment.class.getSimpleName();
        LinkDialogFragment dialogFrag = LinkDialogFragment.newInstance(0,
                TASK_SEND_MESSAGE);
        dialogFrag.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the invalid-location listener is removed, size calculation is resumed,
        // GPS updates stop and pending sync subscriptions are cancelled.
        MessageCreationController service = getMessagingService();
        if(service != null){
            service.setOnInvalidLocationListener(null);
            service.resumeSizeCalculation();
        }
        GpsLocationManager.getInstance(getApplicationContext()).removeListener(this);
        compositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCreationController service = getMessagingService();
        if (service != null){
            service.setOnInvalidLocationListener(this);
            // Size calculation is paused while resumed and resumed again in onPause.
            service.pauseSizeCalculation();
        }
        initQuickTextsLoader();
        // Registers for GPS updates with the same data-source flags that getDataSourceMask
        // reports.
        GpsLocationManager.getInstance(getApplicationContext()).addListener(this, 4);
    }
}
