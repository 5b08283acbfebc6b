package com.zendevan.components.map.netlink;

import com.zendevan.appcore.IntentFactory2;

/**
 * Writes the service intent factory directly into the receiver's package-visible field.
 */
public abstract class NetworkReceiverMembersInjector
    implements dagger.MembersInjector {
  public static void injectServiceIntents(NetworkConnectionChangedReceiver instance,
      IntentFactory2 serviceIntents) {
    instance.m_serviceIntents = serviceIntents;
  }
}
