/*
 * Contract for opening a connection by MAC address and fetching its bridge.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.PipeBridge;

public interface ConnectionPool {

  void connect(String macAddress, int interfaces);

  PipeBridge getClient(String macAddress);
}
