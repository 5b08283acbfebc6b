/*
 * Shows a prompt naming a team member and, when an address is known, a send button that opens the
 * new-message screen for that address. newInstance packs the address and name into the fragment
 * arguments. onAttach injects the IntentFactory through the application component, and
 * onCreateDialog reads the arguments back to build an AlertDialog. The injection in onAttach has
 * to happen before any click, because the send listener uses the injected factory.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;

/**
 * A fragment which displays a team member's name and a button which will
 * send a text message.
 */


public class TeamMemberDetailsDialogFragment extends AppCompatDialogFragment {

    private static final String KEY_ADDRESS = "address";
    private static final String KEY_DISPLAY_NAME = "displayName";

    public static TeamMemberDetailsDialogFragment newInstance(String address, String name) {

        // Null values are left out of the bundle, so onCreateDialog finds no address and uses the
        // unknown-name fallback.
        Bundle args = new Bundle();

        if (address != null) {
            args.putString(KEY_ADDRESS, address);
        }

        if (name != null) {
            args.putString(KEY_DISPLAY_NAME, name);
        }

        TeamMemberDetailsDialogFragment teamMemberDialog = new TeamMemberDetailsDialogFragment();

        teamMemberDialog.setArguments(args);

        return teamMemberDialog;
    }

    /**
     * Package-visible so TeamMemberDialogInjector can assign it; null until onAttach runs the
     * injection.
     */
    IntentFactory m_activityIntents;

    private String m_address;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        m_address = getArguments().getString(KEY_ADDRESS);

        String title = getArguments().getString(KEY_DISPLAY_NAME, getString(R.string.unknown));

        String message = getString(R.string.team_dialog_details_prompt_format, title);

        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setMessage(message)
                                                                          .setCancelable(true);

        // Without an address there is no recipient, so the dialog offers no send button.
        if (null != m_address) {
            dialog.setPositiveButton(R.string.team_dialog_details_send, m_sendClicked);
        }

        return dialog.create();

    }

    private final DialogInterface.OnClickListener m_sendClicked = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Repeats the address check at click time; m_address is set in onCreateDialog before
            // the button can exist.
            if (null != m_address) {
                Intent intent = m_activityIntents.openNewMessage(MessageConfiguration.builder()
                                                                                       .setAddress(m_address)
                                                                                       .build());

                startActivity(intent);
            }
        }
    };

}
