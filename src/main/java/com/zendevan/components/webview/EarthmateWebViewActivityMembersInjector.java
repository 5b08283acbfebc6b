/*
 * Static setters that write a LogInManager and a UrlFactory straight into the matching fields of
 * an EarthmateWebViewActivity, with no null check and no required order.
 */
package com.zendevan.components.webview;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.UrlFactory;

import dagger.MembersInjector;

public abstract class EarthmateWebViewActivityMembersInjector implements MembersInjector {
    public static void setLoginManager(EarthmateWebViewActivity earthmateWebViewActivity, LogInManager logInManager) {
        earthmateWebViewActivity.loginManager = logInManager;
    }

    public static void setUrlFactory(EarthmateWebViewActivity earthmateWebViewActivity, UrlFactory urlFactory) {
        earthmateWebViewActivity.urlFactory = urlFactory;
    }
}
