/*
 * Builds the pairing screen's objects in onCreate, wires the presenter and the Bluetooth discovery
 * controller to the flow controller, and restores any saved flow state last. Afterwards it mainly
 * forwards lifecycle events, activity results and fully granted permission results to the flow
 * controller. onPairingCancelled starts a sign-in then IMEI auth code chain whose results come
 * back through onActivityResult, and onStart ends the screen with a success result whenever a
 * paired device is already available.
 */
package com.zendevan.components.pairing;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.wireless.BluetoothUtils;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.PermissionRationaleDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.libcore.BluetoothHelper;

/**
 * Hosts the Bluetooth pairing flow. PairingPresenter drives the views and PairingFlowController drives
 * the flow. The caller receives PAIRING_SUCCESS, PAIRING_CANCELED or EXIT_PAIRING as the result
 * code.
 */
public class PairingInstructionsActivity extends AppCompatActivity implements SystemPermissionRequester, PairingFlowController.PairingPresenterCallbacks {

    /**
     * Request code for the IMEI auth code credentials screen; onActivityResult reacts to its
     * RESULT_OK and EXIT_PAIRING_RESULT_CODE results.
     */
    public static final int ACTIVATE_OLD_DEVICE_REQUEST_CODE = 102;

    /**
     * Constant <code>PAIRING_SUCCESS_RESULT_CODE=10</code>
     */
    public static final int PAIRING_SUCCESS_RESULT_CODE = 10;

    /**
     * Constant <code>PAIRING_CANCELED_RESULT_CODE=11</code>
     */
    public static final int PAIRING_CANCELED_RESULT_CODE = 11;

    /**
     * Constant <code>EXIT_PAIRING_RESULT_CODE=12</code>
     */
    public static final int EXIT_PAIRING_RESULT_CODE = 12;

    public static final String EXTRA_INSTRUCTION_TYPE = "extra_instruction_type";

    public static final String EXTRA_IS_OLD_DEVICE = "EXTRA_IS_OLD_DEVICE";

    public static final String EXTRA_IS_MINI_1 = "EXTRA_IS_MINI_1";

    private PairingPresenter m_viewController;
    private PairingFlowController m_controller;

    /**
     * Bundle key for PairingFlowController's state. onSaveInstanceState writes it and onCreate reads
     * it.
     */
    private static final String PAIRING_SAVED_STATE_KEY = PairingState.class.getSimpleName();

    /**
     * Package-private and never assigned in this class; onCreate runs the application component's
     * inject(this) before any method reads them.
     */
    LogInManager logInManager;
    IntentFactory activityIntents;

    /** {@inheritDoc} */
    @Override
    public void onPairingFinished() {
        setResult(EXIT_PAIRING_RESULT_CODE);
        finish();
    }

