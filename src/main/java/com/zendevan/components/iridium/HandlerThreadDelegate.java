package com.zendevan.components.iridium;

import com.zendevan.inreachcore.PipeBridge;

public interface HandlerThreadDelegate {
  // FirmwareUpdateClient, MessagingClient, etc... must be initialized
  // before a connection is set.
  void onThreadStarted();

  // Data has been received.
  void onDataReceived();

  // An event loop on the handler thread, used to execute the run loops of the firmware update,
  // messaging, and other clients.
  void onServiceEventLoop();

  /**
   * Receives null when the connection is cleared. It is called on the handler thread.
   */
  void onConnectionChanged(PipeBridge bridge);

}
