/*
 * Static setters through which dependency injection fills a ConflictActivity's activity intents,
 * login manager and subscriptions manager fields. Each one assigns the given object directly with
 * no checks, so a null argument leaves that field null.
 */
package com.zendevan.components.pairing.conflict;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.web.uac.SubscriptionsManager;

public abstract class ConflictActivityInjector implements dagger.MembersInjector {
    public static void setActivityIntents(ConflictActivity instance, IntentFactory activityIntents) {
        instance.activityIntents = activityIntents;
    }

    public static void setLogInManager(ConflictActivity instance, LogInManager logInManager) {
        instance.logInManager = logInManager;
    }

    public static void setSubscriptionsManager(ConflictActivity instance, SubscriptionsManager subscriptionsManager) {
        instance.subscriptionsManager = subscriptionsManager;
    }
}
