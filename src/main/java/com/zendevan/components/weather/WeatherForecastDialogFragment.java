/*
 * Shows a non-cancelable dialog about pending forecasts in one of two text variants, chosen by a
 * warning type, with a continue button and a cancel button. newInstance packs the warning type and
 * the three id and name sets into the arguments bundle, and onCreateDialog reads them back through
 * restoreArguments before building the view. onAttach injects the ServiceIntentFactory that both
 * buttons use to start services, and it picks up an optional cleared listener from the host. The
 * positive button asks a service to ignore the timeout for the forecast ids. The negative button
 * cancels by location ids and then notifies the listener.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.ZendeVanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * A dialog that warns about outstanding forecasts and lets the user keep waiting or cancel them.
 */
public class WeatherForecastDialogFragment extends AppCompatDialogFragment {
    /**
     * newInstance and restoreArguments must use the same keys; the three list keys are written and
     * read only as a group.
     */
    private static final String KEY_FORECAST_UUIDS = "FORECAST_UUIDS";
    private static final String KEY_LOCATION_NAMES = "LOCATION_NAMES";
    private static final String KEY_LOCATION_UUIDS = "LOCATION_UUIDS";
    private static final String KEY_WARNING_TYPE = "warningType";

    private OnForecastsClearedListener m_listener;
    ServiceIntentFactory m_serviceIntents;
    /**
     * Starts as three empty sets, so the dialog still builds, with a count of 0, when the
     * arguments are missing or incomplete.
     */
    private UnreadForecasts.ForecastsInfo m_forecastsInfo = new UnreadForecasts.ForecastsInfo(Collections.emptySet(),
            Collections.emptySet(), Collections.emptySet());
    /**
     * restoreArguments stores only 0 or 1 here; 0 selects the link-loss texts and 1 the time-lost
     * texts.
     */
    private int m_warningType;

    public interface OnForecastsClearedListener {
        void onCleared();
    }

    /**
     * The sets are copied into ArrayLists because a Bundle stores string lists, not sets; list
     * order is whatever order the set iterates in.
     */
    public static WeatherForecastDialogFragment newInstance(int warningType, UnreadForecasts.ForecastsInfo forecastsInfo,
                                                            WeatherScreenListener listener) {
        Bundle args = new Bundle();
        args.putInt(KEY_WARNING_TYPE, warningType);
        args.putStringArrayList(KEY_FORECAST_UUIDS, new ArrayList<>(forecastsInfo.getForecastUuids()));
        args.putStringArrayList(KEY_LOCATION_NAMES, new ArrayList<>(forecastsInfo.getLocationNames()));
        args.putStringArrayList(KEY_LOCATION_UUIDS, new ArrayList<>(forecastsInfo.getLocationUuids()));

        WeatherForecastDialogFragment dialog = new WeatherForecastDialogFragment();
        dialog.setArguments(args);
        // Non-cancelable on the fragment as well as on the Dialog below, so neither back press nor
        // an outside touch dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        restoreArguments();

        String contentText;
        int title;
        int postivieButtonText;
        // Counts distinct location ids, not forecast ids, to pick the plural form; for example,
        // three forecasts for two locations give a count of 2.
        int forecastCount = m_forecastsInfo.getLocationUuids().size();

        if (m_warningType == 0) {
            // getQuantityString without format arguments returns the chosen plural text
            // unformatted, so the count selects the wording but is not inserted into it.
            contentText = getResources().getQuantityString(R.plurals.weather_linkloss_dialog_message, forecastCount);
            title = R.string.weather_linkloss_dialog_title;
            postivieButtonText = R.string.dialog_button_ok;
        } else {
            contentText = getResources().getQuantityString(R.plurals.weather_timelost_dialog_message, forecastCount);
            title = R.string.weather_timelost_dialog_title;
            postivieButtonText = R.string.dialog_button_continue;
        }

        // A plain Dialog with a custom layout is built instead of an AlertDialog, so the title,
        // message and buttons are looked up by id in that layout and each id must exist there.
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.weather_dialog_message_layout);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // Sets the window to full width with wrapped height; this step is skipped when the
            // dialog has no window.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        ((TextView)dialog.findViewById(R.id.message_content_textview)).setText(contentText);
        ((TextView)dialog.findViewById(R.id.title_content_textview)).setText(title);

        Button button = dialog.findViewById(R.id.button_positive);
        button.setText(postivieButtonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the forecast ids at click time, so it uses whatever restoreArguments last
                // stored. It needs m_serviceIntents, which onAttach injects.
                requireActivity().startService(m_serviceIntents
                        .createIgnoreForecastTimeoutIntent(getForecastsInfo(WeatherForecastDialogFragment.this).getForecastUuids()));
                dialog.dismiss();
            }
        });

        Button secondButton = dialog.findViewById(R.id.button_negative);
        secondButton.setText(R.string.dialog_button_cancel);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels by location ids, unlike the positive button, which works on forecast
                // ids. The listener is called after the service starts and before the dialog is
                // dismissed, and the call is skipped when there is no listener.
                requireActivity().startService(m_serviceIntents
                        .createCancelForecastsIntent(getForecastsInfo(WeatherForecastDialogFragment.this).getLocationUuids()));
                if(getListener(WeatherForecastDialogFragment.this) != null) {
                    getListener(WeatherForecastDialogFragment.this).onCleared();
                }
                dialog.dismiss();
            }
        });

        LinearLayout buttonsLayout = dialog.findViewById(R.id.button_barlayout);
        // With an extra-large font scale the buttons are stacked vertically; otherwise they sit
        // side by side.
        if (FontScaleUtils.isExtraLargeFont(requireContext())) {
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        return dialog;
    }

    /**
     * Rebuilds state from the arguments bundle and runs at the start of each onCreateDialog, so a
     * recreated fragment recovers its state from the bundle. If any of the three lists is absent,
     * the current m_forecastsInfo is kept. With no bundle at all, the warning type also keeps its
     * current value.
     */
    public final void restoreArguments() {
        Bundle args = getArguments();
        if (args != null) {
            List<String> forecastIds = args.getStringArrayList(KEY_FORECAST_UUIDS);
            List<String> locationNames = args.getStringArrayList(KEY_LOCATION_NAMES);
            List<String> locationUuids = args.getStringArrayList(KEY_LOCATION_UUIDS);

            if (forecastIds != null && locationNames != null && locationUuids != null) {
                m_forecastsInfo = new UnreadForecasts.ForecastsInfo(new HashSet<>(forecastIds),
                        new HashSet<>(locationNames), new HashSet<>(locationUuids));
            }

            // Any nonzero stored type becomes 1, and a missing key reads as 0.
            m_warningType = args.getInt(KEY_WARNING_TYPE) == 0 ? 0 : 1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZendeVanApplication)context.getApplicationContext()).getAppComponent().inject(this);
        // A listener is set only when the host implements ValueProvider and the value it provides
        // is an OnForecastsClearedListener. Otherwise m_listener stays null and cancelling skips
        // the callback.
        if (context instanceof ValueProvider) {
            Object value = ((ValueProvider)context).provideValue();
            if (value instanceof OnForecastsClearedListener) {
                m_listener = (OnForecastsClearedListener)value;
            }
        }
    }

    public static OnForecastsClearedListener getListener(WeatherForecastDialogFragment fragment) {
        return fragment.m_listener;
    }

    public static UnreadForecasts.ForecastsInfo getForecastsInfo(WeatherForecastDialogFragment fragment) {
        return fragment.m_forecastsInfo;
    }
}
