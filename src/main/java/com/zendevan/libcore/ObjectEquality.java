package com.zendevan.libcore;

import androidx.annotation.Nullable;

abstract public class ObjectEquality {

    /** Evaluates equality while taking nullness into account. If both are
     * null they will be evaluated as equal, otherwise this will make sure
     * neither referred to a null object while allowing you to use the
     * equals method on the {@code left} object.
     * @param left the left operand,
     * @param right the right operand
     * @return {@code left.equals(right)} if neither is null or if their
     *         references are equivalent otherwise, returns {@code true} if
     *         {@code left == right}
     */
    static public boolean equalsNullSafe(@Nullable Object left, @Nullable Object right) {
        // The reference check makes two nulls equal and skips equals for the same object. Only
        // left.equals is consulted, so an asymmetric equals gives results that depend on argument
        // order.
        return left == right || (
                left != null
                        && right != null
                        && left.equals(right));
    }
}
