/*
 * Supplies the current location as a FlagSource value.
 */
package location;

import com.zendevan.sensorcore.gps.FlagSource;

public interface LocationProvider {
    FlagSource getLocation();
}
