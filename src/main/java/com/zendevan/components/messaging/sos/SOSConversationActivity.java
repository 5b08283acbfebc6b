/*
 * Runs the SOS conversation screen: it gates an emergency message behind a slide-to-confirm
 * warning, a countdown activity and a Bluetooth connection, then declares the SOS and sends.
 * onSendReady leads to onActivationRequired, which opens Bluetooth setup or the countdown as
 * needed, and onActivityResult picks up the results of those activities and either continues
 * sending or shows a canceled dialog. The unlocked and countdown-finished flags survive recreation
 * through the saved state bundle. An Iridium event listener is registered in onResume and removed
 * in onPause, and a receiver for emergency mode changes lives from onCreate to onDestroy. Whether
 * an SOS is active decides the title area, the goto link and the cancel menu item.
 */
package com.zendevan.components.messaging.sos;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zendevan.appcore.DialogFactory;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.KeyboardVisibility;
import com.zendevan.appcore.SettingsLauncher;
import com.zendevan.components.iridium.DialogResultListener;
import com.zendevan.components.messaging.ConversationActivity;
import com.zendevan.components.messaging.MessageBubbleView;
import com.zendevan.components.messaging.MessageCreationController;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessageIdGenerator;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.SendSchedule;
import com.zendevan.sensorcore.iridium.DeviceEventDispatcher;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;
import com.zendevan.earthmate.R;

import java.util.BitSet;
import java.util.concurrent.TimeUnit;

public class SOSConversationActivity extends ConversationActivity implements MessageCreationController.MessageConfigurationProvider, MessageCreationController.ComposerDelegate, DialogResultListener {

    /**
     * Dialog ids and request codes are separate number spaces, so a dialog id may share a value
     * with a request code without conflict.
     */
    public final static int CANCEL_SOS_DIALOG_ID = 1;
    public final static int REQUEST_GPS_ENABLED = 5;
    private static final int COUNTDOWN_ACTIVITY_REQUEST_CODE = 100;
    private static final int REQUEST_BLUETOOTH_PAIR_BEFORE_SEND_MESSAGE = 3;
    private static final int REQUEST_BLUETOOTH_PAIR_BEFORE_COUNT_DOWN = 4;
    private static final int SOS_WARNING_DIALOG = 2;
    private static final int SOS_CANCELED_DIALOG = 3;
    private static final int NOT_CONNECTED_DIALOG = 5;
    private static final String STATE_SOS_UNLOCKED = "sosUnlocked";
    private static final String STATE_COUNTDOWN_FINISHED = "countdownFinished";

    /**
     * A Boolean rather than a boolean so that null can mean not yet applied, which makes the first
     * applySosActive call always take effect.
     */
    private Boolean m_sosActive;
    /**
     * Holds a message while the user pairs Bluetooth; it is sent or dropped when the pairing
     * result arrives, and cleared in both cases.
     */
    private Message2 m_storedMessage = null;
    private ActivationState m_activationStateProvider;
    private SosEventListener m_eventListener = null;
    /**
     * Read by onPrepareOptionsMenu to show or hide the cancel SOS item.
     */
    private boolean m_showSOSOption = false;
    /**
     * Set by the warning dialog's result; while true, the warning dialog is not created again.
     */
    private boolean m_sosUnlocked = false;
    /**
     * Set when the countdown returns result 101, so later activation skips straight to sending.
     */
    private boolean m_countdownFinished = false;
    private EmergencyModeReceiver m_receiver = null;

