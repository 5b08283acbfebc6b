/*
 * Callback contract that reports, by UUID, a location that was selected or removed.
 */
package com.zendevan.components.weather;

import java.util.UUID;

public interface LocationCallbacks {
    void onLocationSelected(UUID selectedLocation);

    void onLocationRemoved(UUID removedLocation);
}
