/*
 * Shows a non-cancelable confirmation dialog with a start-transfer button and a cancel button, and
 * tells a listener supplied by the host when the user confirms. newInstance packs the request type
 * and an optional received time into the arguments. onAttach reads them back and takes the
 * listener and the time formatter from the host context, and onCreateDialog then builds the view
 * from the request type. Between onStart and onStop a main-thread handler runs a task that
 * rewrites the message; only request type 1 repeats it every second.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.appcore.TimeFormatter;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.components.util.FontScaleUtils;

import java.util.concurrent.TimeUnit;

public final class ConfirmationDialogFragment extends AppCompatDialogFragment {
    private static final int CONFIRMATION_REQUEST_TYPE_DEFAULT = 0;
    private static final String CONFIRMATION_REQUEST_TYPE = "confirmationRequestType";
    private static final String RECEIVED_UPDATE_TIME = "receivedUpdateTime";
    /**
     * Null when no received time was passed; while it is null the refresh task leaves the message
     * alone.
     */
    private Long m_receivedUpdateTimeMs;
    private ConfirmationListener m_listener;
    private @Nullable
    TimeFormatter m_elapsedTimeFormattingProvider;
    /**
     * Read from the arguments in onAttach, so it holds 0 until then; onCreateDialog depends on it,
     * which works because a fragment is attached before its dialog is created.
     */
    private int m_confirmationType;
    /**
     * Bound to the main looper so the posted task can touch views; onStop clears every pending
     * message on it.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * Sets the dialog message once a received time and a formatter are available; for request type 1 it
     * reschedules itself every second.
     */
    private final Runnable m_refreshTimeDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (requireDialog() != null && m_receivedUpdateTimeMs != null && m_elapsedTimeFormattingProvider != null) {
                ((TextView) requireDialog().findViewById(R.id.dialogMessage)).setText(R.string.weatherDialogRefreshMessage);
            }

            if ((1 == m_confirmationType)) {
                m_handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
            }
        }
    };

    public ConfirmationDialogFragment() {
    }

    /**
     * The received time is stored only when it is non-null, so onAttach can tell "no time" from
     * any numeric value by whether the key is present. Example: newInstance(1, null) gives
     * arguments that hold only the type key.
     */
    public static ConfirmationDialogFragment newInstance(final int confirmationRequestType, final @Nullable
    Long receivedUpdateTimeEpochMsUtc) {
        final Bundle args = new Bundle();
        args.putInt(CONFIRMATION_REQUEST_TYPE, confirmationRequestType);
        if (null != receivedUpdateTimeEpochMsUtc) {
            args.putLong(RECEIVED_UPDATE_TIME, receivedUpdateTimeEpochMsUtc);
        }

        final ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // Type 1 swaps in the open-connection title and leaves the message as the layout has it;
        // any other type keeps the default title and sets the weather message.
        int titleId = R.string.weatherDialogTitle;
        int descriptionId = 0;
        if (1 == m_confirmationType) {
            titleId = R.string.weatherOpenConnectionDialogTitle;
        } else {
            descriptionId = R.string.weatherDialogMessage;
        }

        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_fragment_weather);
        // With cancelable off, back presses and outside taps don't close the dialog; only the two
        // buttons dismiss it.
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();
        // The window may be null; when present, it is widened to the full screen width and its
        // height follows the content.
        if (null != window) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        // The description is only set when the request type has one.
        final TextView headerTitle = dialog.findViewById(R.id.dialogTitle);
        headerTitle.setText(getString(titleId));
        final TextView headerDescription = dialog.findViewById(R.id.dialogMessage);
        if (0 != descriptionId) {
            headerDescription.setText(getString(descriptionId));
        }
        final Button yesButton = dialog.findViewById(R.id.button_ok);
        yesButton.setText(getString(R.string.startTransferringLabel));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // m_listener is assigned in onAttach only when the host's provided value
                // implements ConfirmationListener; the listener runs before the dialog is
                // dismissed.
                ConfirmationDialogFragment.this.m_listener.onConfirm();
                dialog.dismiss();
            }
        });
        final Button noButton = dialog.findViewById(R.id.button_cancel);
        noButton.setText(R.string.cancel_uppercase);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        final LinearLayout linearLayout = dialog.findViewById(R.id.linearLayout);
        // With extra-large font the two buttons are stacked vertically; otherwise they sit side by
        // side.
        if (FontScaleUtils.isExtraLargeFont(requireContext())) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every callback and message on this handler, which stops the
        // repeating refresh while the fragment is not visible; onStart posts it again.
        m_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting instead of running directly means the first refresh happens after the current
        // main-thread work finishes.
        m_handler.post(m_refreshTimeDisplayRunnable);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        final Bundle arguments = getArguments();
        if (null != arguments) {
            // Checking for the key keeps getLong's default of 0 from being taken as a real time.
            if (arguments.containsKey(RECEIVED_UPDATE_TIME)) {
                m_receivedUpdateTimeMs = arguments.getLong(RECEIVED_UPDATE_TIME);
            }

            // A missing type key falls back to 0, the default request type.
            m_confirmationType = arguments.getInt(CONFIRMATION_REQUEST_TYPE, CONFIRMATION_REQUEST_TYPE_DEFAULT);
        }

        // The listener comes indirectly: the host must be a ValueProvider whose provided value
        // implements ConfirmationListener; otherwise m_listener keeps its earlier value.
        if (context instanceof ValueProvider) {
            final Object attachedListener = ((ValueProvider) context).provideValue();
            if (attachedListener instanceof ConfirmationListener) {
                m_listener = (ConfirmationListener) attachedListener;
            }
        }

        // The host context itself serves as the formatter when it implements TimeFormatter.
        if (context instanceof TimeFormatter) {
            m_elapsedTimeFormattingProvider = (TimeFormatter) context;
        }
    }

    /**
     * Implemented by the value the host hands out through ValueProvider; called once for each
     * press of the confirm button.
     */
    public interface ConfirmationListener {
        void onConfirm();
    }
}
