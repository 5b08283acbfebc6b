/*
 * Shows a non-cancelable alert for a weather request error and reports the button pressed to a
 * listener, together with the location and request ids. newInstance stores the ids as strings and
 * the error type in the fragment arguments. onAttach reads them back and finds the listener
 * through a host context that implements ValueProvider. onCreateDialog builds a one-button dialog
 * for error type 2 and a two-button dialog for any other type. Choices reach the listener only
 * when both ids parsed and a listener was found; otherwise they are dropped.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.map.netlink.ValueProvider;

import java.util.UUID;

public final class WeatherErrorDialogFragment extends AppCompatDialogFragment {

    public interface ErrorChoiceListener {

        /**
         * choice is 1 for the OK button, 2 for try again and 0 for cancel.
         */
        void onErrorChoice(UUID locationId, UUID eventId, int errorType, int choice);

    }

    private static final String KEY_LOCATION_UUID = "locationUuid";

    private static final String KEY_REQUEST_UUID = "requestUuid";

    private static final String KEY_ERROR_TYPE = "errorType";

    /**
     * Set only in onAttach, and only when the host context provides an object implementing the
     * interface. If it stays null, choices are not delivered.
     */
    private ErrorChoiceListener m_listener;

    /**
     * Null if the stored string was missing or not a valid UUID, which also stops delivery.
     */
    private UUID m_locationUuid;

    private UUID m_requestUuid;

    private int m_errorType;

    public static void deliverChoice(@NonNull final WeatherErrorDialogFragment fragment, final int choice) {
        fragment.notifyListener(choice);
    }

    @NonNull
    public static WeatherErrorDialogFragment newInstance(@NonNull UUID locationUuid, @NonNull UUID requestUuid, final int errorType) {
        final Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString(KEY_LOCATION_UUID, locationUuid.toString());
        fragmentArgs.putString(KEY_REQUEST_UUID, requestUuid.toString());
        fragmentArgs.putInt(KEY_ERROR_TYPE, errorType);

        final WeatherErrorDialogFragment fragment = new WeatherErrorDialogFragment();
        fragment.setArguments(fragmentArgs);
        // Without the cancel path, the buttons are the only way out, so each exit reports a
        // choice.
        fragment.setCancelable(false); // Prevent canceling out of the dialog
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Error type 2: no location available
        if (2 == m_errorType) {
            return new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error_no_location_title)
                    .setMessage(R.string.error_no_location_body)
                    .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            deliverChoice(WeatherErrorDialogFragment.this, 1);
                            dismiss();
                        }
                    })
                    .create();
        } else {
            return new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error_no_connection_title)
                    .setMessage(R.string.error_no_connection_body)
                    .setPositiveButton(R.string.button_try_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliverChoice(WeatherErrorDialogFragment.this, 2);
                            dismiss();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliverChoice(WeatherErrorDialogFragment.this, 0);
                            dismiss();
                        }
                    })
                    .create();
        }
    }

    public final void notifyListener(final int choice) {
        // All three checks guard the call. A malformed id or a host without a listener silently
        // drops the choice.
        if ((null != m_locationUuid) && (null != m_requestUuid) && (null != m_listener)) {
            m_listener.onErrorChoice(m_locationUuid, m_requestUuid, m_errorType, choice);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ValueProvider) {
            final Object o = ((ValueProvider) context).provideValue();
            if (o instanceof ErrorChoiceListener) {
                m_listener = (ErrorChoiceListener) o;
            }
        }
        final Bundle args = getArguments();
        final String locationUuidStr = args.getString(KEY_LOCATION_UUID);
        final String eventUuidStr = args.getString(KEY_REQUEST_UUID);
        final int errorType = args.getInt(KEY_ERROR_TYPE);
        // Each id is parsed on its own. A bad string is ignored and leaves that field null.
        if (locationUuidStr != null) {
            try {
                m_locationUuid = UUID.fromString(locationUuidStr);
            } catch (final IllegalArgumentException e) {
            }
        }
        if (eventUuidStr != null) {
            try {
                m_requestUuid = UUID.fromString(eventUuidStr);
            } catch (final IllegalArgumentException e) {
            }
        }
        m_errorType = errorType;
    }

}
