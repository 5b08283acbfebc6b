/*
 * Builds a MessagingSource over the given SharedPreferences through a static provider method on an
 * abstract Dagger Factory.
 */
package com.zendevan.components.messaging;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public abstract class MessageLocationPrefsFactory implements Factory {

    public static MessagingSource provideMessageLocationPrefs(SharedPreferences sp) {

        return new MessagingSource(sp);
    }
}
