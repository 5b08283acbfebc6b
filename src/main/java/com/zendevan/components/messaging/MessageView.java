/*
 * Operations a compose view exposes so that a controller can receive user events through a
 * delegate and push text, character counts, focus and button state back into it; MessageComposer
 * implements it.
 */
package com.zendevan.components.messaging;

public interface MessageView {
    void setDelegate(MessageComposer.MessageComposerDelegate delegate);
    void setMessageText(CharSequence text);
    void updateCharCount(int charsLeft, int maxCharacterCount);
    void setLocationVisible(boolean shouldHaveLocation);
    void requestInputFocus();
    void setQuickTextVisible(boolean hasQuickText);
    void setLocationEnabled(boolean hasLocation);
}
