/*
 * Holds the drawer's three views, which CollapsibleDrawer reads directly through package-private
 * fields.
 */
package com.zendevan.appcore.collapsibledrawer;

import android.view.View;
import android.widget.ImageButton;

import com.zendevan.earthmate.R;
import com.zendevan.libcore.ImageViewTint;

public final class DrawerViewHolder {
    final CollapsibleDrawer drawer;
    final ImageButton gripper;
    final View content;

    public DrawerViewHolder(
            final CollapsibleDrawer drawer,
            final ImageButton gripper,
            final View content) {
        this.drawer = drawer;
        this.gripper = gripper;
        this.content = content;
        // Applies the gripper's drawable with an overlay tint as soon as the holder is built.
        ImageViewTint.tintWithOverlay(gripper,
                R.drawable.ui_drawer_gripper, R.color.drawer_gripper_overlay_color);
    }


}
