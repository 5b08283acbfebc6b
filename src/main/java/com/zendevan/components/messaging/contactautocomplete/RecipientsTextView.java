package com.zendevan.components.messaging.contactautocomplete;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.components.messaging.AddressEntryDialog;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

import java.util.ArrayList;
import java.util.Objects;

import javax.inject.Inject;

/** An autocomplete view for entering in recipients from the contact list or freehand. */
public class RecipientsTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView
    implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

  /**
   * Static access lets the anonymous dialog listener reset the flag.
   */
  public static void setShowFixSmsDialog(RecipientsTextView recipientsTextView, boolean b) {
    recipientsTextView.m_showFixSMSDialog = b;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only Done hides the keyboard. Returning false lets default handling continue.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    return false;
  }

  public class RecipientTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // If user types a comma, commit recipient.
    @Override
    public void afterTextChanged(Editable s) {
      // Any text change re-enables the fix-SMS dialog.
      m_showFixSMSDialog = true;
      String newText = s.toString();

      if (newText.length() == 0) {
        return;
      }

      // setText below and in commitRecipient would re-enter this method, so the watcher is
      // detached until the edit is done.
      removeTextChangedListener(this);

      // If the user enters a separator before any text, drop it
      if (newText.charAt(0) == ',' || newText.charAt(0) == ';') {
        // Removes only one leading separator per pass.
        RecipientsTextView.this.setText(newText.substring(1));
      }
      // If the user has entered a separator, commit the text before it as a recipient
      else if (newText.contains(",") || newText.contains(";")) {
        String[] recipientsText;
        // Comma wins when both separators are present. For example, "a;b,c" commits "a;b" and "c".
        if (newText.contains(",")) {
          recipientsText = newText.split(",");
        } else {
          recipientsText = newText.split(";");
        }
        for (String part : recipientsText) {
          String recipientText = part.trim();
          if (recipientText.length() > 0) {
            commitRecipient(null, recipientText, null);
          }
        }
      }
      addTextChangedListener(this);
    }
  }

  /**
   * This default selects the fix-SMS dialog and the contact-details string selects the details
   * dialog. Any other value shows no dialog.
   */
  String errorTypeDialog = getContext().getString(R.string.app_name_earthmate);

  ContactAutocompleteAdapter2 adapter = null;

  private static final ArrayList<Integer> ms_finalizerKeyCodes = new ArrayList<>();
  private boolean m_showFixSMSDialog = true;

  static {
    // Comma, semicolon and Enter commit the typed text instead of being typed.
    ms_finalizerKeyCodes.add(KeyEvent.KEYCODE_COMMA);
    ms_finalizerKeyCodes.add(KeyEvent.KEYCODE_SEMICOLON);
    ms_finalizerKeyCodes.add(KeyEvent.KEYCODE_ENTER);
  }

  /**
   * Access to digest sms messages so we can auto-correct malformed ones.
   */
  @Inject RecipientAddressParser m_recipientAddressParser;

  /**
   * A factory that will be used to create the recipients.
   */
  @Inject RecipientFactory m_recipientFactory;

  /**
   * The last address that failed to parse, so the error is only shown once for it.
   */
  private String m_lastBadAddress = null;

  /**
   * A list of listeners so that we can be informed of when items in the autocomplete is committed
   * in a certain way.
   */
  private final ArrayList<RecipientSelectionListener> m_finalizedListeners =
      new ArrayList<RecipientSelectionListener>();

  /**
   * The class constructor.
   *
   * @param context is passed in from the onCreate procedure of the activity or
   * fragment being used
   * @param attrs additional XML attributes set by the inflation of the layout.
   */
  public RecipientsTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    //Populate the adapter portion of this dropdown autocomplete textview
    adapter = new ContactAutocompleteAdapter2(context);
    // The adapter's views must be ContactAutocompleteAdapter instances, because onItemClick casts
    // them.
    setAdapter(adapter);

    //This is the textwatcher for this autocomplete textview
    addTextChangedListener(new RecipientTextWatcher());
    // Suggestions appear after one typed character.
    setThreshold(1);

    //When the use clicks an item in the dropdown, we want to respond and finalize
    //that dropdown choice into a recipient
    setOnItemClickListener(this);
    setOnEditorActionListener(this);
  }

  /** Registers a new recipient listener. */
  public void addFinalizedListener(RecipientSelectionListener recipientSelectionListener) {
    m_finalizedListeners.add(recipientSelectionListener);
  }

  /**
   * This is called when the user selects a dropdown item or texts in a comma then push out the
   * recipient. It converts the text into a contact object that gets passed to all listeners of
   * the 'finalized' method.
   *
   * @param contactUri is the contact URI of the recipient, or null if user freehanded it.
   * @param address is the address to send the message to, or null to use the entered text.
   * @param label is the label of the recipient, used as the title of the contact details dialog.
   */
  public boolean commitRecipient(Uri contactUri, String address,
                                 String label) {
    if (address == null) {
      final String addressRaw = getText().toString().trim();
      if (addressRaw.length() == 0) {
        // An empty field counts as a successful commit with nothing added.
        return true;
      }
      address = addressRaw;
      // Typed text never carries a contact URI.
      contactUri = null;
    }
    Recipient recipient;
    try {
      // The factory is injected in onFinishInflate and is null until then.
      recipient = m_recipientFactory.createRecipientFromUri(contactUri, address);
    } catch (Recipient.InvalidSmsFormatException invalidSmsFormatException) {

      // Offer to correct the malformed SMS address
      if (m_showFixSMSDialog && Objects.equals(getErrorTypeDialog(), getContext().getString(R.string.app_name_earthmate))) {
        // The dialog is offered only while m_showFixSMSDialog is set and the dialog type is the
        // default.
        AddressEntryDialog dialog =
            new AddressEntryDialog(getContext(), address, m_recipientAddressParser);
        dialog.setListener(new AddressEntryDialog.AddressCorrectedListener() {

          @Override
          public void onAddressConfirmed(String newAddress) {
            // Commit the corrected address
            commitRecipient(null, newAddress, null);
            // Clear the edit text
            setText("");
            // Re-enables the dialog after a confirmed correction.
            RecipientsTextView.setShowFixSmsDialog(RecipientsTextView.this, true);
          }
        });

        dialog.show();
        // setText runs the watcher, which sets m_showFixSMSDialog back to true. The flag must
        // therefore be cleared after this line, not before.
        setText("");
        // Prevent the dialog from showing anew
        m_showFixSMSDialog = false;

      } else if (Objects.equals(getErrorTypeDialog(), getContext().getString(R.string.error_dialog_type_contact_details))) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(label);
        View dialogView = View.inflate(getContext(), R.layout.dialog_contact_details, null);
        builder.setView(dialogView);
        TextView titleNumber = (TextView) dialogView.findViewById(R.id.contact_label);
        titleNumber.setText(address);
        AlertDialog addressDialog = builder.create();
        addressDialog.show();
        setText("");

      }
      // An invalid SMS format always returns false, whichever dialog, if any, was shown.
      return false;
    } catch (Exception undefinedErrorException) {
      // Other failures keep the address in the field. The toast shows once per distinct address,
      // compared ignoring case.
      setText(address);
      if (m_lastBadAddress == null
          || !m_lastBadAddress.equalsIgnoreCase(address)) {

        m_lastBadAddress = address;
        Toast.makeText(getContext(), R.string.error_invalid_number,
                       Toast.LENGTH_SHORT).show();
      }
      return false;
    }
    // Listeners are notified in registration order, and null entries are skipped.
    for (RecipientSelectionListener listener : m_finalizedListeners) {
      if (listener != null) {
        listener.onRecipientSelected(recipient);
      }
    }
    setText("");
    this.invalidate();
    return true;
  }

  public String getErrorTypeDialog() {
    return errorTypeDialog;
  }

  /**
   * This is just like the parent method, except that the finalizer keys commit the entered text
   * via the 'commitRecipient' method.
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // The key is consumed even when the commit fails, so the separator never reaches the field.
    if (event.getMetaState() == 0
        && ms_finalizerKeyCodes.contains(keyCode)) {
      commitRecipient(null, null, null);
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * This is called when the user selects a dropdown item instead of freehanding a contact address
   * and pushes it out as a recipient.
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    AutocompleteContact contactSelected = null;
    if (view == null) {
      // Without a clicked view, a view is built through the adapter to read the bound contact.
      contactSelected = ((ContactAutocompleteAdapter) ((ArrayAdapter) getAdapter()).getView(position,
                                                             null, parent))
                .getContactAutoCompleteData();
    } else {
      contactSelected = ((ContactAutocompleteAdapter) view)
          .getContactAutoCompleteData();
    }

    if(contactSelected != null) {
      commitRecipient(contactSelected.getLookupUri(), contactSelected.getAddress(),
                      contactSelected.getDisplayName());
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Inject dependencies.
    ZendeVanApplication application = (ZendeVanApplication) getContext().getApplicationContext();
    // Fills m_recipientAddressParser and m_recipientFactory.
    application.getApplicationComponent().injectRecipientsTextView(this);
  }

  @Override
  public void onFocusChanged(boolean gainFocus, int direction,
                             Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    // Losing focus commits any typed text.
    if (!gainFocus) {
      // Commit any entered text when focus leaves
      commitRecipient(null, null, null);
    }
  }

  public void setErrorTypeDialog(String error) {
    errorTypeDialog = error;
  }

  /**
   * Replaces the suggestions shown in the drop down.
   */
  public void setRecipients(ArrayList<AutocompleteContact> entries) {
    adapter.setItems(entries);
  }
}
