/*
 * Turns a SyncError stored in a Bundle into an AlertDialog and connects its buttons to a
 * SyncErrorActions callback. SyncErrorDialogFragment stores the error in its arguments under a
 * private key and builds the dialog from those arguments in onCreateDialog. It forwards retry,
 * Wi-Fi settings and cancel to the host activity, but only when that activity implements
 * SyncErrorHost. Each forwarded call carries the fragment's tag.
 */
package com.zendevan.earthmate.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zendevan.appcore.SettingsLauncher;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode;

public abstract class SyncErrorDialogHelper {
    private static final String KEY_SYNC_ERROR = "SYNC_ERROR";

    public static Dialog createDialog(Context context, Bundle bundle, final SyncErrorActions actions) {
        return SyncErrorDialogHelper.buildErrorDialog(context, bundle, actions);
    }

    /**
     * Starts from a generic dialog with a retry button and the system alert title. The message,
     * title and icon change only when the bundle holds an error with a non-null code. For example,
     * IOError replaces retry with a Wi-Fi settings button, while AuthenticationError keeps retry
     * and shows a warning icon.
     */
    public static Dialog buildErrorDialog(final Context context, Bundle bundle, final SyncErrorActions actions) {
        SyncError error = null;
        // Without the key, error stays null and the generic dialog is returned.
        if (bundle.containsKey(KEY_SYNC_ERROR)) {
            error = bundle.getParcelable(KEY_SYNC_ERROR);
        }

        // The dialog can be cancelled; in the fragment, a cancel reaches onCancel and then
        // onCancelled.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(true).setIcon(R.drawable.ic_error_outline)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actions.onRetry();
                            }
                        }
                )
                .setTitle(android.R.string.dialog_alert_title);

        if (error == null) {
            return dialogBuilder.create();
        }

        SyncErrorCode errorCode = error.getErrorCode();
        if (errorCode == null) {
            return dialogBuilder.create();
        }
        dialogBuilder.setMessage(error.getMessage(context))
                .setTitle(error.getTitle(context));

        // Customize the presentation based on the type of error.
        switch (errorCode) {
            // Both credential errors keep retry but show a warning icon; codes not listed keep the
            // default icon and retry.
            case IncorrectUsername:
            case AuthenticationError:
                dialogBuilder.setIcon(R.drawable.ic_warning);
                break;
            case IOError:
                // A second positive button replaces retry, so this dialog offers only the settings
                // action, which in the fragment also runs the retry path.
                dialogBuilder.setPositiveButton(R.string.wireless_network_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.onWifiSettings();
                    }
                });
                break;
        }

        return dialogBuilder.create();
    }

    /**
     * Implemented by the host activity; each call carries the tag of the fragment that responded.
     */
    public interface SyncErrorHost {
        void onRetryRequested(String tag);
        void onDismissRequested(String tag);
    }

    /**
     * onRetry and onWifiSettings come from the positive button; onCancelled is called from the
     * fragment's onCancel, not from a button.
     */
    public interface SyncErrorActions {
        void onRetry();
        void onWifiSettings();
        void onCancelled();
    }

    public static final class SyncErrorDialogFragment extends AppCompatDialogFragment {

        /**
         * Keeps the error in the fragment arguments, so it is kept when the fragment is recreated
         * and is read back by onCreateDialog.
         */
        public static SyncErrorDialogFragment newInstance(SyncError error) {
            SyncErrorDialogFragment frag = new SyncErrorDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_SYNC_ERROR, error);
            frag.setArguments(args);
            return frag;
        }

        /**
         * Created with the fragment, so each callback can dismiss it and look up its current
         * activity when called.
         */
        private final SyncErrorActions m_listener = new SyncErrorActions() {
            @Override public void onRetry() {
                // After dismissing, the request is dropped if the activity is null or does not
                // implement SyncErrorHost.
                dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof SyncErrorHost) {
                    ((SyncErrorHost) activity).onRetryRequested(getTag());
                }
            }

            @Override public void onWifiSettings() {
                // Runs the full retry path first, then opens the system Wi-Fi settings screen from
                // this fragment.
                onRetry();
                SettingsLauncher.launchFromFragment(SyncErrorDialogFragment.this, Settings.ACTION_WIFI_SETTINGS);
            }

            @Override public void onCancelled() {
                dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof SyncErrorHost) {
                    ((SyncErrorHost) activity).onDismissRequested(getTag());
                }
            }
        };

        @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
            return SyncErrorDialogHelper.createDialog(getActivity(), getArguments(), m_listener);
        }

        @Override public void onCancel(DialogInterface dialog) {
            // A back press or outside tap dismisses the dialog and sends onDismissRequested to the
            // host.
            super.onCancel(dialog);
            m_listener.onCancelled();
        }
    }
}
