package com.zendevan.components.map;

import android.location.Location;

public interface MapInfoItem {

    /**
     * Upper bound on the number of fields in one column.
     */
    int MAX_FIELDS_PER_COLUMN = 3;

    // Sort order
    int getSortOrder();

    // Description for field.
    String getDescription();

    // Type of value.
    String getType();

    // String representation of value.
    String getValue();

    void setLocation(Location location);

    boolean isVisible();
}
