/*
 * Immutable holder of three ints, whose equality and hash are based on all three values in order.
 */
package com.zendevan.components.web;

/**
 * The value class AutoValue generates for {@link IntTriple} (no annotation processor runs in this
 * build, so it is written out here).
 */
final class AutoValue_IntTriple extends IntTriple {
    private final int first;
    private final int second;
    private final int third;

    AutoValue_IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public int first() {
        return first;
    }

    @Override
    public int second() {
        return second;
    }

    @Override
    public int third() {
        return third;
    }

    @Override
    public String toString() {
        // For example, values 1, 2 and 3 print as IntTriple{first=1, second=2, third=3}.
        return "IntTriple{first=" + first + ", second=" + second + ", third=" + third + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any IntTriple is compared through its accessors, not only this class.
        if (o instanceof IntTriple) {
            IntTriple that = (IntTriple) o;
            return first == that.first() && second == that.second() && third == that.third();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is XORed in and then multiplied, so position matters; for first = 1, 1000003
        // ^ 1 gives 1000002, since 1000003 is odd.
        int h = 1000003;
        h ^= first;
        h *= 1000003;
        h ^= second;
        h *= 1000003;
        h ^= third;
        return h;
    }
}
