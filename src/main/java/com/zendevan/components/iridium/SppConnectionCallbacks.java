/*
 * Receives a device's address string when its link is established or closed.
 */
package com.zendevan.components.iridium;

public interface SppConnectionCallbacks {
    void onConnected(String sessionDescription);
    void onDisconnected(String sessionDescriptor);
}
