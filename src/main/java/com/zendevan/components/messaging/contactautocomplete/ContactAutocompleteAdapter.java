package com.zendevan.components.messaging.contactautocomplete;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.components.messaging.MessageBubbleView;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/** Displays recipient info within a drop down window. */
public class ContactAutocompleteAdapter extends LinearLayout {

  /**
   * A row view of the drop down. It holds the contact it was last bound to.
   */
  private TextView m_nameView = null;
  private ImageView m_typeView = null;
  private TextView m_addressView = null;
  private AutocompleteContact m_recipientData = null; // The information this is bound to
  @Inject RecipientFactory m_recipientFactory;

  /**
   * The constructor of this AutoCompleteTextView contact manager.
   * @param context from the enclosing activity, passed in automatically by the XML inflater.
   * @param attrs from the XML definition of the view, passed in automatically by the XML inflater.
   */
  public ContactAutocompleteAdapter(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews();
    // Inject dependencies here too, since rows built in code never reach onFinishInflate.
    ((ZendeVanApplication) context.getApplicationContext())
        .getApplicationComponent().injectContactAutocompleteAdapter(this);
  }

  /**
   * Bolds the portions of a string that match a given regex.
   *
   * @param string String to be bolded
   * @param pattern Regex to find substrings to bold
   * @return Spanned string with matching substrings bolded
   */
  public static Spanned highlightMatch(String string, Pattern pattern) {
    Matcher m = pattern.matcher(string);
    // $0 is the whole match, so every match is wrapped in bold tags before parsing as HTML.
    String s = m.replaceAll("<b>$0</b>");
    return Html.fromHtml(s);
  }

  /**
   * This pushes the actual data into this UI view.
   */
  public void bindRecipient(AutocompleteContact contactData, Pattern pattern) {

    // Store the recipient data so we can call it if this view is clicked
    m_recipientData = contactData;

    // Parse the address into a recipient, if possible.
    Recipient parsedContact = null;
    try {
      // Parse failures are ignored. parsedContact then stays null, and the address gets
      // highlighted.
      parsedContact = m_recipientFactory.createRecipientFromUri(null, m_recipientData.getAddress());
    } catch (Exception e) {
    }
    if (m_recipientData.getAddress() == null) {
      // Checked after the parse attempt, so a null address always ends binding with an exception.
      throw new IllegalStateException("Address is null");
    }

    // Set the contact's name and number.
    // Ensure that a null name always gets blanked out (there could have been view recycling).
    String displayName = m_recipientData.getDisplayName();
    if (displayName == null) {
      // Without this, a recycled view would keep the previous contact's name.
      displayName = "";
    }

    // Populate the values in this contact's view.  If we have a regex pattern
    // to match, highlight it in the text as well.
    if (pattern != null) {

      // Highlight the matched substrings in the text
      m_nameView.setText(highlightMatch(displayName, pattern));
      // Addresses that parse to type 0 are shown without highlighting.
      if (parsedContact != null && parsedContact.getType() == 0) {
        m_addressView.setText(m_recipientData.getAddress());
      } else {
        m_addressView.setText(highlightMatch(m_recipientData.getAddress(), pattern));
      }
    } else {
      m_nameView.setText(displayName);
      m_addressView.setText(m_recipientData.getAddress());
    }

    // Set the icon indicating the message type
    Integer recipientIcon =
        MessageBubbleView.iconForType(
            MessageBubbleView.typeFromMimeType(m_recipientData.getMimetype()), true);
    // A mime type without an icon hides the icon view.
    if (recipientIcon != null)
    {
      m_typeView.setImageResource(recipientIcon);
      m_typeView.setVisibility(VISIBLE);
    }
    else
    {
      m_typeView.setVisibility(GONE);
    }
  }

  public void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.contact_autocomplete, this, true);
    m_nameView = (TextView) findViewById(R.id.recipientName);
    m_typeView = (ImageView) findViewById(R.id.type);
    m_addressView = (TextView) findViewById(R.id.address);

    // Uses the same background an AutoCompleteTextView gets.
    setBackground(new AutoCompleteTextView(getContext()).getBackground());
  }

  public AutocompleteContact getContactAutoCompleteData() {
    return m_recipientData;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Inject dependencies.
    ZendeVanApplication application = (ZendeVanApplication) getContext().getApplicationContext();
    // Fills m_recipientFactory. bindRecipient needs it.
    application.getApplicationComponent().injectContactAutocompleteAdapter(this);
  }
}
