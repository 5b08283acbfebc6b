/*
 * Empty abstract base type with no fields or behavior.
 */
package com.zendevan.components.messaging.history;

public abstract class HistoryEntryBase {
}
