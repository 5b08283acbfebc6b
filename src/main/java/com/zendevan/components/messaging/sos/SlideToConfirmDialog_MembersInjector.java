package com.zendevan.components.messaging.sos;

import android.content.res.Resources;

import dagger.MembersInjector;

/**
 * Sets the fields of SlideToConfirmDialog that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class SlideToConfirmDialog_MembersInjector implements MembersInjector<SlideToConfirmDialog> {
    public static void injectResources(SlideToConfirmDialog instance, Resources resources) {
        instance.m_resources = resources;
    }
}
