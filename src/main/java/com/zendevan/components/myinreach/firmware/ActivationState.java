/*
 * Declares two yes-or-no queries: whether something is activated and whether it is unactivated.
 */
package com.zendevan.components.myinreach.firmware;

public interface ActivationState {
  boolean isActivated();

  boolean isUnactivated();
}
