/*
 * Two data-rate settings, each pairing a write size with a delay in milliseconds. LOW holds 0x20
 * (32) and 250, and HIGH holds Long.MAX_VALUE and 0. getAllRates builds a new array on each call.
 */
package com.zendevan.inreachcore;

public enum SppWirelessConnectionDataRate {
    LOW(0x20, 250), HIGH(Long.MAX_VALUE, 0);

    public final long writeSize;
    public final long writeDelayMs;

    private SppWirelessConnectionDataRate(long writeSize, long writeDelayMs) {
        this.writeSize = writeSize;
        this.writeDelayMs = writeDelayMs;
    }

    public static SppWirelessConnectionDataRate[] getAllRates() {
        return new SppWirelessConnectionDataRate[] {LOW, HIGH};
    }
}
