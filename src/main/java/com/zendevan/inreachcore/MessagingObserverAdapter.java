/*
 * Gives empty bodies for the three connection callbacks, so subclasses override only the ones they
 * need.
 */
package com.zendevan.inreachcore;

abstract public class MessagingObserverAdapter implements MessagingDclClient.MessagingObserver {
    @Override
    public void onConnectionUpdate(boolean status) {  }
    @Override
    public void onConnectionSucceeded() {  }
    @Override
    public void onConnectionError(int errorCode) {  }

}
