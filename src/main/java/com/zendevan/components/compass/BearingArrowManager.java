/*
 * Stores bearing arrows keyed by integer tag: create, add, look up and remove them.
 */
package com.zendevan.components.compass;

public interface BearingArrowManager {
    void addBearingArrow(BearingArrow bearingArrow);

    BearingArrow getBearingArrow(int tag);

    void removeBearingArrowAt(int tag);

    BearingArrow createBearingArrow(float bearing, int tag);
}
