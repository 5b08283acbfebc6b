/*
 * Builds a custom dialog asking whether to clear the track log on the phone, with text that
 * depends on the connected device's navigation features. The device configuration repository is
 * injected in onAttach through the application component, and it is read each time one of the two
 * capability checks runs. The clear button closes the dialog and asks the confirmation callbacks
 * to clear the log; cancel only closes it.
 */
package com.zendevan.components.tracking;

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

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;

public final class ClearTrackLogDialogFragment extends TrackingConfirmationFragment {
    /**
     * Package-private so DeviceConfigurationInjector can assign it; it must be set before
     * onCreateDialog runs, because that method calls the capability checks.
     */
    DeviceConfigurationRepository m_deviceConfigurationManager;

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_clear_track_log);
        boolean hasNavigationCapabilityWithTrackDetails = isNavigationCapableWithTrackDetails();

        // The window is stretched to full width so the custom layout is not sized to its content;
        // getWindow can return null, hence the check.
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView title = dialog.findViewById(R.id.title);
        title.setText(R.string.clear_track_log_dialog_title);
        TextView info = dialog.findViewById(R.id.info);
        // Devices that have navigation features and support track details get the info text for
        // track detail devices; all other devices get the other variant.
        int infoStringId = hasNavigationCapabilityWithTrackDetails ? R.string.clear_track_log_dialog_info_with_track_detail_device
                : R.string.clear_track_log_dialog_info_no_track_detail_device;
        info.setText(infoStringId);
        Button clearTrackLogLocallyButton = (Button) dialog.findViewById(R.id.button_one);
        clearTrackLogLocallyButton.setText(R.string.clear_track_log_locally);
        clearTrackLogLocallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackingFragmentCallbacks.TrackCallbacks confirmation = getConfirmation();
                if (confirmation != null) {
                    confirmation.clearTrackLog();
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.button_two);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView trackDetailText = (TextView) dialog.findViewById(R.id.negotiation_info);
        // Only some layouts contain the track detail line, so a missing view is skipped.
        if (trackDetailText != null) {
            String deviceName = getString(R.string.device_name);
            trackDetailText.setText(getString(R.string.message_track_detail_for_clear, deviceName));
        }

        // The indented icon and text stay visible only when the device has navigation features but
        // no track detail support; a device without navigation features, or one that supports
        // track details, has them hidden.
        if (!isNavigationCapableWithoutTrackDetails()) {
            View indentIcon  = dialog.findViewById(R.id.indent_dialog_icon);
            View indentText  = dialog.findViewById(R.id.indent_dialog_text);
            if (indentIcon != null && indentText != null) {
                indentIcon.setVisibility(View.GONE);
                indentText.setVisibility(View.GONE);
            }
        }

        LinearLayout buttonLayout = (LinearLayout)dialog.findViewById(R.id.button_layout);
        // With an extra large font the buttons are stacked vertically; otherwise they sit side by
        // side.
        if (FontScaleUtils.isExtraLargeFont(requireContext())) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        return dialog;
    }

    /**
     * True only when both hasNavigationFeatures and supportsTrackDetails hold. At most one of this
     * check and the next can be true, and both are false when the device has no navigation
     * features.
     */
    public final boolean isNavigationCapableWithTrackDetails() {
        DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
        boolean hasNavigationFeatures = configuration.hasNavigationFeatures();
        return hasNavigationFeatures && configuration.supportsTrackDetails();
    }

    public final boolean isNavigationCapableWithoutTrackDetails() {
        DeviceConfiguration configuration = m_deviceConfigurationManager.getCurrentConfiguration();
        boolean hasNavigationFeatures = configuration.hasNavigationFeatures();
        return hasNavigationFeatures && !configuration.supportsTrackDetails();
    }

    /**
     * Injection runs on attach, before onCreateDialog, so m_deviceConfigurationManager is set by
     * the time the dialog is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZendeVanApplication) requireActivity().getApplication()).getAppComponent().injectClearTrackLogDialogFragment(this);
    }

}
