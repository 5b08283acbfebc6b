/*
 * Lets the user pick a contact address and returns it to the caller. onCreate opens the system
 * contact picker, and the picked contact's URI feeds a ContactRecipientDialog that lists its
 * addresses from ContactUtils. Choosing a row returns the contact lookup URI, address, MIME type
 * and display name as extras with RESULT_OK. Cancelling the dialog reopens the picker, while
 * backing out of the picker finishes the activity.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendevan.appcore.ListDialog;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.systemcontacts.ContactUtils;

public class RecipientSelectorActivity extends BaseNavDrawerActivity implements ListDialog.ItemSelectedListener, DialogInterface.OnCancelListener
{
    public static final String MIME_TYPE_EXTRA_KEY = "mime_type";
    public static final String ADDRESS_EXTRA_KEY = "address";
    public static final String DISPLAY_NAME_EXTRA_KEY = "display_name";
    public static final String CONTACT_URI_EXTRA_KEY = "contactURI";

    /**
     * Identifies the picker result in onActivityResult; onCreate and onCancel both start the
     * picker with it.
     */
    private static final int PICK_REQUEST_CODE = 1;
    /**
     * Title padding in dp and text size in sp, converted in setupListView.
     */
    public static final int TITLE_HORIZONTAL_PADDING_IN_DP = 20;
    public static final int TITLE_VERTICAL_PADDING_IN_DP = 10;
    public static final Float TITLE_TEXT_SIZE = 18.0f;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the picker is backed out, finishes without setting a result, so
        // the caller sees RESULT_CANCELED.
        if (data == null)
        {
            finish();
        }
        else if (requestCode == PICK_REQUEST_CODE)
        {
            final Uri contactURI = data.getData();
            // The dialog reports back through this activity: a row choice goes to onItemSelected
            // and a cancel to onCancel.
            final ContactRecipientDialog dialog = new ContactRecipientDialog(this, contactURI);
            dialog.setItemSelectedListener(this);
            dialog.setOnCancelListener(this);
            dialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling the address dialog restarts the picker rather than finishing, so the user can
        // choose another contact.
        final Intent contactsIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        startActivityForResult(contactsIntent, PICK_REQUEST_CODE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent contactsIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        startActivityForResult(contactsIntent, PICK_REQUEST_CODE);
    }

    @Override
    public void onItemSelected(final Dialog dialog, final View view, final Object cursorObject) {
        // The cursor arrives positioned on the chosen row; getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is missing from the query.
        final Cursor cursor = (Cursor)cursorObject;
        final long contactID = cursor.getLong(cursor.getColumnIndexOrThrow(Phone.CONTACT_ID));
        final String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(Phone.LOOKUP_KEY));

        final String address = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));
        final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(Phone.MIMETYPE));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME));

        // Builds a lookup URI from the ID and lookup key and passes it on as a string extra.
        final Uri contactUri = Contacts.getLookupUri(contactID, lookupKey);

        final Intent result = new Intent();
        result.putExtra(CONTACT_URI_EXTRA_KEY, contactUri.toString());
        result.putExtra(ADDRESS_EXTRA_KEY, address);
        result.putExtra(MIME_TYPE_EXTRA_KEY, mimeType);
        result.putExtra(DISPLAY_NAME_EXTRA_KEY, name);

        setResult(RESULT_OK, result);
        finish();
    }

    public static class ContactRecipientDialog extends ListDialog implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener
    {
        /**
         * Opened in show and owned by the dialog: it backs the list adapter and is closed in
         * dismiss.
         */
        private Cursor m_recipients = null;
        private int m_backgroundColor = Color.WHITE;
        private Uri m_contactUri;

        public ContactRecipientDialog(final Context context, final Uri contactUri)
        {
            super(context);
            m_contactUri = contactUri;
        }

        private void setupListView()
        {
            final TextView view = new TextView(this.getContext());
            view.setSingleLine(false);
            view.setGravity(Gravity.START);
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
            view.setTypeface(null, Typeface.BOLD);

            // Converts dp to pixels with rounding: at density 2.0, 10 dp gives 20.5 and so 20 px,
            // and 20 dp gives 40.5 and so 40 px.
            final float scale = getContext().getResources().getDisplayMetrics().density;
            final int vertPad_px = (int) (TITLE_VERTICAL_PADDING_IN_DP * scale + 0.5f);
            final int horizPad_px = (int) (TITLE_HORIZONTAL_PADDING_IN_DP * scale + 0.5f);
            view.setPadding(horizPad_px, vertPad_px, horizPad_px, 0);

            setCustomTitle(view);

            // Depends on show having moved the cursor to its first row, since the title reads the
            // display name from the current row.
            if (m_recipients.getCount() > 0)
            {
                view.setText(m_recipients.getString(m_recipients.getColumnIndexOrThrow(Phone.DISPLAY_NAME)));
                setListAdapter(new ContactCursorAdapter(this.getContext(), m_recipients, 0));
                getListView().setDivider(this.getContext().getResources().getDrawable(R.drawable.list_divider_gray));
                getListView().setDividerHeight((int) this.getContext().getResources().getDimension(R.dimen.dividerThickness));
            }
            else
            {
                // With no addresses, a message and an OK button replace the list; OK calls cancel,
                // which reaches the activity's onCancel and reopens the picker.
                this.setMessage(this.getContext().getString(R.string.no_recipient_selected));
                this.setButton(BUTTON_NEUTRAL, this.getContext().getString(R.string.ok), this);
            }
        }

        @Override
        public void dismiss()
        {
            super.dismiss();
            // The cursor is null when loading it failed, so the close is guarded.
            if (m_recipients != null)
            {
                m_recipients.close();
            }
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which)
        {
            cancel();
        }

        @Override
        public void show()
        {
            try
            {
                // The cursor is loaded and moved to its first row before setupListView reads from
                // it.
                m_recipients = ContactUtils.getContactAddresses(this.getContext(), m_contactUri);
                m_recipients.moveToFirst();
            }
            catch (SecurityException ex)
            {
                // A SecurityException, thrown when contacts cannot be read, dismisses the dialog
                // without showing it.
                dismiss();
                return;
            }
            setupListView();
            super.show();
        }
    }
}
