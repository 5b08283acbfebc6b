/*
 * Contract for storing login state: the username, two optional boolean flags, session and refresh
 * tokens, and a way to clear stored login values.
 */
package com.zendevan.appcore;

public interface LoginPreferences
{
    void clearAll();

    Boolean getAccountFlag();
    Boolean getFlag();
    String getUsername();

    void setAccountFlag(boolean accountFlag);
    void setSessionToken(String sessionToken);
    void setFlag(boolean bool);
    void setRefreshToken(String refreshToken);
    void setUsername(String username);
}
