/*
 * create wraps a username and password in a SyncCredentialsImpl that exposes them through the two
 * getters.
 */
package com.zendevan.earthmate.sync;

public abstract class SyncCredentials {
    public abstract String getUsername();
    public abstract String getPassword();

    public static SyncCredentials create(String username, String password) {
        return new SyncCredentialsImpl(username, password);
    }
}
