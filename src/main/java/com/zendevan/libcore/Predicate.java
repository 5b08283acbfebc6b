/*
 * One-method test on a value, used by Predicates.filterCollection to choose elements.
 */
package com.zendevan.libcore;

public interface Predicate<T> {

    boolean apply(T t);
}
