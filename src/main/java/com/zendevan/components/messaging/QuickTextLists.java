/*
 * Holds two quick-text lists, one for source one and one for source zero; of() builds the
 * QuickTextsDataModel implementation from them.
 */
package com.zendevan.components.messaging;

import java.util.List;

public abstract class QuickTextLists {
    public abstract List<String> getSourceOneMessages();

    public abstract List<String> getSourceZeroMessages();

    public static QuickTextLists of(List<String> createdMessages, List<String> exchangedMessages) {
        return new QuickTextsDataModel(createdMessages, exchangedMessages);
    }
}
