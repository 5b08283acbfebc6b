package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.t_2;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;

/**
 * A fragment which displays a team member's name and a button which will
 * send a text message.
 */


public class TeamMemberDetailsDialogFragment extends t_2 {

    private static final String KEY_ADDRESS = "address";
    private static final String KEY_DISPLAY_NAME = "displayName";

    /**
     * Null arguments are left out of the bundle rather than stored as null, so the reader sees
     * them as absent.
     */
    public static TeamMemberDetailsDialogFragment newInstance(String address, String name) {

        Bundle args = new Bundle();

        if (address != null) {
            args.putString(KEY_ADDRESS, address);
        }

        if (name != null) {
            args.putString(KEY_DISPLAY_NAME, name);
        }

        TeamMemberDetailsDialogFragment teamMemberDialog = new TeamMemberDetailsDialogFragment();

        teamMemberDialog.F1(args);

        return teamMemberDialog;
    }

    /**
     * Filled by the application component's inject call. Package-private so
     * TeamMemberDialogInjector can set it.
     */
    IntentFactory m_activityIntents;

    private String m_address;

    @Override
    public void t0(Context context) {
        super.t0(context);

        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public Dialog Z1(Bundle savedInstanceState) {

        m_address = r().getString(KEY_ADDRESS);

        // A missing name falls back to the unknown string.
        String title = r().getString(KEY_DISPLAY_NAME, W(R.string.unknown));

        String message = X(R.string.team_dialog_details_prompt_format, title);

        androidx.appcompat.app.d_2.a_2 dialog = new androidx.appcompat.app.d_2.a_2(n()).j(message)
                                                                          .d(true);

        // Without an address there is no one to message, so no send button is shown.
        if (null != m_address) {
            dialog.m(R.string.team_dialog_details_send, m_sendClicked);
        }

        return dialog.a();

    }

    /**
     * Initialized at construction, so it exists before the dialog is built. It re-checks the
     * address before opening the conversation.
     */
    private final DialogInterface.OnClickListener m_sendClicked = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (null != m_address) {
                Intent intent = m_activityIntents.openConversation(MessageConfiguration.builder()
                                                                                       .address(m_address)
                                                                                       .build());

                N1(intent);
            }
        }
    };

}
