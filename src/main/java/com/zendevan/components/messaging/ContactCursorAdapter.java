/*
 * Fills each row of a contact drop-down from a cursor. newView inflates the row layout, and
 * bindView writes the display name. bindView then maps the row's MIME type to an address type
 * through MessageBubbleView and shows either a text label or an icon for it. The cursor must carry
 * the display-name and MIME-type columns, because both are read with getColumnIndexOrThrow.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Contact cursor adapter is an adapter that uses a cursor to display a contact's display name together with
 * either an account label or an icon for the contact's address type (derived from the MIME type).
 */
public class ContactCursorAdapter extends CursorAdapter {

    public ContactCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView contactName = (TextView) view.findViewById(R.id.name);
        contactName.setText(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
        ImageView mimeTypeIcon = (ImageView) view.findViewById(R.id.mimetype_photo);
        TextView accountLabel = (TextView) view.findViewById(R.id.account_name);

        // A null type means MessageBubbleView did not recognise the MIME type; in that case both
        // the label and the icon are hidden and only the name shows.
        Integer addressType = MessageBubbleView.typeFromMimeType(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)));
        if (addressType != null) {
            // Supported account types get a text label instead of an icon, so exactly one of the
            // two views is visible for any recognised type.
            if (MessageBubbleView.supportedAccountTypes().contains(addressType)) {
                mimeTypeIcon.setVisibility(View.GONE);
                accountLabel.setVisibility(View.VISIBLE);
                accountLabel.setText(MessageBubbleView.accountTypeName(addressType));
            } else {
                accountLabel.setVisibility(View.GONE);
                mimeTypeIcon.setVisibility(View.VISIBLE);
                Integer bitmapId = MessageBubbleView.iconForType(addressType, true);

                // When no icon is known for the type, the image view is still shown and keeps any
                // image set on it earlier, since row views are reused across bindView calls.
                if (bitmapId != null) {
                    mimeTypeIcon.setImageResource(bitmapId);
                }
            }
        } else {
            accountLabel.setVisibility(View.GONE);
            mimeTypeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Passing the parent with false applies the list's layout params without attaching the
        // row, which the adapter framework does itself.
        return LayoutInflater.from(context).inflate(R.layout.msg_send_dropdown_row, viewGroup, false);
    }
}
