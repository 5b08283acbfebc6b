/*
 * Declares an empty abstract base type for the history package, with no fields or methods.
 */
package com.zendevan.components.messaging.history;

public abstract class HistoryBase {

}
