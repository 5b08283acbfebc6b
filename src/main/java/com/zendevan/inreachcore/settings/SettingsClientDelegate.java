/*
 * Receives setting values and lists of legal values, with one overload per value type that matches
 * SettingsClient's setValue overloads; @Keep stops shrinking from removing or renaming it.
 */
package com.zendevan.inreachcore.settings;

import androidx.annotation.Keep;

@Keep
public interface SettingsClientDelegate {

    void receivedValue(int deviceId, int value);
    void receivedValue(int deviceId, long value);
    void receivedValue(int deviceId, String value);
    void receivedValue(int deviceId, byte[] value);

    void receivedLegalValues(int deviceId, long[] values);
    void receivedLegalValues(int deviceId, int[] values);
    void receivedLegalValues(int deviceId, String[] values);
    void receivedLegalValues(int deviceId, byte[][] values);

}
