/*
 * Builds a two-button dialog that offers to download maps, with a message showing a formatted size
 * taken from a resource integer. Either button dismisses the dialog and writes false to the shared
 * preference that isMapSetupDisplayed reads. It then passes the choice to the host activity, but
 * only if that activity implements MapSetupListener. Because the preference defaults to true when
 * never written, isMapSetupDisplayed returns true until a button has been pressed or
 * resetMapSetupDisplayed has run.
 */
package com.zendevan.earthmate.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.map.netlink.FileSizes;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.R;

public final class MapSetupDialog extends AppCompatDialogFragment {
    // Key for preferences indicating if we have shown the map downloader prompt user.
    private static final String PREF_DISPLAYED_MAP_SETUP = "displayedMapSetup";

    /**
     * Set in onAttach only when the host implements MapSetupListener. When it is null, a choice is
     * still written to preferences but reported to no one.
     */
    private MapSetupListener m_listener;

    /**
     * Whether the map setup dialog should be displayed or not.
     * @param context The Context to use for checking preferences.
     * @return true if the map setup dialog should be displayed.
     */
    public static boolean isMapSetupDisplayed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A null preferences object gives false, the opposite of the default of true that applies
        // when the key is unset.
        if (settings != null) {
            return settings.getBoolean(PREF_DISPLAYED_MAP_SETUP, true);
        }
        return false;
    }

    public static void resetMapSetupDisplayed(Context context) {
        // Writes false, so later isMapSetupDisplayed calls return false instead of the default
        // true; apply updates the in-memory value at once and saves to disk in the background.
        SharedPreferences.Editor sp_e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp_e.putBoolean(PREF_DISPLAYED_MAP_SETUP, false);
        sp_e.apply();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Resources res = getResources();
        String downloadSize =
                FileSizes.formatFileSize(getContext(),
                        res.getInteger(R.integer.map_download_size));
        String downloadMessage = getString(R.string.prompt_setup_map_download, downloadSize);

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_two_button_centered);
        // The cancel flag is set on the fragment, so back presses and outside taps do not close
        // the dialog and the user must pick a button.
        setCancelable(false);
        Window window = dialog.getWindow();
        // getWindow can return null; when a window exists, the dialog is stretched to full width
        // and its height is sized to its content.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.download_maps);
        ((TextView) dialog.findViewById(R.id.message)).setText(downloadMessage);

        Button positive = dialog.findViewById(R.id.positive_button);
        positive.setText(R.string.yes);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissAndRespond(dialog, true);
            }
        });

        Button negative = dialog.findViewById(R.id.negative_button);
        negative.setText(R.string.no);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissAndRespond(dialog, false);
            }
        });


        LinearLayout buttonLayout = dialog.findViewById(R.id.button_layout);
        // At an extra-large font scale the buttons are stacked vertically, so each label gets the
        // full width.
        if(FontScaleUtils.isExtraLargeFont(getContext())) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        return dialog;
    }

    /**
     * Dismisses first, then writes the preference, then notifies the listener. The preference
     * write uses getActivity, so this relies on the fragment still being attached.
     */
    public void dismissAndRespond(DialogInterface dialog, boolean showMapTutorial) {
        dialog.dismiss();
        resetMapSetupDisplayed(getActivity());
        if (m_listener != null) {
            m_listener.onSetupFinished(showMapTutorial);
        }
    }

    /**
     * Checked again on every attach, so a host that does not implement MapSetupListener clears any
     * listener left from an earlier attach.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MapSetupListener) {
            m_listener = (MapSetupListener) activity;
        } else {
            m_listener = null;
        }
    }

}
