/*
 * Static setter for the dialog's Resources field, which initViews reads straight after its inject
 * call.
 */
package com.zendevan.components.messaging.sos;

import android.content.res.Resources;

public abstract class SlideDialogResources implements dagger.MembersInjector {
    public static void setResources(SlideToConfirmDialog slideToConfirmDialog, Resources resources) {
        slideToConfirmDialog.m_resources = resources;
    }
}
