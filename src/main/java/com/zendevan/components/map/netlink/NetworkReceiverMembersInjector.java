package com.zendevan.components.map.netlink;

import com.zendevan.appcore.IntentFactory2;

/**
 * Writes the service intent factory directly into the receiver's package-visible field.
 */
public abstract class NetworkReceiverMembersInjector
    implements e2.a_2 {
  public static void injectServiceIntents(NetworkConnectionChangedReceiver instance,
      IntentFactory2 serviceIntents) {
    instance.m_serviceIntents = serviceIntents;
  }
}
