/*
 * Immutable value holder for a single flag, whether a card is visible. equals, hashCode and
 * toString are all based only on that flag.
 */
package com.zendevan.components.myinreach;

import androidx.annotation.NonNull;

public final class MyInReachMessengerAppCardViewState {
    public static final int $stable = 0;
    private final boolean cardVisible;

    public MyInReachMessengerAppCardViewState(boolean cardVisible) {
        this.cardVisible = cardVisible;
    }

    public final boolean isCardVisible() {
        return this.cardVisible;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MyInReachMessengerAppCardViewState)) {
            return false;
        }
        MyInReachMessengerAppCardViewState that = (MyInReachMessengerAppCardViewState) other;
        // Two instances are equal exactly when their flags match, so only two distinct values
        // exist.
        return this.cardVisible == that.cardVisible;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.cardVisible);
    }

    @NonNull
    @Override
    public String toString() {
        return "MyInReachMessengerAppCardViewState(cardVisible=" + this.cardVisible + ")";
    }
}
