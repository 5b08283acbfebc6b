/*
 * Abstract history item that also exposes the Message2 it represents.
 */
package com.zendevan.components.messaging;

import com.zendevan.datacore.messaging.Message2;

import history.HistoryItem;

public abstract  class MessageTimelineItem implements HistoryItem {
    public abstract Message2 getMessage();

}
