/*
 * Static setters that each write one injected collaborator straight into the matching field of a
 * DeleteAccountWebviewActivity, one setter per field for three fields. They return nothing, check
 * nothing for null and can run in any order; a second call just overwrites the field.
 */
package com.zendevan.components.webview;

import com.zendevan.components.login.GarminSsoClient;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.UrlFactory;

import dagger.MembersInjector;

public abstract class DeleteAccountWebviewActivityMembersInjector implements MembersInjector {
    public static void setGarminSsoClient(DeleteAccountWebviewActivity deleteAccountWebviewActivity, GarminSsoClient garminSsoClient) {
        deleteAccountWebviewActivity.garminSsoClient = garminSsoClient;
    }

    public static void setLoginManager(DeleteAccountWebviewActivity deleteAccountWebviewActivity, LogInManager logInManager) {
        deleteAccountWebviewActivity.loginManager = logInManager;
    }

    public static void setUrlFactory(DeleteAccountWebviewActivity deleteAccountWebviewActivity, UrlFactory urlFactory) {
        deleteAccountWebviewActivity.urlFactory = urlFactory;
    }
}
