/*
 * Holds the display values of one waypoint list row and never changes them. The constructor
 * rejects a null name or distance, so equals and hashCode can call methods on them without checks.
 * Equality compares all six fields through the WaypointListItem accessors.
 */
package com.zendevan.components.waypoints;

public final class WaypointsListItemValue extends WaypointListItem {
    private final int id;
    private final int status;
    private final int symbol;
    private final String name;
    private final String distance;
    private final int bearing;

    public WaypointsListItemValue(int id, int status, int symbol, String name, String distance, int bearing) {
        this.id = id;
        this.status = status;
        this.symbol = symbol;
        if (name == null) {
            // Failing fast here keeps name and distance non-null for the object's whole life.
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (distance == null) {
            throw new NullPointerException("Null distance");
        }
        this.distance = distance;
        this.bearing = bearing;
    }

    @Override
    public int bearing() {
        return bearing;
    }

    @Override
    public String distance() {
        return distance;
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The check accepts any WaypointListItem, so an item of another subclass with the same six
        // values counts as equal.
        if (o instanceof WaypointListItem) {
            WaypointListItem that = (WaypointListItem) o;
            return id == that.id() && status == that.status() && symbol == that.symbol()
                    && name.equals(that.name()) && distance.equals(that.distance()) && bearing == that.bearing();
        }
        return false;
    }

    @Override
    public int status() {
        return status;
    }

    @Override
    public int symbol() {
        return symbol;
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in a fixed order, multiplying by 1000003 and XOR-ing in each
        // field. Int overflow just wraps, and equal field values always give equal hashes.
        return (((((id ^ 1000003) * 1000003 ^ status) * 1000003 ^ symbol) * 1000003 ^ name.hashCode()) * 1000003
                ^ distance.hashCode()) * 1000003 ^ bearing;
    }

    @Override
    public String toString() {
        return "WaypointsListItemViewModel{id=" + id + ", status=" + status + ", symbol=" + symbol + ", name=" + name
                + ", distance=" + distance + ", bearing=" + bearing + "}";
    }
}
