/*
 * Classifies compass angles by looking them up in a degree-keyed map of the eight named positions,
 * which the static block fills once when the enum loads. Degrees with no named position give
 * Unnamed, and so do 360 and negative angles, since nothing wraps them into 0 to 359.
 */
package com.zendevan.components.compass;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for associating a position on the compass with a number of degrees.
 *
 */
enum NamedTick {
    North(TickType.Prime, 0),
    East(TickType.Cardinal, 90),
    South(TickType.Cardinal, 180),
    West(TickType.Cardinal, 270),
    NorthEast(TickType.Intercardinal, 45),
    SouthEast(TickType.Intercardinal, 135),
    SouthWest(TickType.Intercardinal, 225),
    NorthWest(TickType.Intercardinal, 315);

    private final TickType m_type;
    private final int m_degree;

    private static final @SuppressLint("UseSparseArrays") Map<Integer, NamedTick> s_lookup = new HashMap<>();

    // Static initializer
    static {
        for (NamedTick tick : values()) {
            // Each constant has a distinct degree, so every one keeps its own entry.
            s_lookup.put(tick.m_degree, tick);
        }
    }

    private NamedTick(final TickType type, final int degree) {
        m_type = type;
        m_degree = degree;
    }

    public static TickType typeForDegree(final double angle) {
        // Math.round rounds halves up, so 89.5 becomes 90 and gives Cardinal, while 89.4 becomes
        // 89 and gives Unnamed.
        return typeForDegree((int) Math.round(angle));
    }

    public static TickType typeForDegree(final int angle) {
        Map<Integer, NamedTick> lookup = s_lookup;
        return lookup.containsKey(angle) ? lookup.get(angle).m_type : TickType.Unnamed;
    }

    public int getDegree() {
        return m_degree;
    }

    public TickType getType() {
        return m_type;
    }
}
