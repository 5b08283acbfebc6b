/*
 * Drives the message compose bar. It binds to views found by id under a root view and turns their
 * events into calls on a MessageComposerDelegate, while the MessageView methods let a caller push
 * text, character counts and button state back into those views. Text edits reach the delegate
 * trimmed through afterTextChanged. The send button and the character-count label both end in
 * onSendClicked with the trimmed text. Every delegate call is skipped while no delegate is set,
 * and bind refuses a null root.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.libcore.ImageViewTint;

public class MessageComposer implements MessageView, TextWatcher {
    /**
     * Threshold for the character-count label: with fewer than 120 characters left the label is
     * hidden, and from 120 up it is shown.
     */
    private static final byte VISIBLE_ABOVE_CHAR_COUNT = 120;
    /**
     * ARGB colors for the count label: opaque red and opaque black.
     */
    private static final int NEGATIVE_CHAR_COUNT_COLOR =  0xFFFF0000;
    private static final int POSITIVE_CHAR_COUNT_COLOR = 0xFF000000;

    /**
     * Looks up the five compose views once by id. A missing id leaves its field null, and a view
     * of another class fails the cast with ClassCastException.
     */
    public static class MessageComposerViews {
        private final EditText m_messageEditText;
        private final TextView m_charLeftTextView;
        private final ImageView m_includeLocationButton;
        private final ImageView m_quickTextButton;
        private final Button m_sendButton;

        public MessageComposerViews(View view) {
            m_messageEditText = (EditText) view.findViewById(R.id.message_edit_text);
            m_charLeftTextView = (TextView) view.findViewById(R.id.character_left_text_view);
            m_includeLocationButton = (ImageView) view.findViewById(R.id.include_location_button);
            m_quickTextButton = (ImageView) view.findViewById(R.id.quick_text_button);
            m_sendButton = (Button) view.findViewById(R.id.send_button);
        }

        public static TextView getCharLeftTextView(MessageComposerViews messageComposerViews) {
            return messageComposerViews.m_charLeftTextView;
        }

        public static ImageView getIncludeLocationButton(MessageComposerViews messageComposerViews) {
            return messageComposerViews.m_includeLocationButton;
        }

        public static EditText getMessageEditText(MessageComposerViews messageComposerViews) {
            return messageComposerViews.m_messageEditText;
        }

        public static ImageView getQuickTextButton(MessageComposerViews messageComposerViews) {
            return messageComposerViews.m_quickTextButton;
        }

        public static Button getSendButton(MessageComposerViews messageComposerViews) {
            return messageComposerViews.m_sendButton;
        }
    }
    private final Context m_context;
    private final MessageComposerViews m_views;

    public interface MessageComposerDelegate {
        void onMessageTextChanged(CharSequence messageText);
        void onSendClicked(CharSequence messageText);
        void onLocationClicked();
        void onQuickTextClicked(View view);
    }

    private MessageComposerDelegate m_delegate;

    public MessageComposer(Context context, MessageComposerViews views) {
        // The application context is kept and used here only for string lookups.
        m_context = context.getApplicationContext();
        m_views = views;

        // The quick text icon is tinted once at construction; setQuickTextVisible afterwards only
        // toggles its visibility.
        ImageViewTint.tintImage(MessageComposerViews.getQuickTextButton(m_views), R.color.dark_gray);
        MessageComposerViews.getMessageEditText(m_views).addTextChangedListener(this);
        MessageComposerViews.getSendButton(m_views).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_delegate != null) {
                    // The send text is trimmed, so "  hi  " arrives as "hi" and whitespace-only
                    // input arrives as an empty string.
                    m_delegate.onSendClicked(MessageComposerViews.getMessageEditText(m_views).getText().toString().trim());
                }
            }
        });
        MessageComposerViews.getIncludeLocationButton(m_views).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_delegate != null) {
                    m_delegate.onLocationClicked();
                }
            }
        });
        MessageComposerViews.getQuickTextButton(m_views).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_delegate != null) {
                    m_delegate.onQuickTextClicked(v);
                }
            }
        });
        // Tapping the count label acts as a tap on the send button, reaching the same delegate
        // call through performClick.
        MessageComposerViews.getCharLeftTextView(m_views).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageComposerViews.getSendButton(m_views).performClick();
            }
        });
    }

    public static MessageComposer bind(View rootView) {
        if (rootView == null) {
            // A null root means there are no views to find, so binding fails here with
            // InflateException instead of a NullPointerException in findViewById.
            throw new InflateException();
        }
        MessageComposerViews messageComposerViews = new MessageComposerViews(rootView);
        return new MessageComposer(rootView.getContext(), messageComposerViews);
    }

    @Override
    public void setDelegate(MessageComposerDelegate delegate) {
        m_delegate = delegate;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (m_delegate != null && s != null) {
            // Reads the edit field rather than s and trims it, matching the text sent on click; a
            // null Editable skips the call.
            m_delegate.onMessageTextChanged(MessageComposerViews.getMessageEditText(m_views).getText().toString().trim());
        }
    }

    @Override
    public void setMessageText(CharSequence messageEditText) {
        MessageComposerViews.getMessageEditText(m_views).setText(messageEditText);
    }

    @Override
    public void updateCharCount(int charsLeft, int maxCharacterCount) {
        // The visible text and the accessibility description are formatted from the same two
        // numbers.
        MessageComposerViews.getCharLeftTextView(m_views).setText(m_context.getString(R.string.character_left, charsLeft, maxCharacterCount));
        MessageComposerViews.getCharLeftTextView(m_views).setContentDescription(m_context.getString(R.string.a11y_message_characters_left, charsLeft, maxCharacterCount));
        // The label turns red only when charsLeft exceeds maxCharacterCount; for example, 5 left
        // of 160 stays black.
        if (charsLeft <= maxCharacterCount) {
            MessageComposerViews.getCharLeftTextView(m_views).setTextColor(POSITIVE_CHAR_COUNT_COLOR);
        } else {
            MessageComposerViews.getCharLeftTextView(m_views).setTextColor(NEGATIVE_CHAR_COUNT_COLOR);
        }
        // With 119 left the label is gone, and with 120 or more it is visible.
        if (charsLeft < VISIBLE_ABOVE_CHAR_COUNT) {
            MessageComposerViews.getCharLeftTextView(m_views).setVisibility(View.GONE);
        } else {
            MessageComposerViews.getCharLeftTextView(m_views).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLocationVisible(boolean isLocationVisible) {
        MessageComposerViews.getIncludeLocationButton(m_views).setVisibility(isLocationVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestInputFocus() {
        MessageComposerViews.getMessageEditText(m_views).requestFocus();
    }

    @Override
    public void setQuickTextVisible(boolean isQuickTextVisible) {
        MessageComposerViews.getQuickTextButton(m_views).setVisibility(isQuickTextVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLocationEnabled(boolean hasLocation) {
        // The include-location icon is tinted dark gray when a location is available and with the
        // location button background color otherwise.
        int locationTintColor = hasLocation ? R.color.dark_gray : R.color.location_floating_button_background;
        ImageViewTint.tintMutableImage(MessageComposerViews.getIncludeLocationButton(m_views), locationTintColor);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters the change inserted, so a deletion, including clearing
        // the field, sets the hint and any insertion clears it; EditText draws the hint only while
        // the field is empty.
        if (count == 0) {
            MessageComposerViews.getMessageEditText(m_views).setHint(m_context.getString(R.string.default_message_hint));
        } else {
            MessageComposerViews.getMessageEditText(m_views).setHint("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
