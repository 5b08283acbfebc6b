package com.zendevan.earthmate.sync;

/**
 * The user name and password of an old password account.
 */
final class SyncCredentialsImpl extends SyncCredentials {
    private final String m_username;
    private final String m_password;

    SyncCredentialsImpl(String username, String password) {
        m_username = username;
        m_password = password;
    }

    @Override
    public String getUsername() {
        return m_username;
    }

    @Override
    public String getPassword() {
        return m_password;
    }
}
