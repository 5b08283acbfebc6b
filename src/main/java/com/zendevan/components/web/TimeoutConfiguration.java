/*
 * An immutable set of three timeout values, connect, read and write, exposed through the IntTriple
 * accessors first, second and third in that order. Equality, hashing and the string form are all
 * built from the three values.
 */
package com.zendevan.components.web;

public final class TimeoutConfiguration extends IntTriple {

    private final int connectSeconds;
    private final int readSeconds;
    private final int writeSeconds;

    public TimeoutConfiguration(int connectSeconds, int readSeconds, int writeSeconds) {
        this.connectSeconds = connectSeconds;
        this.readSeconds = readSeconds;
        this.writeSeconds = writeSeconds;
    }

    @Override
    public int first() {
        return connectSeconds;
    }

    @Override
    public int second() {
        return readSeconds;
    }

    @Override
    public int third() {
        return writeSeconds;
    }

    @Override
    public boolean equals(Object that) {
        if (that == this) {
            return true;
        } else if (that instanceof IntTriple) {
            IntTriple triple = (IntTriple) that;
            return this.connectSeconds == triple.first()
                && this.readSeconds == triple.second()
                && this.writeSeconds == triple.third();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Multiplying before each xor makes the hash depend on order, so (1, 2, 3) and (3, 2, 1)
        // give different results; int overflow simply wraps around.
        int h = 1;
        h *= 1000003;
        h ^= connectSeconds;
        h *= 1000003;
        h ^= readSeconds;
        h *= 1000003;
        h ^= writeSeconds;
        return h;
    }

    @Override
    public String toString() {
        return "TimeoutConfiguration{"
                + "connectSeconds=" + connectSeconds
                + ", readSeconds=" + readSeconds
                + ", writeSeconds=" + writeSeconds
                + "}";
    }
}
