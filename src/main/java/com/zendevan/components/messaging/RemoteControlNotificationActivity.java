/*
 * Shows a one-off notice for a remote control short code and closes once the user acknowledges it.
 * onCreate passes the shortCode extra to showDialogForCode, which maps codes 5 to 8 to four dialog
 * ids. showDialog then has onCreateDialog build the matching alert, and its OK button finishes the
 * activity. A code outside 5 to 8 shows no dialog and leaves the activity open.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zendevan.appcore.DialogFactory;
import com.zendevan.appcore.SettingsLauncher;

public class RemoteControlNotificationActivity extends AppCompatActivity
{
    private static final int DIALOG_TRACKING_ON = 1;
    private static final int DIALOG_TRACKING_OFF = 2;
    private static final int DIALOG_TRACKING_INTERVAL = 3;
    private static final int DIALOG_LOCATE_REQUEST = 4;

    public static final String EXTRA_SHORT_CODE = "shortCode";
    public static final String EXTRA_TRACKING_DELAYED = "trackingDelayed";

    @Override
    public void onCreate(final Bundle savedInstanceBundle)
    {
        super.onCreate(savedInstanceBundle);
        // Either the Intent or its extras may be absent; without the shortCode key no dialog is
        // shown.
        final Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_SHORT_CODE))
        {
            showDialogForCode(extras.getInt(EXTRA_SHORT_CODE));
        }
    }

    public final void showDialogForCode(final int shortCode)
    {
        // Codes other than 5, 6, 7 and 8 fall through with no dialog.
        switch (shortCode)
        {
            case 5:
                showDialog(DIALOG_TRACKING_ON);
                break;

            case 6:
                showDialog(DIALOG_TRACKING_OFF);
                break;

            case 7:
                showDialog(DIALOG_TRACKING_INTERVAL);
                break;

            case 8:
                showDialog(DIALOG_LOCATE_REQUEST);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(final int id)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One shared listener: the OK button of each notice finishes the activity.
        final DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which)
            {
                finish();
            }
        };

        switch (id)
        {
            case DIALOG_TRACKING_ON:
                return builder.setTitle(R.string.start_tracking)
                        .setMessage(R.string.tracking_will_be_started)
                        .setPositiveButton(R.string.ok, onDialogClickListener)
                        .create();

            case DIALOG_TRACKING_OFF:
                return builder.setTitle(R.string.stop_tracking)
                        .setMessage(R.string.tracking_will_be_stopped)
                        .setPositiveButton(R.string.ok, onDialogClickListener)
                        .create();

            case DIALOG_TRACKING_INTERVAL:
                return builder.setTitle(R.string.set_tracking_interval)
                        .setMessage(R.string.tracking_interval_will_be_changed)
                        .setPositiveButton(R.string.ok, onDialogClickListener)
                        .create();

            case DIALOG_LOCATE_REQUEST:
                return builder.setTitle(R.string.locate_request)
                        .setMessage(R.string.location_request_sent_immediately)
                        .setPositiveButton(R.string.ok, onDialogClickListener)
                        .create();

            // Id 1001 is a choice dialog: choice 0 opens the system location source settings with
            // request code 5, any other choice cancels, and every dismissal finishes the activity.
            case 1001: {
                final Dialog dialog = DialogFactory.createChoiceDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        if (which != 0) {
                            dialogInterface.cancel();
                        } else {
                            SettingsLauncher.launchForResult(RemoteControlNotificationActivity.this,
                                                                   Settings.ACTION_LOCATION_SOURCE_SETTINGS, 5);
                        }
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });

                return dialog;
            }

            default:
                break;
        }

        // An unknown id gets an empty alert from the builder.
        return builder.create();
    }
}
