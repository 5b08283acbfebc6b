/*
 * Collects a username and password, runs the login on a background task, and keeps the login
 * button enabled only while validation reports a valid combination and no login is running.
 * LoginFieldsValidation is attached in K0 and detached in G0. While attached, it pushes field
 * validity and the environment parsed from the username into this fragment, which then updates the
 * prompt text and the button. Pressing login reads both fields into a LoginRequest, and LoginTask
 * hands it with a result Bundle to LoginService. On success the host's LoginCallback is told; on
 * failure a SyncError from the bundle is shown in a single tagged dialog or held until K0.
 */
package com.zendevan.earthmate.setup;

import a3.EnvironmentLookup;
import a3.LoginRequest;
import a3.LoginService;
import a3.SyncService;
import a3.UsernameCheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.models.SyncError;

import d3.UrlValidator;

import g2.AccessibilityHelper;

import java.lang.ref.WeakReference;

import k2.WebLoginUrlBuilder;

import s8.AppLog;

import z2.LoginCallback;

/**
 * Fragment to handle username/password login.  Notifies the host activity when it implements LoginCallback.
 */
public final class ExploreLoginFragment extends Fragment implements LoginFieldsValidation.ValidationListener {
  /**
   * The lookup runs only when focus leaves the username field, using the text at that moment;
   * syncInfoListener receives the answer.
   */
  public final View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
        EditText usernameEditText = loginViews.getUsernameField();
        String username = usernameEditText.getText().toString();
        UsernameCheck check = new UsernameCheck(username);
        syncService.requestSyncInfo(check);
      }
    }
  };

  /**
   * Registered with syncService in o0; it only writes the account id, environment and URL to the
   * debug log.
   */
  public final SyncService.SyncInfoListener syncInfoListener = new SyncService.SyncInfoListener() {
    @Override
    public void onSyncInfoFound(int environment, String accountId, String accountUrl) {
      Object[] args = new Object[]{accountId, environment, accountUrl};
      AppLog.debug("Found syncInfo for %s on %d (%s)", args);
    }
  };

  public EnvironmentLookup environmentLookup;
  public SyncService syncService;
  public LoginFieldsValidation validation;
  public ForgotPasswordClickListener forgotPasswordListener;

  public final LoginClickListener loginClickListener = new LoginClickListener();
  /**
   * Weak so the fragment does not keep the host alive. j0 replaces it, and it stays empty when the
   * host does not implement LoginCallback, in which case a successful login notifies no one.
   */
  public WeakReference<LoginCallback> callback = new WeakReference<>(null);
  /**
   * Changed only through setCombinationValid, and likewise loading through setLoading, so every
   * change refreshes the button.
   */
  public boolean combinationValid = false;
  public boolean loading = false;
  /**
   * Holds an error that arrived while c0() was false; K0 shows it and then clears it, so it
   * appears once.
   */
  public SyncError pendingSyncError = null;
  public LoginViews loginViews;
  // 4 selects the default account prompt, see getEnvironmentTitleRes
  public int environment = 4;

  /**
   * Example: env 2 picks the test environment title, which is formatted into the log-in label. Any
   * value outside 0 to 3 falls back to the friendly account title used when the view is created.
   */
  @Override
  public void onEnvironmentChanged(int env) {
    // Stored so the forgot-password link is built for the environment the username names.
    environment = env;
    Object[] args1 = new Object[]{environmentLookup.getName(env)};
    AppLog.debug("onChanged(%s)", args1);
    String envName = getString(getEnvironmentTitleRes(env));
    String prompt = String.format(getString(R.string.gettingStarted_label_logIn), envName);
    loginViews.getPromptView().setText(prompt);
  }

  @Override
  public void onFieldValidityChanged(LoginFieldsValidation.LoginField field, boolean valid) {
    Object[] args1 = new Object[]{field, valid};
    AppLog.debug("onChanged(%s,%b)", args1);
    // Only the combined result matters; Username and Password changes are logged and otherwise
    // ignored.
    switch (field) {
      case Combination:
        setCombinationValid(valid);
        break;
    }
  }

  @Override
  public void G0() {
    // Detaching and cancelling before super.G0 stops text edits and late lookups from reaching
    // this fragment until K0 attaches again.
    validation.detach(loginViews.getUsernameField(), loginViews.getPasswordField());
    syncService.cancelPending();
    super.G0();
  }

  @Override
  public void K0() {
    super.K0();
    // attach resets the validator and replays the current field text, so the button reflects text
    // restored or typed while detached.
    validation.attach(this, loginViews.getUsernameField(), loginViews.getPasswordField());
    updateLoginButton();

    if (pendingSyncError != null) {
      showErrorDialog(pendingSyncError);
      pendingSyncError = null;
    }
  }

  public final void showOrDeferError(SyncError error) {
    if (c0()) {
      showErrorDialog(error);
    } else {
      pendingSyncError = error;
    }
  }

  /**
   * Runs from LoginTask.onPostExecute. A failure without a SYNC_ERROR entry shows nothing. Loading
   * is cleared in every case, which re-enables the button if the combination is still valid.
   */
  public final void onLoginResult(boolean success, Bundle result) {
    if (success) {
      LoginCallback loginCallback = this.callback.get();
      if (loginCallback != null) {
        loginCallback.onLoginComplete();
      }
    } else {
      if (result.containsKey("SYNC_ERROR")) {
        SyncError error = result.getParcelable("SYNC_ERROR");
        if (error != null) {
          showOrDeferError(error);
        }
      }
    }
    setLoading(false);
  }

  @Override
  public void j0(Activity activity) {
    super.j0(activity);
    Context context = n().getApplicationContext();
    // Built here so the chooser title is read from resources once per attach.
    forgotPasswordListener = new ForgotPasswordClickListener(context);
    LoginCallback loginCallback = null;
    if (activity instanceof LoginCallback) {
      loginCallback = (LoginCallback) activity;
    }
    callback = new WeakReference<>(loginCallback);
  }

  @Override
  public void o0(Bundle savedInstanceState) {
    super.o0(savedInstanceState);
    B1(true);
    ZendeVanApplication application = (ZendeVanApplication) u().getApplicationContext();
    application.getComponent().inject(this);
    // Must follow injection, which is what sets syncService.
    syncService.setSyncInfoListener(syncInfoListener);
  }

  @Override
  public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_fragment_explore_login, container, false);
    loginViews = new LoginViews(view);
    loginViews.getForgotButton().setOnClickListener(forgotPasswordListener);
    loginViews.getLoginButton().setOnClickListener(loginClickListener);
    loginViews.getUsernameField().setOnFocusChangeListener(usernameFocusListener);
    // The initial prompt uses the same title that getEnvironmentTitleRes returns for the default
    // environment 4.
    loginViews.getPromptView().setText(getString(R.string.gettingStarted_label_logIn, getString(R.string.friendly_account_url_title_case)));
    AccessibilityHelper.setupPasswordField(loginViews.getPasswordField());
    return view;
  }

  public final void setCombinationValid(boolean value) {
    if (combinationValid != value) {
      combinationValid = value;
      updateLoginButton();
    }
  }

  public final void setLoading(boolean value) {
    if (loading != value) {
      loading = value;
      updateLoginButton();
    }
  }

  /**
   * Does nothing when z() returns null or a fragment tagged error_dialog already exists, so
   * repeated failures show at most one such dialog.
   */
  public final void showErrorDialog(SyncError error) {
    FragmentManager fragmentManager = z();
    if (fragmentManager == null) {
      return;
    }

    Fragment dialog = fragmentManager.findFragmentByTag("error_dialog");
    if (dialog != null) {
      return;
    }
    SetupDialogs.SyncErrorDialog alert = SetupDialogs.SyncErrorDialog.newInstance(error);
    alert.show(fragmentManager, "error_dialog");
  }

  public final void startLogin(String username, String password) {
    // Loading is set before the task starts, so the button is disabled and a second submit cannot
    // be pressed meanwhile.
    setLoading(true);
    LoginRequest request = new LoginRequest(username, password);
    new LoginTask(n()).execute(request);
  }

  public final void updateLoginButton() {
    // Example: loading false and combinationValid true enables the button; a running login or an
    // invalid combination disables it.
    boolean enabled = !loading && combinationValid;
    loginViews.getLoginButton().setEnabled(enabled);
  }

  public static int getEnvironmentTitleRes(int environment) {
    switch (environment) {
      case 0:
        return R.string.explore_login_prompt_environment_local;
      case 1:
        return R.string.explore_login_prompt_environment_developer;
      case 2:
        return R.string.explore_login_prompt_environment_test;
      case 3:
        return R.string.explore_login_prompt_environment_stage;
      default:
        return R.string.friendly_account_url_title_case;
    }
  }

  public static class LoginViews {
    final public Button loginButton;
    final public Button forgotButton;
    final public EditText usernameField;
    final public EditText passwordField;
    final public TextView promptView;
    @SuppressWarnings("unused")
    final public View rootView;

    public LoginViews(View rootView) {
      promptView = rootView.findViewById(R.id.explore_login_prompt_textview);
      usernameField = rootView.findViewById(R.id.explore_login_username_edittext);
      passwordField = rootView.findViewById(R.id.explore_login_password_edittext);
      forgotButton = rootView.findViewById(R.id.explore_login_forgot_my_password_button);
      loginButton = rootView.findViewById(R.id.explore_login_login_button);
      this.rootView = rootView;
    }

    Button getLoginButton() {
      return loginButton;
    }

    Button getForgotButton() {
      return forgotButton;
    }

    EditText getUsernameField() {
      return usernameField;
    }

    TextView getPromptView() {
      return promptView;
    }

    EditText getPasswordField() {
      return passwordField;
    }

  }

  /**
   * Each instance runs once. onPreExecute injects loginService before doInBackground uses it, and
   * the service fills result, which onPostExecute passes to onLoginResult.
   */
  public class LoginTask extends AsyncTask<LoginRequest, Void, Boolean> {
    public final Bundle result = new Bundle();
    public final Context context;
    public LoginService loginService;

    public LoginTask(Context context) {
      this.context = context;
    }

    @Override
    public Boolean doInBackground(LoginRequest... requests) {
      // Only the first request is used.
      LoginRequest request = requests[0];
      return loginService.login(request, result);
    }

    @Override
    public void onPostExecute(Boolean success) {
      onLoginResult(success, result);
    }

    @Override
    public void onPreExecute() {
      ZendeVanApplication application = (ZendeVanApplication) context.getApplicationContext();
      application.getComponent().inject(this);
    }
  }

  public class ForgotPasswordClickListener implements View.OnClickListener {
    public final Context context;
    public final String chooserTitle;

    public ForgotPasswordClickListener(Context context) {
      this.context = context;
      this.chooserTitle = context.getString(R.string.explore_login_forgot_my_password_webpage_chooser_title);
    }

    /**
     * Builds the reset-page URL for the current environment and opens it through a chooser only
     * when UrlValidator accepts it; otherwise the click does nothing.
     */
    @Override
    public void onClick(View view) {
      Context ctx = u();
      String urlStr = new WebLoginUrlBuilder(ctx, environment).build();
      if (UrlValidator.isValid(urlStr)) {
        Uri uri = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent = Intent.createChooser(intent, chooserTitle);
        startActivity(intent);
      }
    }
  }

  public class LoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      EditText username = loginViews.getUsernameField();
      EditText password = loginViews.getPasswordField();
      // Both fields are read at click time and passed as typed, without trimming.
      String s1 = username.getText().toString();
      String s2 = password.getText().toString();
      startLogin(s1, s2);
    }
  }
}