    /** {@inheritDoc} */
    @Override
    public void onPairingCancelled() {
        try {
            // Signed out: open login first and let onActivityResult open the credentials screen on
            // success; signed in: go straight to the credentials screen. If no activity handles
            // either intent, nothing happens and the screen stays open.
            if (!logInManager.getLoggedInStatus().isSignedIn()) {
                startActivityForResult(activityIntents.openLogin(false),
                    MyInReachActivity.ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE);
            } else {
                startActivityForResult(activityIntents.openImeiAuthCodeCredentials(false), ACTIVATE_OLD_DEVICE_REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            // ignore: no activity can handle the intent
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasPermission(int requestCode) {
        // Returns what requestPermissionsIfNeeded reports for the Bluetooth scan permissions; the
        // same requestCode later reaches the flow controller through onRequestPermissionsResult
        // when every result is granted.
        return PermissionRequestHelper.requestPermissionsIfNeeded(
           this, BluetoothHelper.getScanPermissions(), requestCode, PermissionRationaleDialog.MESSAGE_TYPE_PAIR_BLUETOOTH);
    }

    /** {@inheritDoc} */
    @Override
    public void onPairingSucceeded() {
        setResult(PAIRING_SUCCESS_RESULT_CODE);
        finish();
    }

    @Override
    public void requestPermission(int requestCode) {
        // Asks the user to turn Bluetooth on through the system dialog; the answer returns to
        // onActivityResult with the same requestCode and is forwarded to the controller.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, requestCode);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful sign-in started by onPairingCancelled, continue to the credentials
        // screen, this time passing true.
        if (requestCode == MyInReachActivity.ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE && resultCode == RESULT_OK) {
            startActivityForResult(activityIntents.openImeiAuthCodeCredentials(true), ACTIVATE_OLD_DEVICE_REQUEST_CODE);
        }
        // Credentials result: RESULT_OK shows the later option, EXIT_PAIRING_RESULT_CODE is passed
        // up to the caller and ends this screen, and other codes only reach the controller below.
        if (requestCode == ACTIVATE_OLD_DEVICE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                m_viewController.showLaterOption();
            }
            if (resultCode == EXIT_PAIRING_RESULT_CODE) {
                setResult(EXIT_PAIRING_RESULT_CODE);
                finish();
            }
        }
        // Every result, including those handled above, is also forwarded to the flow controller.
        if (m_controller != null) {
            m_controller.onActivityResult(requestCode, resultCode);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_instructions);

        ((ZendeVanApplication)getApplication())
            .getApplicationComponent()
            .inject(this);

        PairingViews views = new PairingViews(this);
        Intent intent = getIntent();
        // A missing extra means INSTRUCTION_TYPE_HAS_SCREEN, and the old-device flag reaches the
        // controller only for an active user, e.g. EXTRA_IS_OLD_DEVICE true with an inactive user
        // passes false.
        int instructionType = intent.getIntExtra(EXTRA_INSTRUCTION_TYPE, PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN);
        boolean isOldDevice = intent.getBooleanExtra(EXTRA_IS_OLD_DEVICE, false);
        boolean isMini1 = intent.getBooleanExtra(EXTRA_IS_MINI_1, false);
        boolean isActiveUser = UserTypeChecks.INSTANCE.isActiveUser(this);
        m_viewController = new PairingPresenter(views);
        BluetoothDiscoveryController processor = new BluetoothDiscoveryController(this);
        m_controller = new PairingFlowController(
            m_viewController, processor, this, this,  instructionType,
            isOldDevice && isActiveUser);

        // Views are bound and both listeners point at the controller before restoreState runs at
        // the end of onCreate.
        m_viewController.bindViews();
        m_viewController.setDelegate(m_controller);
        processor.setDiscoveryListener(m_controller);

        // Null on a fresh start, and restoreState then receives null.
        PairingState state = savedInstanceState == null
            ? null
            : (PairingState) savedInstanceState.getParcelable(PAIRING_SAVED_STATE_KEY);

        // The discovery spinner is enlarged to 1.5x for an extra-large font scale and shrunk to
        // 0.8x otherwise.
        if (FontScaleUtils.isExtraLargeFont(this)) {
            views.discoveryProgressBar.setScaleX(1.5f);
            views.discoveryProgressBar.setScaleY(1.5f);
        } else {
            views.discoveryProgressBar.setScaleX(0.8f);
            views.discoveryProgressBar.setScaleY(0.8f);
        }
        if (isMini1) {
            views.instructionsTextView.setText(getString(R.string.bt_instructions2_step1_mini1));
        }
        m_controller.restoreState(state);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logInManager.dispose();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the caller gets PAIRING_CANCELED_RESULT_CODE instead of the
        // default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(PAIRING_CANCELED_RESULT_CODE);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsArray,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsArray, grantResults);

        // A single denial stops here, so the controller never hears of it; an empty grantResults
        // array passes the loop and is forwarded.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }

        if (m_controller != null) {
            m_controller.onPermissionResult(requestCode);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (m_controller != null) {
            // Saved under the key onCreate reads back.
            outState.putParcelable(PAIRING_SAVED_STATE_KEY, m_controller.saveState());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        if (m_controller != null) {
            // Called from onStart, so the controller resumes each time the screen becomes visible.
            m_controller.onResume();
        }

        // Checked after the controller resumes; if a paired device is already available, the
        // screen refreshes connections and finishes with PAIRING_SUCCESS_RESULT_CODE.
        if (BluetoothUtils.isPairedDeviceAvailable(this)) {
            logInManager.forceBluetoothConnectionsRefresh();
            onPairingSucceeded();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();
        if (m_controller != null) {
            m_controller.onStopRequested();
        }
    }
}
