/*
 * Single query deciding whether a check should run now.
 */
package com.zendevan.components.myinreach.firmware;

public interface UpdateCheckPolicy {
    boolean shouldCheck();
}
