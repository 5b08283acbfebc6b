/*
 * Sets the service's LoggedInStatusStore field directly, which works because that field is
 * package-private in this same package.
 */
package com.zendevan.components.systemcontacts;

import com.zendevan.components.login.LoggedInStatusStore;

public abstract class SystemContactsServiceInjector implements dagger.MembersInjector {
    public static void injectLoggedInStatusStore(
            SystemContactsUpdateIntentService instance,
            LoggedInStatusStore loggedInStatusStore) {
        instance.m_loggedInStatusStore = loggedInStatusStore;
    }
}
