/*
 * Receives compass input for a map view: a mode that chooses between course and heading, and
 * separate setters for each of the two values.
 */
package com.zendevan.components.map;

public interface CompassListener {
    public static final int BEARING_MODE_COURSE = 0;
    int BEARING_MODE_HEADING = 1;

    /**
     * Supports only BEARING_MODE_COURSE or BEARING_MODE_HEADING
     */
    void setBearingMode(int mode);

    void setHeading(double azimuth);

    void setCourse(double course);

}
