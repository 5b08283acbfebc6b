/*
 * Holds the outcome of a map pick: the picked items, the coordinate picked, the pick options and
 * the tolerance used. The constructor rejects null for each of the three reference arguments and
 * stores them as given, with no copying. The getters return those stored values. Equality and
 * hashing both use the same four values in the same order, so two equal results always hash alike.
 */
package com.zendevan.mapengine;

import java.util.List;
import java.util.Set;

/**
 * Value implementation of MapPicks.
 */
public final class MapPicksValue extends GLMapView.PickResult {
    private final List<MapPick> mapPickList;
    private final GeoPoint pickCoordinate;
    private final Set<MapPickOption> pickOptions;
    private final int pickTolerance;

    /**
     * Constructor.
     * @param mapPickList List of picked objects from the map.
     * @param pickCoordinate Coordinate picked on the map.
     * @param pickOptions Options used for picking the map.
     * @param pickTolerance Tolerance used for picking the map.
     */
    public MapPicksValue(
            List<MapPick> mapPickList,
            GeoPoint pickCoordinate,
            Set<MapPickOption> pickOptions,
            int pickTolerance) {
        // Checks run in parameter order, so the exception message names the first null argument;
        // the int tolerance needs no check.
        if (mapPickList == null) {
            throw new NullPointerException("Null mapPickList");
        }
        this.mapPickList = mapPickList;
        if (pickCoordinate == null) {
            throw new NullPointerException("Null pickCoordinate");
        }
        this.pickCoordinate = pickCoordinate;
        if (pickOptions == null) {
            throw new NullPointerException("Null pickOptions");
        }
        this.pickOptions = pickOptions;
        this.pickTolerance = pickTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MapPick> getPickedItems() {
        return mapPickList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeoPoint getPoint() {
        return pickCoordinate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<MapPickOption> getOptions() {
        return pickOptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTolerance() {
        return pickTolerance;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any PickResult through its getters rather than its fields, so another PickResult
        // implementation holding equal values also counts as equal.
        if (o instanceof GLMapView.PickResult) {
            GLMapView.PickResult that = (GLMapView.PickResult) o;
            return (this.mapPickList.equals(that.getPickedItems()))
                    && (this.pickCoordinate.equals(that.getPoint()))
                    && (this.pickOptions.equals(that.getOptions()))
                    && (this.pickTolerance == that.getTolerance());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 1000003 and XORs in the next value, letting int
        // overflow wrap. For example, from h = 1 the first step gives 1000003 ^
        // mapPickList.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= mapPickList.hashCode();
        h *= 1000003;
        h ^= pickCoordinate.hashCode();
        h *= 1000003;
        h ^= pickOptions.hashCode();
        h *= 1000003;
        h ^= pickTolerance;
        return h;
    }

    @Override
    public String toString() {
        return "MapPicks{"
                + "mapPickList=" + mapPickList + ", "
                + "pickCoordinate=" + pickCoordinate + ", "
                + "pickOptions=" + pickOptions + ", "
                + "pickTolerance=" + pickTolerance + "}";
    }
}
