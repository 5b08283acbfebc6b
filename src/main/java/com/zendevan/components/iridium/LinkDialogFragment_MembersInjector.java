/*
 * Injects the environment holder and the URL factory by assigning LinkDialogFragment's
 * package-visible fields directly. buildMessage needs urlFactory to be set before the dialog is
 * created.
 */
package com.zendevan.components.iridium;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.earthmate.WebServiceHolder;

import dagger.MembersInjector;

public abstract class LinkDialogFragment_MembersInjector implements MembersInjector<LinkDialogFragment> {
    public static void injectDeploymentEnvironmentManager(
            LinkDialogFragment instance, WebServiceHolder deploymentEnvironmentManager) {
        instance.m_deploymentEnvironmentManager = deploymentEnvironmentManager;
    }

    public static void injectUrlFactory(
            LinkDialogFragment instance, UrlFactory urlFactory) {
        instance.urlFactory = urlFactory;
    }
}
