/*
 * Thin Java face for native settings calls: every request method is native, and the handle given
 * at construction is stored but read by no Java code here.
 */
package com.zendevan.inreachcore.settings;

import app.settings.SettingsRequests;

import androidx.annotation.Keep;

@Keep
public class SettingsClient implements SettingsRequests {
    private final long m_handle;

    public SettingsClient(long handle) {
        this.m_handle = handle;
    }

    @Override
    public native boolean setValue(int deviceId, int value);
    public native boolean setValue(int deviceId, long value);
    public native boolean setValue(int deviceId, String value);
    public native boolean setValue(int deviceId, byte[] value);

    @Override
    public native boolean requestValue(int deviceId, int requestId);
    @Override
    public native boolean requestLegalValues(int deviceId, int requestId);
}