    private final KeyboardVisibility.KeyboardVisibilityListener m_softKeyboardListener = new KeyboardVisibility.KeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // The goto link is hidden while the soft keyboard is showing and shown again when it
            // closes.
            setBaseInputVisible(SOSConversationActivity.this, !visible);
        }
    };

    private final DialogInterface.OnDismissListener m_onSosWarningDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) {
                return;
            }

            // Only a positive result unlocks SOS; any other way of closing the warning finishes
            // the whole activity.
            SlideToConfirmDialog warningDialog = (SlideToConfirmDialog) dialog;
            int result = warningDialog.getResult();
            if (result == DialogInterface.BUTTON_POSITIVE) {
                m_sosUnlocked = true;
            } else {
                m_sosUnlocked = false;
                finish();
            }
        }
    };
    private final DialogInterface.OnKeyListener m_onSosWarningDialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back on the warning dialog finishes the activity and then dismisses the dialog;
            // returning true consumes the key.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                finish();
                if (dialog != null) {
                    dialog.dismiss();
                }
                return true;
            }

            return false;
        }
    };

    @Override
    public void onActivationRequired() {
        // If connected, an active emergency or a finished countdown sends at once and marks SOS
        // active, and otherwise the countdown starts; if not connected, Bluetooth setup opens
        // first and its result leads to the countdown.
        boolean connected = IridiumManager.getInstance(this).isConnected();
        boolean emergencyActive = InReachManager.getInstance().isEmergencyActive();

        if (connected) {
            if (emergencyActive || m_countdownFinished) {
                super.onSendReady();

                applySosActive(true);
            } else {
                startActivityForResult(m_activityIntents.openSosCountdown(), COUNTDOWN_ACTIVITY_REQUEST_CODE);
            }
        } else {
            Intent intent = m_activityIntents.openBluetoothSetup();
            // The extra is read by the Bluetooth setup screen.
            intent.putExtra("retryConnect", true);
            startActivityForResult(intent, REQUEST_BLUETOOTH_PAIR_BEFORE_COUNT_DOWN);
        }
    }

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public void onDialogDismissed() {
        finish();
    }

    @Override
    public void onDialogConfirmed() {
        finish();
    }

    @Override
    public void onMessageSent(Message2 message) {
        // Without a manager the message is neither sent nor stored.
        IridiumManager iridiumManager = getIridiumManagerField();
        if (iridiumManager == null) {
            return;
        }

        // When not connecting or connected, the message is kept in m_storedMessage and sent only
        // after the Bluetooth setup result comes back.
        if (iridiumManager.isConnectingOrConnected()) {
            sendStoredMessage(message);
        } else {
            m_storedMessage = message;
            Intent intent = m_activityIntents.openBluetoothSetup();
            startActivityForResult(intent, REQUEST_BLUETOOTH_PAIR_BEFORE_SEND_MESSAGE);
        }
    }

    @Override
    public long getAddressId() {
        MessagesDatabase database = null;
        long id = -1;
        try {
            // The database handle is released in the finally block whether or not lookup or insert
            // throws.
            database = MessagesDatabase.openInstance(this);

            id = database.getSelfRecipientId();
            // A result of -1 means no self recipient exists yet; if an exception occurs, -1 or
            // whatever id was already read is returned.
            if (id == -1) {
                // No self recipient stored yet, so create one
                id = database.getOrInsertRecipientId(m_recipientFactory.createRecipient(null, null, 1, null));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.release();
            }
        }
        return id;
    }

    @Override
    public boolean isIncludeLocation() {
        return true;
    }

    @Override
    public boolean isLocationAvailable() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 101 means the countdown finished and 100 means it was canceled; other results are
        // ignored.
        if (requestCode == COUNTDOWN_ACTIVITY_REQUEST_CODE) {
            if (resultCode == 101) {
                m_countdownFinished = true;
                // Even after the countdown, sending waits for a live connection; otherwise the
                // not-connected dialog offers Bluetooth setup or canceling.
                if (getIridiumManagerField().isConnected()) {
                    super.onSendReady();
                    applySosActive(true);
                } else {
                    showDialog(NOT_CONNECTED_DIALOG);
                }
            } else if (resultCode == 100) {
                showDialog(SOS_CANCELED_DIALOG);
            }
        } else if (requestCode == REQUEST_BLUETOOTH_PAIR_BEFORE_COUNT_DOWN && getIridiumManagerField().isBluetoothConnected()) {
            startActivityForResult(m_activityIntents.openSosCountdown(), COUNTDOWN_ACTIVITY_REQUEST_CODE);
        } else if (requestCode == REQUEST_BLUETOOTH_PAIR_BEFORE_SEND_MESSAGE) {
            IridiumManager manager = getIridiumManagerField();
            if (manager != null && manager.isConnectingOrConnected()) {
                if (m_storedMessage == null) {
                    return;
                }
                sendStoredMessage(m_storedMessage);
            } else {
                // Pairing failed, so the SOS is undone: notification 2 is canceled, a running
                // InReach cancels its SOS, and the event dispatcher is told.
                final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(2);
                if (manager != null) {
                    InReachManager inReach = InReachManager.getInstance();
                    if (inReach.isRunning()) {
                        inReach.cancelSos();
                    }
                    DeviceEventDispatcher handler = manager.getEventHandler();
                    if (handler != null) {
                        handler.notifySosCanceled();
                    }
                }
            }
            m_storedMessage = null;
        } else if (requestCode == REQUEST_GPS_ENABLED) {
            finish();
        }

        // Don't call the super class version of this
    }

    /**
     * These static helpers give listeners and inner classes access to private state and methods
     * through an activity reference.
     */
    public static void setCountdownFinished(SOSConversationActivity activity, boolean countdownFinished) {
        activity.m_countdownFinished = countdownFinished;
    }

    public static void setSosUnlocked(SOSConversationActivity activity, boolean sosUnlocked) {
        activity.m_sosUnlocked = sosUnlocked;
    }

    public static void setSosActive(SOSConversationActivity activity, boolean active) {
        activity.applySosActive(active);
    }

    public static void updateSubtitle(SOSConversationActivity activity) {
        activity.refreshSubtitle();
    }

    public static void setBaseInputVisible(SOSConversationActivity activity, boolean visible) {
        activity.setGotoVisible(visible);
    }

    /**
     * getActivityIntentsForDialog and getActivityIntentsForEvents both return the same intent
     * factory.
     */
    public static IntentFactory getActivityIntentsForDialog(SOSConversationActivity activity) {
        return activity.m_activityIntents;
    }

    public static IntentFactory getActivityIntentsForEvents(SOSConversationActivity activity) {
        return activity.m_activityIntents;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        MessageBubbleView bubble = ((MessageBubbleView) menuInfo.targetView);
        Message2 msg = bubble.getMessage();
        // The item with order 1 opens SOS message details keyed by the message timestamp; every
        // other item goes to the base class, and the event is always reported as handled.
        if (item.getOrder() != 1) {
            super.onContextItemSelected(item);
        } else {
            final Intent intent = m_activityIntents.openSosMessageDetails(msg.getTimeMillis());
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags start false and are then restored from the bundle when one exists, before the
        // base class creates the screen.
        setSOSActivity(true);

        m_sosUnlocked = false;
        m_countdownFinished = false;
        if (savedInstanceState != null) {
            m_sosUnlocked = savedInstanceState.getBoolean(STATE_SOS_UNLOCKED, false);
            m_countdownFinished = savedInstanceState.getBoolean(STATE_COUNTDOWN_FINISHED, false);
        }
        super.onCreate(savedInstanceState);
        KeyboardVisibility.observeKeyboard(this, m_softKeyboardListener);
        // The default SOS body and screen texts are only set on a fresh start; the body is put in
        // only when no emergency is already active.
        if (savedInstanceState == null) {
            boolean emergencyActive = InReachManager.getInstance().isEmergencyActive();
            if (!emergencyActive) {
                getMessagingService().setBodyText(getString(R.string.sos_default_message));
            }
            setRecipientText(getString(R.string.sos_recipient_title));
            setEmptyText(getString(R.string.sos_empty_conversation));
            updateRecipientDescription();
        }
        initSosState(savedInstanceState);

        // The receiver is registered once and exported, so the emergency mode broadcast can reach
        // it from other apps.
        if (m_receiver == null) {
            final IntentFilter modeIntentFilter = new IntentFilter("com.zendevan.intent.action.EMERGENCY_MODE_CHANGED");
            m_receiver = new EmergencyModeReceiver(this);
            ContextCompat.registerReceiver(this, m_receiver, modeIntentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            // The positive button opens Bluetooth setup; the negative one clears the countdown
            // flag so a later send runs the countdown again, then shows the canceled notice.
            case NOT_CONNECTED_DIALOG: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.sos_not_connected_title));
                builder.setMessage(getString(R.string.sos_not_connected_message));
                builder.setPositiveButton(getString(R.string.sos_view_satellites), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = getActivityIntentsForDialog(SOSConversationActivity.this).openBluetoothSetup();
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.sos_not_connected_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        setCountdownFinished(SOSConversationActivity.this, false);
                        showDialog(SOS_CANCELED_DIALOG);
                    }
                });
                return builder.create();
            }
            case 1001: {
                DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 opens the system location settings with REQUEST_GPS_ENABLED,
                        // whose result finishes this activity; any other choice cancels the
                        // dialog.
                        if (which == 0) {
                            SettingsLauncher.launchForResult(SOSConversationActivity.this, Settings.ACTION_LOCATION_SOURCE_SETTINGS, REQUEST_GPS_ENABLED);
                        } else {
                            dialog.cancel();
                        }
                    }
                };

                return DialogFactory.createChoiceDialog(this, positiveClick);
            }
            case SOS_WARNING_DIALOG: {
                // Returning null once unlocked means the warning is not shown again after the user
                // has confirmed.
                if (m_sosUnlocked) {
                    return null;
                }
                Dialog chooserDialog = new SlideToConfirmDialog(this);
                chooserDialog.setOnDismissListener(m_onSosWarningDialogDismissListener);
                chooserDialog.setOnKeyListener(m_onSosWarningDialogKeyListener);
                return chooserDialog;
            }
            case SOS_CANCELED_DIALOG: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.sos_canceled_title));
                builder.setMessage(getString(R.string.sos_canceled_message));
                builder.setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                return builder.create();
            }
            case CANCEL_SOS_DIALOG_ID: {
                // The confirmation relaunches this conversation screen when the user agrees to
                // cancel.
                return createSosStartDialog(this, getIridiumManagerField(), m_activityIntents.openSosConversation());
            }
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.menu_cancel_sos: {
                showDialog(CANCEL_SOS_DIALOG_ID);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered after the base class teardown and the field is cleared so
        // it is not unregistered twice.
        super.onDestroy();
        if (m_receiver != null) {
            unregisterReceiver(m_receiver);
            m_receiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SOS_UNLOCKED, m_sosUnlocked);
        outState.putBoolean(STATE_COUNTDOWN_FINISHED, m_countdownFinished);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerObserver in onResume so events only reach a visible screen.
        if (m_eventListener != null && getIridiumManagerField() != null) {
            getIridiumManagerField().unregisterObserver(m_eventListener);
        }
    }

    public final void initSosState(Bundle savedInstanceState) {
        Intent emergencyIntent = m_activityIntents.openMap();
        // Reordering to front brings an existing map activity forward instead of stacking a new
        // one.
        emergencyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        setGotoClickIntent(emergencyIntent);
        setGotoText(getString(R.string.sos_goto_emergency));
        setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.sos_divider));
        refreshSubtitle();

        // Without a manager or a running InReach, the method stops here, leaving SOS state
        // unapplied and the address id unset.
        if (getIridiumManagerField() == null) {
            return;
        }

        InReachManager inReach = InReachManager.getInstance();
        if (!inReach.isRunning()) {
            return;
        }

        boolean emergencyActive = inReach.isEmergencyActive();
        applySosActive(emergencyActive);

        // The warning appears only on a fresh creation with no emergency active, so recreation or
        // an active emergency skips it.
        if ((savedInstanceState == null) && !emergencyActive) {
            showDialog(SOS_WARNING_DIALOG);
        }

        setAddressId(getAddressId());
    }

    /**
     * Static so it can be built from any context; both buttons share one listener, and only the
     * positive button acts, while negative simply closes the dialog.
     */
    public static Dialog createSosStartDialog(final Context context, final IridiumManager manager, final Intent sosConversationIntent) {
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // cancel out of the sos by clearing and going back to the sos conversation
                    sosConversationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(sosConversationIntent);
                    InReachManager.getInstance().cancelSos();

                    // Fire back an update on the SOS canceled
                    DeviceEventDispatcher eventHandler = manager.getEventHandler();
                    if (eventHandler != null) {
                        eventHandler.notifySosCanceled();
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder.setMessage(R.string.sos_cancel_confirm_message)
                .setPositiveButton(R.string.sos_cancel_confirm_yes, buttonListener)
                .setNegativeButton(R.string.sos_cancel_confirm_no, buttonListener)
                .create();
    }

    public final void sendStoredMessage(Message2 message) {
        InReachManager inReach = InReachManager.getInstance();
        // SOS is declared only when InReach is running and no emergency is active yet, and then a
        // marker message goes out first; the user's message is queued in every case.
        if (inReach.isRunning() && !inReach.isEmergencyActive()) {
            inReach.declareSos();
            sendSosMessage(message);
        }
        setAddressId(message.getAddressId());
        createSendTask(1, this, message, -1);
    }

    public final void sendSosMessage(Message2 message) {
        // The marker is flagged as not received and already read.
        BitSet bitSetFlags = Message2.createFlags();
        bitSetFlags.set(Message2.MF_Received, false);
        bitSetFlags.set(Message2.MF_Read);
        Message2 sosMessage = new Message2(
                message.getAddressId(),
                message.getDate(),
                bitSetFlags,
                0, 1,
                getString(R.string.sos_marker_text, "3.2.1"),
                message.getLocation(), true);
        // Each marker gets a fresh message id.
        sosMessage.setMessageGuid(MessageIdGenerator.generateMessageId());
        MessagesDatabase wrapper = null;
        try {
            wrapper = MessagesDatabase.openInstance(this);
            wrapper.insertMessage(sosMessage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wrapper != null) {
                wrapper.release();
            }
        }
        setAddressId(sosMessage.getAddressId());
        createSendTask(1, this, sosMessage, -1);
    }

    public final void applySosActive(boolean active) {
        // Don't process if there is no change.
        if ((m_sosActive == null) || !m_sosActive.equals(active)) {
            m_sosActive = active;
            applySosOption(active);
        }
    }

    public final void refreshSubtitle() {
        if (getIridiumManagerField() == null) {
            return;
        }

        InReachManager inReach = InReachManager.getInstance();
        if (!inReach.isRunning()) {
            return;
        }

        // Zero seconds shows the emergency text; more than 60 shows whole minutes truncated, so
        // 150 s shows 2; 1 to 60 shows seconds, so exactly 60 shows 60 seconds.
        long sosRemainingSeconds = TimeUnit.MILLISECONDS.toSeconds(inReach.getEmergencyStatus().getTimeToNextSendMillis());
        if (sosRemainingSeconds == 0) {
            setGotoText(getString(R.string.sos_goto_emergency));
        } else if (sosRemainingSeconds > TimeUnit.MINUTES.toSeconds(1)) {
            setGotoText(getString(R.string.sos_goto_minutes_remaining, TimeUnit.SECONDS.toMinutes(sosRemainingSeconds)));
        } else {
            setGotoText(getString(R.string.sos_goto_seconds_remaining, sosRemainingSeconds));
        }
    }

    public final void applySosOption(boolean isSosOption) {
        // An active SOS shows the goto link and cancel menu item and hides the recipient container
        // and empty state; inactive does the reverse.
        setTitle(R.string.sos_recipient_title);
        m_showSOSOption = isSosOption;
        setGotoVisible(isSosOption);
        setRecipientContainerVisible(!isSosOption);
        setEmptyState(!isSosOption);
    }

    @Override
    public void onSendReady() {
        // Sending always goes through the activation checks instead of straight to the base class.
        onActivationRequired();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_sos_conversation, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem cancelSos = menu.findItem(R.id.menu_cancel_sos);
        // The cancel item follows m_showSOSOption, set by applySosOption.
        cancelSos.setVisible(m_showSOSOption);

        // With extra-large font scaling, the whole cancel title gets a dedicated text appearance
        // span.
        if (FontScaleUtils.isExtraLargeFont(this)) {
            SpannableString spannableString = new SpannableString(cancelSos.getTitle());
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance_SosMenuLarge), 0, spannableString.length(), 0);
            cancelSos.setTitle(spannableString);
        }
        return true;
    }

    /**
     * A detached device sends the user to activation with CLEAR_TOP; an attached one marks SOS
     * active; a registration change refreshes the countdown text.
     */
    public class SosEventListener extends IridiumEventListener {

        public SosEventListener() {
        }

        @Override
        public void onAttachedChanged(boolean attached) {
            if (!attached) {
                Intent intent = getActivityIntentsForEvents(SOSConversationActivity.this).openActivation();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                setSosActive(SOSConversationActivity.this, true);
            }
        }

        @Override
        public void onRegistrationChanged(SendSchedule status) {
            updateSubtitle(SOSConversationActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One listener is created and reused, so onPause unregisters the same object that was
        // registered.
        if (m_eventListener == null) {
            m_eventListener = new SosEventListener();
        }
        IridiumManager iridiumManager = getIridiumManagerField();
        if (iridiumManager != null) {
            iridiumManager.registerObserver(m_eventListener);
        }
        refreshSubtitle();
        // The SOS state is re-synced on every resume, since the emergency may have started or
        // ended while the screen was hidden.
        applySosActive(InReachManager.getInstance().isEmergencyActive());
    }

    @Override
    public void closeConversation() {

    }
}
