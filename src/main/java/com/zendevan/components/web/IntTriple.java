/*
 * Immutable value holding three ints, built through of() and compared by value through the
 * AutoValue-created subclass.
 */
package com.zendevan.components.web;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class IntTriple {
    public static IntTriple of(int one, int two, int three) {
        return new AutoValue_IntTriple(one, two, three);
    }

    public abstract int first();
    public abstract int second();
    public abstract int third();
}
