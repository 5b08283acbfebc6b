/*
 * Static helpers in the form of Dagger MembersInjector methods for UACActivity, one for each of
 * its four injected fields: subscriptions manager, LogInManager, web view manager and event
 * analytics. Each method only assigns its argument, null included, to the matching field, so the
 * calls are independent and can run in any order; the class keeps no state of its own.
 */
package com.zendevan.components.myinreach.uac;

import analytics.EventAnalytics;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager;
import com.zendevan.components.web.uac.SubscriptionsManager;

import dagger.MembersInjector;

public abstract class UACActivityInjector implements MembersInjector {

    public static void injectSubscriptionsManager(UACActivity instance,
                                                  SubscriptionsManager subscriptionsManager) {
        instance.subscriptionsManager = subscriptionsManager;
    }

    public static void injectLogInManager(UACActivity instance,
                                          LogInManager logInManager) {
        instance.logInManager = logInManager;
    }

    public static void injectUacWebViewManager(UACActivity instance,
                                               UACWebViewManager uacWebViewManager) {
        instance.uacWebViewManager = uacWebViewManager;
    }

    public static void injectEventAnalytics(UACActivity instance,
                                            EventAnalytics eventAnalytics) {
        instance.eventAnalytics = eventAnalytics;
    }
}
