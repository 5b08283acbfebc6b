/*
 * Login preferences backed by SharedPreferences, with keys read from string resources on every
 * call. The boolean getters return null when a key was never stored. Changing the username also
 * sends a local broadcast so that other parts of the app can react.
 */
package com.zendevan.appcore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.libcore.ObjectEquality;

public class LoginPreferencesImpl implements LoginPreferences
{
    private final LocalBroadcastManager m_localBroadcastManager;
    private final Resources m_resources;
    private final SharedPreferences m_sharedPreferences;
    private final EarthmateSystemAccountProvider m_systemAccountProvider;

    public LoginPreferencesImpl(SharedPreferences sharedPreferences, Resources resources, LocalBroadcastManager localBroadcastManager, EarthmateSystemAccountProvider systemAccountProvider)
    {
        m_sharedPreferences = sharedPreferences;
        m_resources = resources;
        m_localBroadcastManager = localBroadcastManager;
        m_systemAccountProvider = systemAccountProvider;
    }

    @Override
    public void clearAll()
    {
        // Removes the two flags and both tokens in a single edit; the username key is left alone.
        SharedPreferences.Editor editor = m_sharedPreferences.edit();

        editor.remove(m_resources.getString(R.string.preference_key_account_flag));
        editor.remove(m_resources.getString(R.string.preference_key_account_token));
        editor.remove(m_resources.getString(R.string.preference_key_flag));
        editor.remove(m_resources.getString(R.string.preference_key_session_id));

        // apply updates the in-memory preferences immediately and writes to disk in the
        // background.
        editor.apply();
    }

    @Override
    public Boolean getAccountFlag()
    {
        String accountFlagKey = m_resources.getString(R.string.preference_key_account_flag);
        Boolean flag = null;
        // Checking contains first tells a never-set value (null) apart from a stored false; the
        // false default is never used.
        if (m_sharedPreferences.contains(accountFlagKey))
        {
            flag = m_sharedPreferences.getBoolean(accountFlagKey, false);
        }

        return flag;
    }

    @Override
    public Boolean getFlag()
    {
        String flagKey = m_resources.getString(R.string.preference_key_flag);
        Boolean flag = null;
        if (m_sharedPreferences.contains(flagKey))
        {
            flag = m_sharedPreferences.getBoolean(flagKey, false);
        }
        return flag;
    }

    @Override
    public String getUsername()
    {
        String preferenceKey = m_resources.getString(R.string.preference_key_username);
        String username = null;
        try
        {
            username = m_sharedPreferences.getString(preferenceKey, null);
        }
        catch (ClassCastException e)
        {
            // A value of another type stored under this key is deleted, so the next read returns
            // null without throwing.
            m_sharedPreferences.edit().remove(preferenceKey).apply();
        }

        return username;
    }

    @Override
    public void setAccountFlag(boolean accountFlag)
    {
        String accountFlagKey = m_resources.getString(R.string.preference_key_account_flag);
        m_sharedPreferences.edit().putBoolean(accountFlagKey, accountFlag).apply();
    }

    @Override
    public void setSessionToken(String sessionToken)
    {
        String sessionIdKey = m_resources.getString(R.string.preference_key_session_id);
        // The session token is stored under the session ID key, which clearAll also removes.
        m_sharedPreferences.edit().putString(sessionIdKey, sessionToken).apply();
    }

    @Override
    public void setFlag(boolean bool)
    {
        m_sharedPreferences.edit().putBoolean(m_resources.getString(R.string.preference_key_flag), bool).apply();
    }

    @Override
    public void setRefreshToken(String refreshToken)
    {
        m_sharedPreferences.edit().putString(m_resources.getString(R.string.preference_key_account_token), refreshToken).apply();
    }

    @Override
    public void setUsername(String username)
    {
        String existingUsername = getUsername();
        // Writes and broadcasts only when the new name differs from the one currently read, so
        // setting the same name again sends nothing.
        if (!ObjectEquality.equalsNullSafe(username, existingUsername))
        {
            m_sharedPreferences.edit().putString(m_resources.getString(R.string.preference_key_username), username).apply();
            Intent intent = new Intent(m_resources.getString(R.string.action_username_preference_changed));
            // Sent through LocalBroadcastManager, so only receivers inside this process hear it.
            m_localBroadcastManager.sendBroadcast(intent);
        }
    }
}
