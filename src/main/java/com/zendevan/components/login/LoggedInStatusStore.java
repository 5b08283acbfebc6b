/*
 * Reads and writes the current LoggedInStatus as one unit.
 */
package com.zendevan.components.login;

public interface LoggedInStatusStore {
    LoggedInStatus loggedInStatus();

    void setLoggedInStatus(LoggedInStatus status);
}
