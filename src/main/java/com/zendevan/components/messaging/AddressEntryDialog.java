/*
 * Shows a dialog where the user edits a recipient address, starting from a default, and hands the
 * confirmed text to an optional listener. The dialog watches its own edit field: each edit runs
 * the text through RecipientAddressParser.isValid and enables Continue only for valid input. The
 * Continue button exists only after show(), so validation before that is skipped and show() does
 * the first check. Cancel and Continue both dismiss the dialog, but only Continue reports the text
 * to the listener.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.datacore.messaging.RecipientAddressParser;

public class AddressEntryDialog extends AlertDialog implements TextWatcher {
    // convenience:
    private static final int MESSAGE_TEXT_SIZE = 14;
    private static final int PADDING_DIPS = 5;

    // ivars;
    private EditText m_addressEditText = null;
    /**
     * Null until show() runs; afterTextChanged checks for null so edits made before then don't
     * touch it.
     */
    private Button m_continueButton = null;
    private AddressCorrectedListener m_addressCorrectedListener = null;

    /**
     * Receives the field text when Continue is pressed; the text is passed as typed, not rewritten
     * by the parser.
     */
    public interface AddressCorrectedListener {
        public void onAddressConfirmed(String addr);
    }

    private final RecipientAddressParser m_recipientAddressParser;


    public AddressEntryDialog(final Context context, String defaultAddress, RecipientAddressParser recipientAddressParser) {
        super(context);
        m_recipientAddressParser = recipientAddressParser;
        // Converts the padding from density-independent units to pixels; at density 2.0 the 5
        // units become 10 pixels, and the int cast drops any fraction.
        final int paddingPixels = (int) (PADDING_DIPS * context.getResources().getDisplayMetrics().density);

        setTitle(R.string.enter_address_dialog_title);

        final TextView message = new TextView(context);
        message.setText(R.string.enter_address_dialog_message);
        message.setTextSize(MESSAGE_TEXT_SIZE);

        message.setPadding(0, 0, 0, paddingPixels);

        m_addressEditText = new EditText(context);
        // The default text is set before this dialog registers as watcher, so it triggers no
        // validation here; show() validates it instead.
        m_addressEditText.setText(defaultAddress);
        m_addressEditText.addTextChangedListener(this);
        // Asks the soft keyboard for a phone-number layout.
        m_addressEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        final LinearLayout layout = new LinearLayout(context);
        layout.addView(message);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(m_addressEditText);
        layout.setPadding(paddingPixels, 0, paddingPixels, 0);
        setView(layout);

        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                dismiss();
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                // The listener field is read at click time, so setListener may be called any time
                // before Continue is pressed; with no listener the dialog just closes.
                if (m_addressCorrectedListener != null) {
                    m_addressCorrectedListener.onAddressConfirmed(m_addressEditText.getText().toString());
                }
                dismiss();
            }
        });
    }

    public void setListener(AddressCorrectedListener addressCorrectedListener) {
        m_addressCorrectedListener = addressCorrectedListener;
    }

    @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override public void afterTextChanged(Editable txt) {
        if (m_continueButton != null) {
            m_continueButton.setEnabled(m_recipientAddressParser.isValid(txt));
        }
    }

    /**
     * Buttons added with setButton exist only once the dialog is shown, so the button is fetched
     * here. Continue starts enabled only if the current text, such as the default address,
     * passes validation.
     */
    @Override public void show() {
        super.show();
        m_continueButton = getButton(BUTTON_POSITIVE);
        m_continueButton.setEnabled(m_recipientAddressParser.isValid(m_addressEditText.getText()));
    }
}
