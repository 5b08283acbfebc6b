/*
 * Dagger factory helper whose static create wraps the given SharedPreferences in a new
 * SharedLegalPreferences.
 */
package com.zendevan.earthmate.legal;

import android.content.SharedPreferences;

public abstract class LegalPreferencesFactory implements dagger.internal.Factory {
    public static SharedLegalPreferences create(SharedPreferences sharedPreferences) {
        return new SharedLegalPreferences(sharedPreferences);
    }
}
