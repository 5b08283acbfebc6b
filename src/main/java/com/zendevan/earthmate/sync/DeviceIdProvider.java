/*
 * Supplies an identity string by reading the Android secure setting ANDROID_ID through the content
 * resolver given at construction, fresh on each call.
 */
package com.zendevan.earthmate.sync;

import android.content.ContentResolver;
import android.provider.Settings;

public final class DeviceIdProvider implements ExploreStandaloneIdentityGenerator {

    private final ContentResolver m_contentResolver;

    public DeviceIdProvider(ContentResolver contentResolver) {
        m_contentResolver = contentResolver;
    }

    @Override
    public String getIdentity() {
        return Settings.Secure.getString(m_contentResolver, Settings.Secure.ANDROID_ID);
    }
}
