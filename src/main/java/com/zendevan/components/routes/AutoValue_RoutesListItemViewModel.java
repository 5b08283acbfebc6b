/*
 * Immutable value holder for one route list row: id, color, name, distance text, bearing and
 * active flag, with value-based equals, hashCode and toString. Name and distance are required and
 * rejected as null here, so equals and hashCode can call methods on them without further checks.
 */
package com.zendevan.components.routes;

public final class AutoValue_RoutesListItemViewModel extends RouteItem {
    private final int id;
    private final int color;
    private final String name;
    private final String distance;
    private final int bearing;
    private final boolean isActive;

    public AutoValue_RoutesListItemViewModel(int id, int color, String name, String distance, int bearing,
            boolean isActive) {
        this.id = id;
        this.color = color;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (distance == null) {
            throw new NullPointerException("Null distance");
        }
        this.distance = distance;
        this.bearing = bearing;
        this.isActive = isActive;
    }

    @Override
    public int getBearing() {
        return bearing;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getDistance() {
        return distance;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any RouteItem and compares through its accessors, not its fields.
        if (o instanceof RouteItem) {
            RouteItem that = (RouteItem) o;
            return id == that.getId() && color == that.getColor() && name.equals(that.getName())
                    && distance.equals(that.getDistance()) && bearing == that.getBearing() && isActive == that.isActive();
        }
        return false;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals compares them, multiplying the running value
        // by 1000003 and XOR-ing in the next field's hash each step; the flag contributes 1231 or
        // 1237, the values Boolean.hashCode uses.
        return (((((id ^ 0xf4243) * 1000003 ^ color) * 1000003 ^ name.hashCode()) * 1000003 ^ distance.hashCode())
                * 1000003 ^ bearing) * 1000003 ^ (isActive ? 1231 : 1237);
    }

    @Override
    public String toString() {
        // The text uses the RoutesListItemViewModel name, not this class's name, so log output
        // shows the row type.
        return "RoutesListItemViewModel{id=" + id + ", color=" + color + ", name=" + name + ", distance=" + distance
                + ", bearing=" + bearing + ", isActive=" + isActive + "}";
    }
}
