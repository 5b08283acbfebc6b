/*
 * Picks the first screen at launch by checking Google Play services, then showing login if
 * required, then map download setup if it should be shown. It ends by opening the map screen in a
 * fresh task. Each step that opens another screen uses startActivityForResult, and
 * onActivityResult picks the next step from the request code, so the chain moves forward one
 * result at a time.
 */
package com.zendevan.earthmate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.LoginScreenRequirementManager;
import com.zendevan.earthmate.setup.GooglePlayProviderInstall;
import com.zendevan.earthmate.setup.MapSetupDialog;
import com.zendevan.earthmate.setup.PlayServicesCheckResult;

import javax.inject.Inject;

public class LauncherActivity extends AppCompatActivity {

    private static final int LOGIN_REQUEST_CODE = 0;
    private static final int DOWNLOAD_MAPS_REQUEST_CODE = 1;
    private static final int GOOGLE_PLAY_REQUEST_CODE = 2;

    @Inject
    LoginScreenRequirementManager m_loginScreenRequirementManager;
    @Inject
    GooglePlayProviderInstall m_googlePlayProviderInstall;
    @Inject
    IntentFactory m_activityIntents;

    public final void startSetupFlow() {
        if (MapSetupDialog.isMapSetupDisplayed(getApplicationContext()))
            startActivityForResult(m_activityIntents.openDownloadMapsSetup(),DOWNLOAD_MAPS_REQUEST_CODE);
        else
            launchMainActivity(false,false);
    }

    public final void launchMainActivity(boolean drawRoutes,boolean showMaps) {
        Intent intent = m_activityIntents.openMapOptions(drawRoutes,showMaps);
        // Clearing the task, together with finish, takes this launcher off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result of the Play services dialog is not checked; the flow carries on either way.
        if (requestCode == GOOGLE_PLAY_REQUEST_CODE) {
            if (m_loginScreenRequirementManager.isLoginRequired()) {
                startActivityForResult(m_activityIntents.openLogin(true), LOGIN_REQUEST_CODE);
            } else {
                startSetupFlow();
            }
        } else if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            startSetupFlow();
        } else if (requestCode == DOWNLOAD_MAPS_REQUEST_CODE) {
            // Result code 2 from map setup turns route drawing on; maps are always shown on this
            // path.
            launchMainActivity(resultCode == 2,true);
        } else {
            // A cancelled login or any other request ends the launcher without opening the main
            // screen.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ZendeVanApplication) getApplication()).getApplicationComponent().injectLauncherActivity(this);
        // On recreation the flow has already started, so it is not run again; pending results
        // still arrive in onActivityResult.
        if (savedInstanceState != null)
            return;

        PlayServicesCheckResult playServicesCheckResult = m_googlePlayProviderInstall.getAvailableResult();
        Dialog dialog = m_googlePlayProviderInstall.getErrorDialog(this, playServicesCheckResult, GOOGLE_PLAY_REQUEST_CODE);

        // A null dialog means there is no Play services problem to resolve; otherwise its outcome
        // returns with GOOGLE_PLAY_REQUEST_CODE.
        if (dialog == null) {
            if (m_loginScreenRequirementManager.isLoginRequired()) {
                startActivityForResult(m_activityIntents.openLogin(true), LOGIN_REQUEST_CODE);
            } else {
                startSetupFlow();
            }
        } else {
            dialog.show();
        }
    }
}
