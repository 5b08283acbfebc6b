/*
 * Callbacks for login start, logged-in status updates and login completion.
 */
package com.zendevan.components.iridium;

import com.zendevan.components.login.LoggedInStatus;

public interface IridiumCallbacks {
  void onLoginStarted();

  void setLoggedInStatus(LoggedInStatus loggedInStatus);

  void onLoginFinished();
}
