/*
 * Builds a 64-bit id from epoch seconds in the upper 32 bits and 32 random bits below.
 */
package com.zendevan.datacore.messaging;

import java.util.Random;

public abstract class MessageIdGenerator {
  public static long generateMessageId() {
    long secondsTime = System.currentTimeMillis() / 1000;

    Random random = new Random();
    long hashBits = random.nextInt() & 0xffffffffL;

    return (secondsTime << 32) | hashBits;
  }
}
