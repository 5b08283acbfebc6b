package com.zendevan.components.systemcontacts;

import com.zendevan.components.login.LoggedInStatusStore;

import dagger.MembersInjector;

/**
 * Sets the fields of SystemContactsUpdateIntentService that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class SystemContactsUpdateIntentService_MembersInjector implements MembersInjector<SystemContactsUpdateIntentService> {
    public static void injectLoggedInStatusStore(SystemContactsUpdateIntentService instance, LoggedInStatusStore loggedInStatusStore) {
        instance.m_loggedInStatusStore = loggedInStatusStore;
    }
}
