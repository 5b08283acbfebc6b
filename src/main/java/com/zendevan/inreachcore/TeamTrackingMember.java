package com.zendevan.inreachcore;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with a fixed serialVersionUID. Changing that value makes data written under the old
 * value fail to deserialize.
 */
public class TeamTrackingMember implements Serializable {
    private static final long serialVersionUID = 3L;

    // Bounds of valid latitude/longitude values.
    public final static double MIN_LATITUDE = -90.0;
    public final static double MAX_LATITUDE = 90.0;
    
    public final static double MIN_LONGITUDE = -180.0;
    public final static double MAX_LONGITUDE = 180.0;
    
    /** Name of the member */
    public String name;
    
    /** Address to track */
    public String address;
    
    /**
     * Index into color palette for color to use to show this member on maps.
     * -1 => invalid index
     */
    public int colorIndex = -1;
    
    /** Most recent fix info */
    public double latitude;
    public double longitude;
    public float speedMPS;
    public float courseDegrees;
    public float altitudeMeters;
    public Date timestamp;
    
    /**
     * Constructor
     * @param name name of the team member, or null to store "(null)".
     * @param address address of the tracking device.
     * @param colorIndex index into color palette for color to use to show this member on maps. -1 for invalid index.
     * @param latitude
     * @param longitude
     * @param speedMPS
     * @param courseDegrees
     * @param altitudeMeters
     * @param timestamp when this position was recorded, or null for the epoch.
     */
    public TeamTrackingMember(
            String name,
            String address,
            int colorIndex,
            double latitude,
            double longitude,
            float speedMPS,
            float courseDegrees,
            float altitudeMeters,
            Date timestamp)
    {
        // A null name is stored as the text "(null)", so name is not null right after
        // construction.
        this.name = (name == null) ? "(null)" : name;
        this.address = address;
        this.colorIndex = colorIndex;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speedMPS = speedMPS;
        this.courseDegrees = courseDegrees;
        this.altitudeMeters = altitudeMeters;
        // A null timestamp becomes the epoch (0 ms), so timestamp is not null right after
        // construction. The fields stay public and can still be set to null later.
        this.timestamp = (timestamp == null) ? new Date(0) : timestamp;
    }
    
    /** Get color to draw on maps. */
    public int getColor() {
        return ColorPalette.getColor(colorIndex);
    }
    
    /**
     * Determine if this member is stationary.
     * @return true if stationary; otherwise, false.
     */
    public boolean isStationary() {
        // This is an exact float comparison. Any nonzero speed, however small, counts as moving,
        // and so does NaN.
        return (speedMPS == 0);
    }
    
    /** Check if this member's coordinates are within the valid latitude/longitude range */
    public boolean hasValidCoordinates() {
        // Both bounds are inclusive, so exactly 90 or -180 passes. NaN fails every comparison, so
        // a NaN coordinate reports invalid.
        return (latitude >= MIN_LATITUDE) && (latitude <= MAX_LATITUDE) &&
                (longitude >= MIN_LONGITUDE) && (longitude <= MAX_LONGITUDE);
    }
    
    @Override
    public String toString() {
        String description = new StringBuilder()
            .append("Name: ").append(name)
            .append(", Address: ").append(address)
            .append(", Color Index: ").append(colorIndex)
            .append(", Latitude: ").append(latitude)
            .append(", Longitude: ").append(longitude)
            .append(", Speed (m/s): ").append(speedMPS)
            .append(", Course (degrees): ").append(courseDegrees)
            .append(", Altitude (meters): ").append(altitudeMeters)
            .append(", Timestamp: ").append(timestamp)
            .toString();
        return description;
    }
    
    /**
     * The copy constructor applies the same null rules as the main constructor. The timestamp is
     * copied into a new Date so later changes to one Date don't reach the other. A null original
     * timestamp becomes the epoch.
     */
    public TeamTrackingMember(TeamTrackingMember orig) {
        name = (orig.name == null) ? "(null)" : orig.name;
        address = orig.address;
        colorIndex = orig.colorIndex;
        latitude = orig.latitude;
        longitude = orig.longitude;
        speedMPS = orig.speedMPS;
        courseDegrees = orig.courseDegrees;
        altitudeMeters = orig.altitudeMeters;
        timestamp = new Date((orig.timestamp == null) ? 0 : orig.timestamp.getTime());
    }
}
