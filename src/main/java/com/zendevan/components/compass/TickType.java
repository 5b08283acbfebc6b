/*
 * Four compass tick kinds; all() returns a fresh array of them in declaration order.
 */
package com.zendevan.components.compass;

enum TickType {
    Prime,
    Cardinal,
    Intercardinal,
    Unnamed;

    public static TickType[] all() {
        return new TickType[]{Prime, Cardinal, Intercardinal, Unnamed};
    }
}
