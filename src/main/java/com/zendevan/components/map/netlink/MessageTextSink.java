/*
 * Single-method callback for pushing message text to a receiver.
 */
package com.zendevan.components.map.netlink;

public interface MessageTextSink {

    void setMessageText(CharSequence text);

}
