/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.zendevan.mapengine;

public abstract class AbstractMapBaseC {
}
