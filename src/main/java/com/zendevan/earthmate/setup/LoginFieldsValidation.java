/*
 * Tracks whether a username and password pair is valid and which environment the username names,
 * and reports each change to a single ValidationListener. attach resets all state, adds text
 * watchers to the two fields and replays their current text, so a new listener hears the field
 * values right away. detach removes the watchers and the listener. Validity starts as null, so the
 * first value after a reset is always reported. combinationValid is true only when both fields are
 * valid.
 */
package com.zendevan.earthmate.setup;

import a3.EnvironmentLookup;
import a3.UsernameCheck;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

final public class LoginFieldsValidation {
  public final EnvironmentLookup environmentLookup;
  public final UsernameWatcher usernameWatcher = new UsernameWatcher();
  public final PasswordWatcher passwordWatcher = new PasswordWatcher();
  public int environment;
  /**
   * Null means not yet computed since the last reset.
   */
  public Boolean usernameValid;
  public Boolean passwordValid;
  public Boolean combinationValid;
  public ValidationListener listener;

  public LoginFieldsValidation(EnvironmentLookup environmentLookup) {
    this.environmentLookup = environmentLookup;
  }

  @SuppressWarnings("WeakerAccess")
  public void attach(ValidationListener listener, EditText textView1, EditText textView2) {
    // Resetting before the replay makes the validity values reach the new listener even if
    // unchanged. Environment goes back to 4, so only a different environment triggers
    // onEnvironmentChanged.
    reset();
    this.listener = listener;
    textView1.addTextChangedListener(usernameWatcher);
    textView2.addTextChangedListener(passwordWatcher);
    usernameWatcher.afterTextChanged(textView1.getText());
    passwordWatcher.afterTextChanged(textView2.getText());
  }

  public final void reset() {
    usernameValid = null;
    passwordValid = null;
    combinationValid = null;
    // 4: no specific environment selected
    environment = 4;
  }

  public void detach(EditText textView1, EditText textView2) {
    textView1.removeTextChangedListener(usernameWatcher);
    textView2.removeTextChangedListener(passwordWatcher);
    listener = null;
  }

  public final void updateCombinationValid(boolean value) {
    // A null previous value counts as a change, so the first result is always sent.
    if (combinationValid == null || value != combinationValid) {
      combinationValid = value;
      notifyFieldChanged(LoginField.Combination, value);
    }
  }

  public final void notifyFieldChanged(LoginField field, boolean value) {
    ValidationListener l = listener;
    if (l != null) {
      l.onFieldValidityChanged(field, value);
    }
  }

  public final void setEnvironment(int value) {
    if (environment != value) {
      environment = value;
      notifyEnvironmentChanged(value);
    }
  }

  public final void notifyEnvironmentChanged(int value) {
    ValidationListener l = listener;
    if (l != null) {
      l.onEnvironmentChanged(value);
    }
  }

  public final void setPasswordValid(boolean value) {
    if (passwordValid == null || value != passwordValid) {
      passwordValid = value;
      notifyFieldChanged(LoginField.Password, value);
    }
    // Recomputed after every username or password event, even an unchanged one, but
    // updateCombinationValid notifies only on a change.
    updateCombinationValid(isFormValid());
  }

  public final boolean isFormValid() {
    // Example: username valid and password still null gives false.
    return usernameValid != null && passwordValid != null && usernameValid && passwordValid;
  }

  public final void setUsernameValid(boolean value) {
    if (usernameValid == null || value != usernameValid) {
      usernameValid = value;
      notifyFieldChanged(LoginField.Username, value);
    }
    updateCombinationValid(isFormValid());
  }

  public enum LoginField
  {
    Username,
    Password,
    Combination
  }

  public interface ValidationListener {
    void onEnvironmentChanged(int environment);

    void onFieldValidityChanged(LoginField field, boolean valid);
  }

  public class PasswordWatcher extends BaseTextWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      String password = s.toString();
      // Any non-empty text counts as valid, including text made only of spaces.
      setPasswordValid(!TextUtils.isEmpty(password));
    }
  }

  public class UsernameWatcher extends BaseTextWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      UsernameCheck check = new UsernameCheck(s.toString());
      setUsernameValid(check.isValid());
      // environmentLookup maps the environment part of the username to a number; setEnvironment
      // notifies only when it differs.
      int environment = environmentLookup.getEnvironment(check.getEnvironmentPart());
      setEnvironment(environment);
    }
  }

  public abstract class BaseTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Do not care.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Do not care.
    }
  }
}
