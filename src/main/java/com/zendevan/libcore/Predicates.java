/*
 * Raw-typed helpers that make constant predicates and filter a collection into a new ArrayList.
 */
package com.zendevan.libcore;

import java.util.ArrayList;
import java.util.Collection;

public abstract class Predicates {

    public static Predicate alwaysFalse() {
        return constantPredicate(false);
    }

    public static Predicate constantPredicate(final boolean value) {
        // Each call returns a new instance that ignores its argument.
        return new Predicate() {

            @Override
            public boolean apply(Object o) {
                return value;
            }
        };
    }

    public static Predicate alwaysTrue() {
        return constantPredicate(true);
    }

    public static Collection filterCollection(Collection collection, Predicate filter) {
        // The input is left unchanged; kept elements stay in iteration order, and a null
        // collection throws NullPointerException.
        Collection newCollection = new ArrayList(collection.size());

        for (Object o : collection) {

            if (filter.apply(o)) {
                newCollection.add(o);
            }
        }

        return newCollection;
    }
}
