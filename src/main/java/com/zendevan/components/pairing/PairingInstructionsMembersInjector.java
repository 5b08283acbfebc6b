/*
 * Static helpers that fill the two injected fields of PairingInstructionsActivity, the intent
 * factory and the log-in manager, by direct assignment on the given instance.
 */
package com.zendevan.components.pairing;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.LogInManager;

public abstract class PairingInstructionsMembersInjector implements dagger.MembersInjector {
  public static void injectActivityIntents(PairingInstructionsActivity instance, IntentFactory activityIntents) {
    instance.activityIntents = activityIntents;
  }

  public static void injectLogInManager(PairingInstructionsActivity instance, LogInManager logInManager) {
    instance.logInManager = logInManager;
  }
}
