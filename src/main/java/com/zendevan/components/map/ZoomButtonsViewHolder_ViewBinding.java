/*
 * Does the ButterKnife binding for ZoomButtonsViewHolder: it finds each required view, casts it
 * into the holder's fields, and wires the two buttons to the holder's zoom methods. unbind clears
 * those fields and listeners and may run only once.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ZoomButtonsViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ZoomButtonsViewHolder target;

  /**
   * The button views are kept so unbind can detach their click listeners.
   */
  private View zoomInButtonView;

  private View zoomOutButtonView;

  public ZoomButtonsViewHolder_ViewBinding(final ZoomButtonsViewHolder target, View source) {
    this.target = target;

    View zoomInButton;
    // findRequiredView throws if the layout lacks this ID; the text names the field and method for
    // that error.
    zoomInButton = Utils.findRequiredView(source, R.id.mapZoomInButton, "field 'mapZoomInButton' and method 'performZoomInAction'");
    target.mapZoomInButton = Utils.castView(zoomInButton, R.id.mapZoomInButton, "field 'mapZoomInButton'", ImageButton.class);
    zoomInButtonView = zoomInButton;
    // DebouncingOnClickListener drops rapid repeat clicks before calling the holder's method.
    zoomInButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performZoomInAction(v);
      }
    });
    View zoomOutButton;
    zoomOutButton = Utils.findRequiredView(source, R.id.mapZoomOutButton, "field 'mapZoomOutButton' and method 'performZoomOutAction'");
    target.mapZoomOutButton = Utils.castView(zoomOutButton, R.id.mapZoomOutButton, "field 'mapZoomOutButton'", ImageButton.class);
    zoomOutButtonView = zoomOutButton;
    zoomOutButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performZoomOutAction(v);
      }
    });
    // The containers have no click handler, so they are found and cast in one step.
    target.mapZoomButtonsContainer = Utils.findRequiredViewAsType(source, R.id.map_zoom_buttons_container, "field 'mapZoomButtonsContainer'", RelativeLayout.class);
    target.mapZoomButtonsLinearLayout = Utils.findRequiredViewAsType(source, R.id.map_zoom_buttons_linear_layout, "field 'mapZoomButtonsLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ZoomButtonsViewHolder target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapZoomInButton = null;
    target.mapZoomOutButton = null;
    target.mapZoomButtonsContainer = null;
    target.mapZoomButtonsLinearLayout = null;

    // Listeners are detached so the buttons no longer call into a holder that is being released.
    zoomInButtonView.setOnClickListener(null);
    zoomInButtonView = null;
    zoomOutButtonView.setOnClickListener(null);
    zoomOutButtonView = null;
  }
}
