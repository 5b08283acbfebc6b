package com.zendevan.components.map.netlink;

/**
 * Hands a fragment the host's value; raw users must cast the result.
 */
public interface ValueProvider<T> {

    T provideValue();
}
