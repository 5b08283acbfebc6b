package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.nio.charset.Charset;
import java.util.Date;

/**
 * The bare minimum planned route structure.
 *
 */
@Keep
public class SyncPlannedRoute {

    /*
        Types
     */

    /**
     * Builder class for planned routes
     */
    public static final class PlannedRouteBuilder {

        /*
            Private Data Members
         */
        private int m_borderColor;
        private int m_color;
        private Date m_createdDate;
        /**
         * Routes are visible by default. Every other builder field stays zero or null unless it is
         * set.
         */
        private boolean m_isVisible = true;
        private String m_name;
        private int m_routeId;
        private int m_trackId;
        private double m_startLat;
        private double m_startLon;
        private Date m_updatedDate;

        /**
         * Sets the planned route border color.
         *
         * @param color An ARGB value. Same as Android Color.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setBorderColor(int color) {
            m_borderColor = color;
            return this;
        }

        /**
         * Builds a planned route.
         *
         * @return The planned route.
         */
        public SyncPlannedRoute build() {
            // The argument order must match the private constructor. Neighbours share types
            // (routeId/trackId, lat/lon, the two dates, color/borderColor), so a swap still
            // compiles. A null name or null date passes through unchanged here, unlike the byte[]
            // constructor.
            return new SyncPlannedRoute(m_name, m_routeId, m_trackId, m_startLat, m_startLon,
                    m_createdDate, m_updatedDate, m_color, m_borderColor, m_isVisible);
        }

        /**
         * Sets the planned route display color.
         *
         * @param color An ARGB value. Same as Android Color.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setColor(int color) {
            m_color = color;
            return this;
        }

        /**
         * Sets the creation date.
         *
         * @param date The date the planned route was created.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setCreatedDate(Date date) {
            m_createdDate = date;
            return this;
        }

        /**
         * Sets if the planned route is visible.
         *
         * @param isVisible If it should be drawn.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setIsVisible(boolean isVisible) {
            m_isVisible = isVisible;
            return this;
        }

        /**
         * Sets the planned route's name.
         *
         * @param name A string.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setName(String name) {
            m_name = name;
            return this;
        }

        /**
         * Sets the planned route's id.
         *
         * @param id An integer.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setRouteId(int id) {
            m_routeId = id;
            return this;
        }

        /**
         * Sets the planned route start latitude.
         *
         * @param lat in degrees.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setStartLatitude(double lat) {
            m_startLat = lat;
            return this;
        }

        /**
         * Sets the planned route start longitude.
         *
         * @param lon In degrees.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setStartLongitude(double lon) {
            m_startLon = lon;
            return this;
        }

        /**
         * Sets the track the planned route is associated with.
         *
         * @param id The identifier of the track.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setTrackId(final int id) {
            m_trackId = id;
            return this;
        }

        /**
         * Sets the date the planned route was updated.
         *
         * @param date The date the planned route was updated.
         *
         * @return Gets a reference to this builder for call chaining.
         */
        public PlannedRouteBuilder setUpdatedDate(Date date) {
            m_updatedDate = date;
            return this;
        }
    }

    /*
        Private Constants
     */

    /** Used to decoding the text */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /*
        Private Data Members
     */
    /** An optional border color for the planned route */
    private int m_borderColor;

    /** Display color */
    private int m_color;

    /** The creation date of the remote planned route. */
    private Date m_createdDate;

    /** The name of the remote planned route. */
    private String m_name;

    /** The route id of the sync planned route. */
    private int m_routeId;

    /** The optional track that the planned route is linked to. */
    private int m_trackId;

    /** The latitude of the start location */
    private double m_startLat;

    /** The longitude of the start location */
    private double m_startLon;

    /** The last updated date of the remote planned route. */
    private Date m_updatedDate;

    /** If the planned route is visible on maps */
    private boolean m_isVisible;

    /*
        Public Interface
     */

    /**
     * Gets the border color for the planned route.
     *
     * @return An ARGB value. Same as Android color.
     */
    public int getBorderColor() {
        return m_borderColor;
    }

    /**
     * Gets the display color for the planned route.
     *
     * @return An ARGB value. Same as Android color.
     */
    public int getColor() {
        return m_color;
    }

