/*
 * Single-method callback that answers a yes-or-no check on demand.
 */
package com.zendevan.appcore;

public interface Condition {
    boolean check();
}
