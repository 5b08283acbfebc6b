/*
 * Hosts the explore login screen and closes itself with RESULT_OK once setupStatus reports that
 * login is no longer required. Each resume either launches a separate login activity (request 0)
 * when the session has no user, or asks for permissions when Bluetooth support says a request is
 * needed, and then checks whether the screen can finish. Login fragments hosted here report
 * success through onLoginComplete, which runs the same finish check.
 */
package com.zendevan.earthmate.setup;

import a1.NavigationIntents;
import a1.PermissionRequester;
import a1.SetupStatus;
import b.SetupBaseActivity;
import b3.BluetoothSupport;
import d3.PermissionList;
import y2.SessionManager;
import z2.LoginCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

import java.util.List;

public final class ExploreLoginActivity extends SetupBaseActivity implements LoginCallback {
  public SessionManager sessionManager;
  public NavigationIntents loginNavigator;
  public SetupStatus setupStatus;


  // LoginCallback
  @Override
  public void onLoginComplete() {
    finishIfLoggedIn();
  }

  @SuppressWarnings("ConstantConditions")
  public final void hideKeyboard() {
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public final void finishIfLoggedIn() {
    // Reads setupStatus rather than sessionManager, so the screen stays open while setup still
    // reports that login is required, even if the session already has a user.
    boolean isLoggedIn = !setupStatus.isLoginRequired();
    if (isLoggedIn) {
      hideKeyboard();
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Returns the requester's result unchanged; startLoginFlow ignores it.
   */
  public final boolean requestPermissionsIfNeeded(int requestCode) {
    List<String> permissions = PermissionList.getRequiredPermissions();
    return PermissionRequester.requestIfNeeded(this, permissions, requestCode, 7);
  }

  public final void startLoginFlow() {
    if (!sessionManager.isLoggedIn()) {
      Intent loginIntent = loginNavigator.createLoginIntent();
      startActivityForResult(loginIntent, 0);
    } else if (BluetoothSupport.INSTANCE.needsPermissionRequest(this)) {
      requestPermissionsIfNeeded(234);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request 0 is handled here. Any result code other than 1 from that login activity closes
    // this screen, including a cancelled result, which is 0.
    if (requestCode == 0) {
      if (resultCode != 1) {
        finish();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ZendeVanApplication app = (ZendeVanApplication) getApplication();
    app.getComponent().inject(this);
    setContentView(R.layout.layout_activity_explore_login);
  }

  @Override
  public void onResume() {
    super.onResume();
    startLoginFlow();
    finishIfLoggedIn();
  }
}
