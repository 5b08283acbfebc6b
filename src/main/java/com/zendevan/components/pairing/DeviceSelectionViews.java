/*
 * Collects the device choice screen's views from an activity: one DeviceItemViews per listed
 * device, plus the button for a device that is not shown. Each DeviceItemViews looks up its image
 * and name inside its own parent view, so the same child ids can repeat across items.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DeviceSelectionViews {

    final DeviceItemViews inreach1_5;
    final DeviceItemViews inreach2Explorer;
    final DeviceItemViews inreach2Se;
    final DeviceItemViews inreachExplorerPlus;
    final DeviceItemViews inreachSePlus;
    final DeviceItemViews inreachMini;
    final Button dontSeeDeviceButton;

    public DeviceSelectionViews(Activity activity) {
        inreach1_5 = new DeviceItemViews(activity.findViewById(R.id.inreach_1_5_item));
        inreach2Explorer = new DeviceItemViews(activity.findViewById(R.id.inreach_2_explorer_item));
        inreach2Se = new DeviceItemViews(activity.findViewById(R.id.inreach_2_se_item));
        inreachExplorerPlus = new DeviceItemViews(activity.findViewById(R.id.inreach_explorer_plus_item));
        inreachSePlus = new DeviceItemViews(activity.findViewById(R.id.inreach_se_plus_item));
        inreachMini = new DeviceItemViews(activity.findViewById(R.id.inreach_mini_item));
        dontSeeDeviceButton = activity.findViewById(R.id.no_device_listed_button);
    }

    public static final class DeviceItemViews {

        final View view;
        final ImageView deviceImage;
        final TextView deviceName;

        /**
         * The marker argument is ignored, so this behaves exactly like the single-argument
         * constructor.
         */
        public DeviceItemViews(View view, NoOpMarker marker) {
            this(view);
        }

        /**
         * Create a new instance of {@link DeviceItemViews}.
         *
         * @param view The parent view of the item.
         */
        public DeviceItemViews(View view) {
            // If the item id was absent from the activity, view is null and the next lookup throws
            // NullPointerException.
            this.view = view;
            deviceImage = view.findViewById(R.id.device_image);
            deviceName = view.findViewById(R.id.device_name);
        }
    }
}
