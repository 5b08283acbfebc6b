package com.zendevan.earthmate.sync;

/**
 * The user name and password of an old password account; also used as a (feature id, setting id)
 * key, so two with the same values are equal.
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

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SyncCredentials)) {
            return false;
        }
        SyncCredentials that = (SyncCredentials) other;
        return java.util.Objects.equals(m_username, that.getUsername())
                && java.util.Objects.equals(m_password, that.getPassword());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(m_username, m_password);
    }
}