    /**
     * Gets the date the planned route was originally created.
     *
     * @return A date object.
     */
    public Date getCreatedDate() {
        return m_createdDate;
    }

    /**
     * Gets if the planned route should be drawn.
     *
     * @return True if it should be painted.
     */
    public boolean getIsVisible() {
        return m_isVisible;
    }

    /**
     * Gets the planned route's name.
     *
     * @return A string.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Gets the planned route's id.
     *
     * @return An integer.
     */
    public int getRouteId() {
        return m_routeId;
    }

    /**
     * Gets the latitude of the start location.
     *
     * @return A value in degrees. Can be positive or negative.
     */
    public double getStartLatitude() {
        return m_startLat;
    }

    /**
     * Gets the longitude of the start location.
     *
     * @return A value in degrees. Can be positive or negative.
     */
    public double getStartLongitude() {
        return m_startLon;
    }

    /**
     * Gets the associated track id value.
     *
     * @return An id number shared by the track it's related to.
     */
    public int getTrackId() {
        return m_trackId;
    }

    /**
     * Gets the date the planned route was last updated.
     *
     * @return A date object.
     */
    public Date getUpdatedDate() {
        return m_updatedDate;
    }

    /*
        Constructors
     */

    /**
     * Constructor.
     *
     * @param name Planned route's name, UTF-8 encoded.
     * @param routeId Planned route's identifier.
     * @param trackId Planned route's link track identifier.
     * @param startLat Starting location latitude.
     * @param startLon Starting location longitude.
     * @param createdUnixTime Unix time when original planned route was first saved.
     * @param updatedUnixTime Unix time when planned route was last modified.
     * @param color Display color
     * @param borderColor Border/outline color
     * @param isVisible If the route should be shown on a map.
     */
    public SyncPlannedRoute(
            final byte[] name,
            final int routeId,
            final int trackId,
            final double startLat,
            final double startLon,
            final int createdUnixTime,
            final int updatedUnixTime,
            final int color,
            final int borderColor,
            final boolean isVisible) {
        m_name = null;
        m_routeId = 0;
        m_trackId = 0;
        m_startLat = 0.0;
        m_startLon = 0.0;
        m_createdDate = null;
        m_updatedDate = null;
        m_color = 0;
        m_borderColor = 0;
        m_isVisible = true;

        // Stash
        if (name == null || name.length == 0) {
            m_name = "";
        }
        else {
            // The bytes are decoded as UTF-8. Malformed sequences become replacement characters
            // rather than throwing.
            m_name = new String(name, UTF8_CHARSET);
        }
        m_routeId = routeId;
        m_trackId = trackId;
        m_startLat = startLat;
        m_startLon = startLon;
        // Widen to long before scaling to milliseconds. In int, 1,700,000,000 × 1000 would
        // overflow. A time of 0 gives the epoch date, not null, so a missing time looks like the
        // epoch. Negative seconds give dates before the epoch.
        m_createdDate = new Date(((long)createdUnixTime) * 1000L);
        m_updatedDate = new Date(((long)updatedUnixTime) * 1000L);
        m_color = color;
        m_borderColor = borderColor;
        m_isVisible = isVisible;
    }

    /* Private Methods */

    /**
     * Constructor.
     *
     * @param name Planned route's name.
     * @param routeId Planned route's identifier.
     * @param trackId Planned route's link track identifier.
     * @param startLat Starting location latitude.
     * @param startLon Starting location longitude.
     * @param createdDate Date when original planned route was first saved.
     * @param updatedDate Date when planned route was last modified.
     * @param color Display color
     * @param borderColor Border/outline color
     * @param isVisible If the route should be shown on a map.
     */
    private SyncPlannedRoute(
            final String name,
            final int routeId,
            final int trackId,
            final double startLat,
            final double startLon,
            final Date createdDate,
            final Date updatedDate,
            final int color,
            final int borderColor,
            final boolean isVisible) {
        // Builder values are stored exactly as set, including a null name or null dates.
        m_name = name;
        m_routeId = routeId;
        m_trackId = trackId;
        m_startLat = startLat;
        m_startLon = startLon;
        m_createdDate = createdDate;
        m_updatedDate = updatedDate;
        m_color = color;
        m_borderColor = borderColor;
        m_isVisible = isVisible;
    }
}
