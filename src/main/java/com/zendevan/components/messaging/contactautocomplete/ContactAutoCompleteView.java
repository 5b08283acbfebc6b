package com.zendevan.components.messaging.contactautocomplete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.appcore.DeletableTextView;
import com.zendevan.appcore.FlowLayout;
import com.zendevan.components.messaging.MessageBubbleView;
import com.zendevan.components.messaging.RecipientUtils;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.earthmate.R;

import java.util.ArrayList;

/**
 * This is a widget that allows users to select contacts from the contact list to populate the To
 * field of messages.
 */
public class ContactAutoCompleteView extends FrameLayout
    implements View.OnKeyListener, RecipientSelectionListener, DeletableTextView.OnDeletedListener {

  /**
   * Kept index-aligned with the chip children of m_finalizedItemsContainer. removeRecipientAt and
   * onDeleted rely on list index i being chip i.
   */
  private final ArrayList<Recipient> m_finalizedRecipients = new ArrayList<Recipient>();
  private FlowLayout m_finalizedItemsContainer = null;
  private RecipientsTextView m_autoCompleteTextView = null;
  private OnRecipientsChangedListener m_onRecipientsChangedListener = null;
  /**
   * The literal 1 is used as a view ID. At most one chip name view carries it at a time, and it is
   * the nextFocusLeft target of the text field.
   */
  @SuppressLint("ResourceType") private static final int LAST_FINALIZED_ITEM_ID = 1;
  /**
   * Set in initViews and refreshed in onKey. onFocusChanged uses it.
   */
  InputMethodManager m_inputManager = null;

  /**
   * This is called when the recipients change by either removal or addition of a recipient.
   */
  public interface OnRecipientsChangedListener {

    /** Subclasses should implement this to handle recipient addition events. */
    void onRecipientAdded(Recipient recipient);

    /** Subclasses should implement this to handle recipient removal events. */
    void onRecipientRemoved(Recipient recipient);
  }

  /**
   * Constructor
   *
   * @param context is the context of the app
   * @param attrs are the attributes passed in from the XML of the layout
   */
  public ContactAutoCompleteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Must run before reading attributes, because setErrorTypeDialog needs m_autoCompleteTextView.
    initViews();

    TypedArray styledAttributes =
        context.obtainStyledAttributes(attrs, R.styleable.ContactAutoCompleteView);
    // If the attribute is absent, the text view keeps its default error dialog type.
    CharSequence dialogType = styledAttributes.getString(0);
    if (dialogType != null) {
      m_autoCompleteTextView.setErrorTypeDialog(dialogType.toString());
    }
    styledAttributes.recycle();

  }

  @Override
  public void onRecipientSelected(Recipient recipient) {
    addRecipient(recipient);
  }

  @Override
  public void onDeleted(View v) {
    // Remove recipient from list
    final View viewContainingChip = ((View) v.getParent());
    // The deleted view is the name inside a chip, so its parent's index in the container is the
    // recipient's index.
    int index = m_finalizedItemsContainer.indexOfChild(viewContainingChip);
    removeRecipientAt(index);

    // Set focus to last child
    final int itemCount = m_finalizedItemsContainer.getChildCount();
    // itemCount is read after the removal, so it counts the remaining chips.
    if (itemCount > 0) {
      m_finalizedItemsContainer.getChildAt(itemCount - 1).requestFocus();
    }

    // If no recipients remaining, clear the left focus target of the edittext
    if (itemCount == 0) {
      // With no chips left, nextFocusLeft would name a view that no longer exists.
      m_autoCompleteTextView.setNextFocusLeftId(AutoCompleteTextView.NO_ID);
    }
  }

  /**
   * Adds only the chip view and leaves m_finalizedRecipients unchanged. Callers must add to the
   * list as well to keep the two aligned.
   */
  public final void addRecipientChip(Recipient recipient) {
    LinearLayout recipientChip = (LinearLayout) View.inflate(getContext(), R.layout.recipient_chip,
                                                             null);
    ViewGroup.MarginLayoutParams flowLayoutParams =
        new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
    // Right and bottom margins space the chips within the flow.
    flowLayoutParams.setMargins(0, 0, 10, 10);
    recipientChip.setLayoutParams(flowLayoutParams);

    DeletableTextView recipientName = (DeletableTextView) recipientChip.findViewById(
        R.id.recipient_name);
    ImageView recipientIcon = (ImageView) recipientChip.findViewById(R.id.recipient_icon);
    Integer iconId = MessageBubbleView.iconForType(recipient.getType(), false);

    // iconForType may return null, and then the icon is hidden.
    if (iconId != null) {
      recipientIcon.setVisibility(VISIBLE);
      recipientIcon.setImageResource(iconId);
    } else {
      recipientIcon.setVisibility(GONE);
    }

    String recipientDisplayName = RecipientUtils.getRecipientLabel(getContext(), recipient);
    if (recipientDisplayName == null) {
      // Falls back to the raw display address when there is no label.
      recipientDisplayName = recipient.getDisplayAddress();
    }

    recipientName.setText(recipientDisplayName);
    recipientName.setOnDeletedListener(this);

    // Unset ID on last added recipient so we can set it on the newly added recipient
    if (m_finalizedItemsContainer.findViewById(LAST_FINALIZED_ITEM_ID) != null) {
      // findViewById returns the first match, so the ID is moved rather than duplicated. This
      // keeps nextFocusLeft pointing at the newest chip.
      m_finalizedItemsContainer.findViewById(LAST_FINALIZED_ITEM_ID).setId(View.NO_ID);
    }

    // Set ID on newly added recipient so we can set next focus to it's left when it's deleted
    recipientName.setId(LAST_FINALIZED_ITEM_ID);
    // Set nextFocusLeft on AutoCompleteTextView so pressing back/delete moves to last finalized item
    m_autoCompleteTextView.setNextFocusLeftId(LAST_FINALIZED_ITEM_ID);

    // Appended last, so the chip's index equals the list index the recipient got just before.
    m_finalizedItemsContainer.addView(recipientChip);
  }

  /**
   * @param recipient is the recipient to add to the text view.
   */
  public void addRecipient(Recipient recipient) {
    addRecipientWithFeedback(recipient, true);
  }

  /**
   * With showFeedback false, both toasts are suppressed, but duplicates are still skipped.
   */
  public final void addRecipientWithFeedback(Recipient recipient, boolean showFeedback) {

    // Don't allow duplicate recipients; show a transient message
    if (containsRecipient(recipient)) {
      // Duplicates are detected by address only (see containsRecipient).
      if (showFeedback) {
        Toast.makeText(getContext(), getContext().getString(R.string.msg_recipient_exists,
                                                            recipient.getDisplayAddress()),
                       Toast.LENGTH_SHORT).show();
      }
      return;
    }

    // If in full screen, show a help message
    if (showFeedback) {
      InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      boolean fullscreen = inputManager.isFullscreenMode();
      if (fullscreen) {
        Toast.makeText(getContext(), getContext().getString(R.string.msg_fullscreen_message_help),
                       Toast.LENGTH_SHORT).show();
      }

    }

    // The list is updated before the chip is added, and the listener is called only after both are
    // updated.
    m_finalizedRecipients.add(recipient);
    addRecipientChip(recipient);

    if (m_onRecipientsChangedListener != null) {
      m_onRecipientsChangedListener.onRecipientAdded(recipient);
    }

  }

  public void initViews() {
    // Passing this as the root attaches the layout's children to this view.
    inflate(getContext(), R.layout.view_contact_auto_complete, this);
    m_finalizedItemsContainer = (FlowLayout) findViewById(R.id.recipients);
    m_autoCompleteTextView = (RecipientsTextView) findViewById(R.id.autoCompleteView);

    // Give the suggestions popup window an anchor
    if (getId() == NO_ID) {
      // The dropdown anchor needs an ID. One is assigned only when the layout gave none.
      setId(R.id.contactAutoCompleteView);
    }
    // Suggestions are anchored under this whole view rather than the text field.
    m_autoCompleteTextView.setDropDownAnchor(getId());

    // Make this view focusable/clickable so touch events will be handled properly when the user
    // touches in blank space within this view.
    setFocusable(true);
    setFocusableInTouchMode(true);
    setClickable(true);

    // This allows children of this view to change drawable states when this view changes state
    setAddStatesFromChildren(true);

    // Set a background on this view, the same as what an EditText would normally have
    setBackground(new AutoCompleteTextView(getContext()).getBackground());
    // -1 is MATCH_PARENT for both width and height.
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    m_autoCompleteTextView.setOnKeyListener(this);
    // Recipients committed by the text view arrive in onRecipientSelected.
    m_autoCompleteTextView.addFinalizedListener(this);

    m_inputManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /* Moving focus left from this view goes to the last finalized recipient */
  @Override
  public View focusSearch(View sourceView, int direction) {
    int finalizedItemsCount = m_finalizedItemsContainer.getChildCount();

    if (sourceView == this) {
      // Moving left from this view goes to the last chip when one exists. Otherwise normal focus
      // search applies.
      if (direction == FOCUS_LEFT && finalizedItemsCount > 0) {
        return m_finalizedItemsContainer.getChildAt(finalizedItemsCount - 1);
      }
    }
    return super.focusSearch(sourceView, direction);
  }

  /**
   * Check if a recipient is already in the list of recipients of this view.
   *
   * @param recipient is the recipient to see if already exists.
   * @return true if the recipient is a duplicate, false if not.
   */
  public final boolean containsRecipient(Recipient recipient) {
    for (Recipient r : m_finalizedRecipients) {
      // The argument's address must not be null, since equals is called on it.
      if (recipient.getAddress().equals(r.getAddress())) {
        return true;
      }
    }
    return false;
  }

  public ArrayList<Recipient> getRecipients() {
    // Returns the live list, not a copy. Changing it directly breaks alignment with the chips.
    return m_finalizedRecipients;
  }

  public RecipientsTextView getRecipientsTextView() {
    return m_autoCompleteTextView;
  }

  /**
   * Removes the last finalized recipient when delete is pressed at the start of the text.
   *
   * @param v the view
   * @param keyCode the keycode of the key pressed
   * @param event the key event that triggered the call
   * @return true if a finalized item was removed; false otherwise.
   */
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    m_inputManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // While the input method is fullscreen, the delete key is never consumed here.
    boolean fullscreen = m_inputManager.isFullscreenMode();

    if (!fullscreen) {
      final TextView autoCompleteTextView = (TextView) v;
      // Only an unmodified DEL on key-down with the cursor at position 0 and no selection removes
      // one chip per press.
      if (event.getMetaState() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (autoCompleteTextView.getSelectionStart() == 0
              && autoCompleteTextView.getSelectionEnd() == 0) {
            int childCount = m_finalizedItemsContainer.getChildCount();
            if (childCount > 0) {
              removeRecipientAt(childCount - 1);
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Allows simple set up of a way to take action when recipients are added or removed.
   */
  public void setOnRecipientsChangedListener(OnRecipientsChangedListener listener) {
    m_onRecipientsChangedListener = listener;
  }

  public void removeRecipientAt(int index) {
    // An out-of-range index throws here, before any view is touched.
    Recipient removedRecipient = m_finalizedRecipients.remove(index);
    m_finalizedItemsContainer.removeViewAt(index);
    int remaining = m_finalizedItemsContainer.getChildCount();
    // Move the focus-left ID to the newest remaining chip's name if it was removed with the chip.
    if (remaining > 0 && m_finalizedItemsContainer.findViewById(LAST_FINALIZED_ITEM_ID) == null) {
      ViewGroup lastChip = (ViewGroup) m_finalizedItemsContainer.getChildAt(remaining - 1);
      for (int i = 0; i < lastChip.getChildCount(); i++) {
        if (lastChip.getChildAt(i) instanceof DeletableTextView) {
          lastChip.getChildAt(i).setId(LAST_FINALIZED_ITEM_ID);
        }
      }
    }
    if (m_onRecipientsChangedListener != null) {
      m_onRecipientsChangedListener.onRecipientRemoved(removedRecipient);
    }
  }

  /**
   * This allows the text of the TextView to be set as if it were a regular text view.
   *
   * @param text is the text to put into the edittext.
   */
  public void setText(CharSequence text) {
    m_autoCompleteTextView.setText(text);
  }

  /**
   * This allows the preloading of the contacts view with recipients that need to be finalized but
   * shouldn't result in feedback to the view (such as toasts upon finalizing a recipient).
   *
   * @param recipients These are the ordered recipients that should be finalized into the text view.
   */
  public void addRecipients(ArrayList recipients) {
    // A null list is ignored. Each element must be a Recipient, or the cast throws.
    if (recipients == null) {
      return;
    }

    for (Object recipientRaw : recipients) {
      Recipient recipient = (Recipient) recipientRaw;
      // Duplicates within the list are skipped silently.
      addRecipientWithFeedback(recipient, false /* don't show feedback */);
    }
  }

  @Override
  public void onFocusChanged(boolean gainFocus, int direction,
                             Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    if (gainFocus) {
      // Focus is forwarded to the text field and the soft keyboard is opened.
      m_autoCompleteTextView.requestFocus();
      m_inputManager.showSoftInput(m_autoCompleteTextView, 0);
    }
  }

}
