/*
 * Builds the map screen's dialogs by id. createDialog compares the id with five string constants
 * and calls the matching builder; it returns null for a null activity, a null id or an unknown id.
 * The storage and subscription ids give alert dialogs with a single OK button. The two
 * expiring-subscription dialogs share createSubscriptionDialog and take a date from the account
 * feature store held since construction. The no-map-data id gives a custom dialog that can be left
 * only through its two buttons, one of which also opens the map from the current view.
 * prepareDialog does nothing, so no dialog content is updated after it is created.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import app.account.sync.AccountFeatureStore;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.util.FontScaleUtils;

import java.util.Date;

public class MapDialogProvider implements DialogProvider {
    /**
     * Ids are compared with equals, so callers must pass these exact strings. Each must stay
     * distinct, or a later branch in createDialog can never be reached.
     */
    public static final String DIALOG_EXTERNAL_STORAGE_NOT_AVAILABLE = "com.zendevan.components.map.external_storage_not_available";
    public static final String DIALOG_NO_MAP_DATA_AVAILABLE = "com.zendevan.components.map.no_map_data_available";
    public static final String DIALOG_HUNT_SUBSCRIPTION_EXPIRED = "com.zendevan.components.map.hunt_subscription_expired";
    public static final String DIALOG_HUNT_SUBSCRIPTION_EXPIRING = "com.zendevan.components.map.hunt_subscription_expiring";
    public static final String DIALOG_OUTDOOR_SUBSCRIPTION_EXPIRING = "com.zendevan.components.map.outdoor_subscription_expiring";

    private final AccountFeatureStore m_exploreFeatureManager;

    public MapDialogProvider(AccountFeatureStore exploreFeatureManager) {
        m_exploreFeatureManager = exploreFeatureManager;
    }

    @Override
    public Dialog createDialog(Activity activity, String dialogId) {
        Dialog dialog = null;
        // A null activity or id skips every branch and returns null, the same result as an unknown
        // id.
        if (activity != null && dialogId != null) {
            if (dialogId.equals(DIALOG_EXTERNAL_STORAGE_NOT_AVAILABLE)) {
                dialog = createExternalStorageDialog(activity);
            } else if (dialogId.equals(DIALOG_NO_MAP_DATA_AVAILABLE)) {
                dialog = createNoMapDataDialog(activity);
            } else if (dialogId.equals(DIALOG_HUNT_SUBSCRIPTION_EXPIRED)) {
                dialog = createHuntSubscriptionExpiredDialog(activity);
            } else if (dialogId.equals(DIALOG_HUNT_SUBSCRIPTION_EXPIRING)) {
                dialog = createHuntSubscriptionExpiringDialog(activity);
            } else if (dialogId.equals(DIALOG_OUTDOOR_SUBSCRIPTION_EXPIRING)) {
                dialog = createOutdoorSubscriptionExpiringDialog(activity);
            }
        }
        return dialog;
    }

    @Override
    public void prepareDialog(Activity activity, String dialogId, Dialog dialog) {
    }

    public final Dialog createExternalStorageDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.map_error_dialog_title));
        builder.setMessage(activity.getString(R.string.external_storage_not_available_message));
        // With a null listener, tapping OK only closes the dialog.
        builder.setPositiveButton(R.string.ok_button, null);
        return builder.create();
    }

    public final Dialog createSubscriptionDialog(final Activity activity, Date maxDate, int messageId) {
        // A null date falls back to a fixed placeholder string instead of a formatted value.
        String formattedDate = (maxDate != null) ? TimeFormatUtils.formatTimeOnly(activity, maxDate) : "<Unknown>";
        String formattedStoreName = activity.getString(R.string.map_store_App_Store);
        // The message resource is filled with the formatted date as the first argument and the
        // store name as the second.
        String message = activity.getString(messageId, formattedDate, formattedStoreName);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Both expiring variants share this title, whatever messageId is passed.
        builder.setTitle(activity.getString(R.string.hunt_subscription_expiration));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button, null);
        return builder.create();
    }

    public final Dialog createHuntSubscriptionExpiredDialog(final Activity activity) {
        String storeName = activity.getString(R.string.map_store_App_Store);
        String message = activity.getString(R.string.hunt_subscription_expired, storeName);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hunt_subscription_expired_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok_button, null);
        return builder.create();
    }

    public final Dialog createHuntSubscriptionExpiringDialog(final Activity activity) {
        // The date shown is the next sync date from the feature store.
        return createSubscriptionDialog(activity, m_exploreFeatureManager.features().getNextSyncDate(), R.string.hunt_subscription_change);
    }

    public final Dialog createOutdoorSubscriptionExpiringDialog(final Activity activity) {
        // The date shown is the last sync date from the feature store.
        return createSubscriptionDialog(activity, m_exploreFeatureManager.features().getLastSyncDate(), R.string.outdoor_subscription_change);
    }

    public final Dialog createNoMapDataDialog(final Activity activity) {
        // A plain Dialog with a custom layout is used instead of an AlertDialog, so the buttons
        // and orientation can be set below.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.no_map_data_dialog);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // If getWindow returns null, the size change is skipped and the dialog keeps its default
        // width and height.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Stretches the dialog to full screen width while its height fits the content.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.no_map_data_dialog_title_text);
        dialogTitleTextView.setText(R.string.no_map_data_dialog_title);

        TextView dialogTextView = (TextView) dialog.findViewById(R.id.no_map_data_dialog_text);
        dialogTextView.setText(R.string.no_map_data_dialog_text);

        Button firstButton = (Button) dialog.findViewById(R.id.no_map_data_dialog_button_1);
        firstButton.setText(R.string.maps);
        firstButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // MapDialogManager maps the string id to the int id used by the activity's
                // managed-dialog API. -1 means no mapping exists, and in that case the
                // dismissDialog call is skipped.
                int dialogId = MapDialogManager.getInstance().getDialogId(DIALOG_NO_MAP_DATA_AVAILABLE);
                if (dialogId != -1) {
                    activity.dismissDialog(dialogId);
                }
                ((MapActivity) activity).launchMapFromCurrentView();
                dialog.dismiss();
            }
        });

        Button secondButton = (Button) dialog.findViewById(R.id.no_map_data_dialog_button_2);
        secondButton.setText(R.string.no_map_data_dialog_dismiss_button);
        secondButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int dialogId = MapDialogManager.getInstance().getDialogId(DIALOG_NO_MAP_DATA_AVAILABLE);
                if (dialogId != -1) {
                    activity.dismissDialog(dialogId);
                }
                dialog.dismiss();
            }
        });

        LinearLayout dialogButtonLayout = (LinearLayout) dialog.findViewById(R.id.no_map_data_dialog_button_layout);
        // With extra-large fonts the two buttons stack vertically; otherwise they sit side by
        // side.
        if (FontScaleUtils.isExtraLargeFont(activity)) {
            dialogButtonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            dialogButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Together with setCancelable(false), this disables both the back key and taps outside the
        // dialog, so only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
