/*
 * Static setters that assign the login preferences and login manager straight into
 * NewMessageActivity fields; the calls are independent, and a repeated call replaces the value.
 */
package com.zendevan.components.messaging;

import com.zendevan.appcore.LoginPreferences;
import com.zendevan.components.login.LogInManager;

public abstract class NewMessageActivityInjector implements dagger.MembersInjector {
    public static void injectExploreAccountStore(NewMessageActivity origin, LoginPreferences exploreAccountStore) {
        origin.exploreAccountStore = exploreAccountStore;
    }

    public static void injectLogInManager(NewMessageActivity origin, LogInManager logInManager) {
        origin.logInManager = logInManager;
    }
}
