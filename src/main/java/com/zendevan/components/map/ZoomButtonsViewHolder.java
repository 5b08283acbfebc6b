/*
 * Holds the map's zoom-in and zoom-out buttons and their containers, bound by ButterKnife in the
 * constructor. Button clicks go through dispatchZoomClick to the listeners set by
 * setZoomClickListeners; a click that comes before those are set, or whose listener is null, is
 * dropped. updateZoomButtons dims and disables the button whose limit has been reached.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ZoomButtonsViewHolder {

    /**
     * DEFAULT enables both buttons; each ZOOMED_TO state disables the button that would pass that
     * limit.
     */
    public enum ZoomState {
        DEFAULT, ZOOMED_TO_MAX, ZOOMED_TO_MIN
    }

    @BindView(R.id.mapZoomInButton) ImageButton mapZoomInButton;
    @BindView(R.id.mapZoomOutButton) ImageButton mapZoomOutButton;
    @BindView(R.id.map_zoom_buttons_linear_layout) LinearLayout mapZoomButtonsLinearLayout;
    @BindView(R.id.map_zoom_buttons_container) RelativeLayout mapZoomButtonsContainer;

    private View.OnClickListener onZoomInButtonClickListener;
    private View.OnClickListener onZoomOutButtonClickListener;

    public ZoomButtonsViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @OnClick(R.id.mapZoomInButton)
    public void performZoomInAction(View view) {
        dispatchZoomClick(view, true);
    }

    @OnClick(R.id.mapZoomOutButton)
    public void performZoomOutAction(View view) {
        dispatchZoomClick(view, false);
    }

    /**
     * Picks the listener that matches the direction; if it is null nothing happens, so the other
     * direction's listener is never used in its place.
     */
    public final void dispatchZoomClick(View view, boolean zoomIn) {
        View.OnClickListener delegate = null;
        if (zoomIn && onZoomInButtonClickListener != null) {
            delegate = onZoomInButtonClickListener;
        }

        if (!zoomIn && onZoomOutButtonClickListener != null) {
            delegate = onZoomOutButtonClickListener;
        }

        if (delegate != null) {
            delegate.onClick(view);
        }
    }

    public void setContainerVisible(boolean visible) {
        // GONE also removes the container from layout, so the space it took is freed.
        mapZoomButtonsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setZoomClickListeners(View.OnClickListener zoomInButtonClickListener, View.OnClickListener zoomOutButtonClickListener) {
        onZoomInButtonClickListener = zoomInButtonClickListener;
        onZoomOutButtonClickListener = zoomOutButtonClickListener;
    }

    /**
     * A disabled button shows at half opacity. Any state other than the two limits, null included,
     * falls to the last branch and restores both buttons.
     */
    public void updateZoomButtons(ZoomState state) {
        if (state == ZoomState.ZOOMED_TO_MAX) {
            mapZoomInButton.setAlpha(0.50f);
            mapZoomInButton.setEnabled(false);
            mapZoomOutButton.setAlpha(1.0f);
            mapZoomOutButton.setEnabled(true);
        } else if (state == ZoomState.ZOOMED_TO_MIN) {
            mapZoomOutButton.setAlpha(0.50f);
            mapZoomOutButton.setEnabled(false);
            mapZoomInButton.setAlpha(1.0f);
            mapZoomInButton.setEnabled(true);
        } else {
            mapZoomInButton.setAlpha(1.0f);
            mapZoomOutButton.setAlpha(1.0f);
            mapZoomInButton.setEnabled(true);
            mapZoomOutButton.setEnabled(true);
        }
    }
}
