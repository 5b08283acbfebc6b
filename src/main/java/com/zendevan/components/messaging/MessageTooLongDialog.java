/*
 * Builds an alert telling the user how many bytes a message is over its limit. newInstance stores
 * that count in the fragment arguments, which survive recreation, and onCreateDialog reads it back
 * to build the dialog.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class MessageTooLongDialog extends AppCompatDialogFragment {
    private static final String NUM_BYTES_TOO_LONG = "numBytesTooLong";

    public static MessageTooLongDialog newInstance(final int numBytesTooLong) {
        final Bundle arguments = new Bundle();
        arguments.putInt(NUM_BYTES_TOO_LONG, numBytesTooLong);

        final MessageTooLongDialog instance = new MessageTooLongDialog();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceBundle) {
        // The count is passed twice to getQuantityString: once to choose the plural form and once
        // as the format argument, so 1 and 5 get different wording.
        final int numBytesTooLong = requireArguments().getInt(NUM_BYTES_TOO_LONG);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.message_too_long)
                .setMessage(requireContext().getResources().getQuantityString(R.plurals.message_exceeds_limit_by, numBytesTooLong, numBytesTooLong))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
