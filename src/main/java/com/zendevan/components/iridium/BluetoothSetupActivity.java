/*
 * Walks the user through getting a Bluetooth link to the Iridium device ready. On creation or on a
 * new intent it first looks for intent actions that ask for the IMEI prompt. Otherwise it checks,
 * in order, for an adapter, for Bluetooth being on, for a paired device and for a live connection,
 * and shows a dialog or the device-wait fragment for the first step that is not met. Dialog
 * buttons start the system enable request or the pairing screen, and those outcomes return through
 * onActivityResult and onRequestPermissionsResult. A listener registered with the IridiumManager
 * from onCreate to onDestroy either closes the activity or shows the retry prompt as device events
 * arrive.
 */
package com.zendevan.components.iridium;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.wireless.BluetoothUtils;

import com.zendevan.appcore.DialogFactory;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.util.CompanionDeviceUtil;
import com.zendevan.libcore.BluetoothHelper;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Collection;

import javax.inject.Inject;

public class BluetoothSetupActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    /**
     * Public request code for the pairing screen, used by startPairingActivity and the
     * no-paired-device dialog; onActivityResult finishes the activity whatever that screen
     * returns.
     */
    public static final int REQUEST_PAIRING_SUPPORTED_DEVICES = 3;
    
    /**
     * Bit in m_showDialogAfterResume; set when the enable request succeeds in pair mode and
     * consumed in onPostResume.
     */
    private final static int DIALOG_FLAG_PAIRING = 1;

    /**
     * Request codes for ACTION_REQUEST_ENABLE, picked by whether a paired device already exists:
     * with one, code 2 is used and any result just finishes; with none, code 1 is used and success
     * goes on to pairing.
     */
    private final static int REQUEST_BLUETOOTH_ENABLE_PAIR_MODE = 1;
    private final static int REQUEST_BLUETOOTH_ATTEMPT_TO_CONNECT = 2;

    /**
     * Dialog id handled by onCreateDialog; it shares the value 1 with DIALOG_FLAG_PAIRING and the
     * enable request code, but each is compared only within its own switch or bit mask.
     */
    private static final int DIALOG_UNASSIGNED_IMEI = 1;

    /**
     * Length of the single vibration in vibrateAlert, 500 ms.
     */
    private static final long ALERT_VIBRATE_IN_MILLIS = 500L;
    /**
     * Set in onCreate and cleared in onDestroy after the listener is unregistered.
     */
    private IridiumManager m_iridiumManager = null;
    /**
     * One listener instance, so the object registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private final BluetoothDeviceListener m_listener = new BluetoothDeviceListener();
    /**
     * Fetched lazily on the first vibrateAlert, then cancelled and cleared in onDestroy.
     */
    private Vibrator m_vibrator = null;
    /**
     * Filled by the application component in onCreate; it builds the pairing-screen intent for
     * startPairingActivity and the no-paired-device dialog.
     */
    @Inject
    IntentFactory m_activityIntents;
    /**
     * Bit set of work deferred until the activity has resumed; in this class only the
     * DIALOG_FLAG_PAIRING bit is used.
     */
    private int m_showDialogAfterResume;

    /**
     * Static entry point used by the positive button of the 2002 dialog to add the device-wait
     * fragment.
     */
    public static void showPairingFragment(BluetoothSetupActivity setupActivity) {
        setupActivity.addPairingFragment();
    }

    /**
     * The first failing check picks the dialog. For example, with an adapter that is on but has no
     * paired device, the first two checks pass and dialog 2004 is shown. If every check passes and
     * the device is already connected, there is nothing to set up, so the activity closes.
     */
    public void checkPrerequisites() {
        if (!BluetoothUtils.isBluetoothAvailable()) {
            // no Bluetooth found
            showDialog(2000);
        } else if (!BluetoothUtils.isBluetoothEnabled()) {
            // Bluetooth is off
            showDialog(2005);
        } else if (!BluetoothUtils.isPairedDeviceAvailable(this)) {
            // no paired devices available
            showDialog(2004);
        } else if (!m_iridiumManager.isConnected()) {
            // Bluetooth is ready but the device is not connected yet, so the wait fragment is
            // shown.
            addPairingFragment();
        } else {
            finish();
        }
    }

    /**
     * Returns true only when the action matches one of the two string resources, which tells the
     * caller to skip checkPrerequisites. A null intent or action returns false. Both actions show
     * dialog 2002; the second also vibrates.
     */
    public final boolean handleIntentAction(Intent intent) {
        if (intent == null) return false;
        String action = intent.getAction();
        if (action == null) return false;
        if (action.equals(getString(R.string.action_select_unassigned_imei))) {
            showDialog(2002);
            return true;
        } else if (action.equals(getString(R.string.action_sync_with_different_imei))) {
            showDialog(2002);
            vibrateAlert();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The tag lookup keeps a second wait dialog from stacking when this runs again, for example
     * from onNewIntent or from the retry button. Adding the transaction to the back stack lets
     * Back pop the dialog.
     */
    public final void addPairingFragment() {
        String tag = DeviceWaitDialog.class.getSimpleName();
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            DeviceWaitDialog dialog = DeviceWaitDialog.newInstance();
            dialog.show(ft, tag);
        }
    }

    /**
     * The result returns with REQUEST_PAIRING_SUPPORTED_DEVICES, which onActivityResult answers by
     * finishing.
     */
    public final void startPairingActivity() {
        Intent intent = m_activityIntents.openPairingSupportedDevices(true);
        startActivityForResult(intent, REQUEST_PAIRING_SUPPORTED_DEVICES);
    }

    /**
     * If the system returns no vibrator service, the alert is skipped; otherwise the service is
     * cached for later calls.
     */
    public final void vibrateAlert() {
        if (m_vibrator == null) {
            Object object = getSystemService(VIBRATOR_SERVICE);
            if (object == null) {
                return;
            }
            m_vibrator = (Vibrator) object;
        }

        m_vibrator.vibrate(ALERT_VIBRATE_IN_MILLIS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trace: with no paired device the user accepts the enable request, code 1 returns with
        // RESULT_OK, the pairing bit is set, and onPostResume then opens the pairing screen. Any
        // other code, or a refusal, ends the activity.
        switch (requestCode) {
            case REQUEST_BLUETOOTH_ATTEMPT_TO_CONNECT:
                finish();
                break;
            case REQUEST_BLUETOOTH_ENABLE_PAIR_MODE:
                if (resultCode == RESULT_OK) {
                    // The pairing screen is launched from onPostResume rather than here, once the
                    // activity has resumed again.
                    m_showDialogAfterResume |= DIALOG_FLAG_PAIRING;
                } else {
                    finish();
                }
                break;
            case REQUEST_PAIRING_SUPPORTED_DEVICES:
                finish();
                // falls through
            default:
                finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Used as the cancel listener for most dialogs, so backing out of them closes the
        // activity.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZendeVanApplication application = (ZendeVanApplication) getApplication();
        // Injection must come before any dialog or pairing call that uses m_activityIntents.
        application.getComponent().inject(this);

        m_iridiumManager = IridiumManager.getInstance(this);
        
        // When the intent has already shown the IMEI prompt, the prerequisite checks are skipped
        // below.
        boolean handled = handleIntentAction(getIntent());

        // The observer is registered before checkPrerequisites, so device events that arrive while
        // the wait fragment is showing are seen.
        if (m_iridiumManager != null) {
            m_iridiumManager.registerObserver(m_listener);
        }

        if (!handled) {
            checkPrerequisites();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_UNASSIGNED_IMEI:
                // Both the OK button and cancelling close the activity.
                String alertText = getString(R.string.imei_wrong,
                        getString(R.string.imei_registered_to_different_account));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(alertText);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setOnCancelListener(this);
                dialog = builder.create();
                break;
            case 2005:
                // Bluetooth-off dialog; the positive button turns Bluetooth on, and the negative
                // button returns RESULT_CANCELED.
                dialog = DialogFactory.createConditionalDialog(this,
                        BluetoothUtils.isPairedDeviceAvailable(this),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The request code is computed again at click time, because the
                                // pairing state may have changed since the dialog was built.
                                int requestCode = BluetoothUtils.isPairedDeviceAvailable(getBaseContext())
                                        ? REQUEST_BLUETOOTH_ATTEMPT_TO_CONNECT : REQUEST_BLUETOOTH_ENABLE_PAIR_MODE;
                                // Without the connect permission, the permission is requested
                                // under code 147; onRequestPermissionsResult repeats the enable
                                // request once it is granted.
                                if (!CompanionDeviceUtil.INSTANCE.hasBluetoothConnectPermission(BluetoothSetupActivity.this)) {
                                    Collection<String> permissions = BluetoothHelper.getConnectPermissions();
                                    PermissionRequestHelper.requestPermissionsIfNeeded(BluetoothSetupActivity.this, permissions, 147, 5);
                                } else {
                                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        }
                );
                dialog.setOnCancelListener(this);
                break;
            case 2004:
                // No paired devices: the positive button opens the pairing screen in the same way
                // as startPairingActivity.
                dialog = DialogFactory.createSettingsDialog(this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = m_activityIntents.openPairingSupportedDevices(true);
                                startActivityForResult(intent, REQUEST_PAIRING_SUPPORTED_DEVICES);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        });
                dialog.setOnCancelListener(this);
                break;
            case 2000:
                // No Bluetooth at all: the only button closes the activity.
                dialog = DialogFactory.createSingleButtonDialog(this,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                dialog.setOnCancelListener(this);
                break;
            case 2002:
                // IMEI prompt, shown by handleIntentAction and by listener retries. Unlike the
                // other dialogs, its own cancel listener also sets RESULT_CANCELED.
                dialog = DialogFactory.createTitledTwoButtonDialog(this,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showPairingFragment(BluetoothSetupActivity.this);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
                break;
            default:
                // Any other id goes to the framework default.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering keeps the manager from calling back into a destroyed activity.
        if (m_iridiumManager != null) {
            m_iridiumManager.unregisterObserver(m_listener);
            m_iridiumManager = null;
        }
        if (m_vibrator != null) {
            m_vibrator.cancel();
            m_vibrator = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles a new intent the same way as onCreate, but without registering the observer
        // again.
        super.onNewIntent(intent);
        boolean handled = handleIntentAction(intent);
        if (!handled) {
            checkPrerequisites();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if ((m_showDialogAfterResume & DIALOG_FLAG_PAIRING) != 0) {
            // The bit is cleared before launching, so a later resume does not open the pairing
            // screen a second time.
            m_showDialogAfterResume &= ~DIALOG_FLAG_PAIRING;
            startPairingActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. The request code is derived as in the
        // Bluetooth-off dialog: paired device present gives 2, none gives 1.
        if (requestCode == 147
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //try again to start activity
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    BluetoothUtils.isPairedDeviceAvailable(this)
                            ? REQUEST_BLUETOOTH_ATTEMPT_TO_CONNECT : REQUEST_BLUETOOTH_ENABLE_PAIR_MODE);
        }
    }

    /**
     * Turns device events into either closing the activity or showing the IMEI prompt again; the
     * work is posted to the UI thread because it shows dialogs and calls finish.
     */
    public class BluetoothDeviceListener extends IridiumEventListener {
        public void finishOrRetry(final boolean retry) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (retry) {
                        showDialog(2002);
                    } else {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onIdle() {
            // Idle and a mailbox state change both retry; a timestamp, stopped tracking and an
            // ended session all finish.
            finishOrRetry(true);
        }

        @Override
        public void onTimestampReceived(long timestamp) {
            finishOrRetry(false);
        }

        @Override
        public void onTrackingStopped() {
            finishOrRetry(false);
        }

        @Override
        public void onMailboxStateChanged(boolean enabled) {
            finishOrRetry(true);
        }

        @Override
        public void onSessionEnded() {
            finishOrRetry(false);
        }
    }
}
