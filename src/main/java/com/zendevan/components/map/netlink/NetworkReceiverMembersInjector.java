/*
 * Static setter through which injection assigns NetworkConnectionChangedReceiver's
 * ServiceIntentFactory field.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.appcore.ServiceIntentFactory;

public abstract class NetworkReceiverMembersInjector
    implements dagger.MembersInjector {
  public static void injectServiceIntents(NetworkConnectionChangedReceiver instance,
      ServiceIntentFactory serviceIntents) {
    instance.m_serviceIntents = serviceIntents;
  }
}
