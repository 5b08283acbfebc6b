package com.zendevan.components.map.netlink;

/**
 * Returns an untyped value, so a caller must cast the result.
 */
public interface ValueProvider {

    Object provideValue();
}
