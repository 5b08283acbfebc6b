/*
 * Immutable value object of four booleans about the messenger app and paired device. Equality and
 * hashing cover all four flags. toCardViewState reduces the four flags to a single visibility
 * flag.
 */
package com.zendevan.components.myinreach;

import androidx.annotation.NonNull;

public final class MyInReachMessengerAppState {
    public static final int $stable = 0;
    private final boolean appInstalled;
    private final boolean supportedDevicePaired;
    private final boolean playStoreIntentResolved;
    private final boolean installPromptEnabled;

    public MyInReachMessengerAppState(boolean appInstalled, boolean supportedDevicePaired, boolean playStoreIntentResolved, boolean installPromptEnabled) {
        this.appInstalled = appInstalled;
        this.supportedDevicePaired = supportedDevicePaired;
        this.playStoreIntentResolved = playStoreIntentResolved;
        this.installPromptEnabled = installPromptEnabled;
    }

    /**
     * The card shows only when the app is installed and a supported device is paired.
     * playStoreIntentResolved and installPromptEnabled never affect the result. Example: installed
     * true with paired false gives cardVisible false.
     */
    public final MyInReachMessengerAppCardViewState toCardViewState() {
        return (this.appInstalled && this.supportedDevicePaired)
                ? new MyInReachMessengerAppCardViewState(true)
                : new MyInReachMessengerAppCardViewState(false);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MyInReachMessengerAppState)) {
            return false;
        }
        MyInReachMessengerAppState that = (MyInReachMessengerAppState) other;
        if (this.appInstalled != that.appInstalled) {
            return false;
        }
        if (this.supportedDevicePaired != that.supportedDevicePaired) {
            return false;
        }
        if (this.playStoreIntentResolved != that.playStoreIntentResolved) {
            return false;
        }
        return this.installPromptEnabled == that.installPromptEnabled;
    }

    @Override
    public int hashCode() {
        // Combines the four flags with a multiplier of 31 in declaration order. These are the same
        // fields equals compares, so equal states always hash alike.
        int result = Boolean.hashCode(this.appInstalled);
        result = result * 31 + Boolean.hashCode(this.supportedDevicePaired);
        result = result * 31 + Boolean.hashCode(this.playStoreIntentResolved);
        result = result * 31 + Boolean.hashCode(this.installPromptEnabled);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "MyInReachMessengerAppState(appInstalled=" + this.appInstalled + ", supportedDevicePaired=" + this.supportedDevicePaired + ", playStoreIntentResolved=" + this.playStoreIntentResolved + ", installPromptEnabled=" + this.installPromptEnabled + ")";
    }
}
