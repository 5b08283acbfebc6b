/*
 * Links a LocateMeButtonViewHolder to its layout. The constructor finds the required button,
 * stores it in the holder and sends debounced clicks to toggle. unbind undoes these links once.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocateMeButtonViewHolder_ViewBinding implements Unbinder {
  private LocateMeButtonViewHolder target;

  private View meButtonView;

  public LocateMeButtonViewHolder_ViewBinding(final LocateMeButtonViewHolder target, View view) {
    this.target = target;

    View meButtonView;
    // Throws when the id is absent from view. The message names both the field and the method that
    // need it.
    meButtonView = Utils.findRequiredView(view, R.id.map_locate_me_button, "field 'mapLocateMeButton' and "
            + "method 'toggle'");
    target.mapLocateMeButton = Utils.castView(meButtonView, R.id.map_locate_me_button, "field 'mapLocateMeButton'", ImageView.class);
    this.meButtonView = meButtonView;
    meButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggle(p0);
      }
    });
  }

  /**
   * target is cleared first, so a second call throws. Removing the click listener stops clicks
   * from reaching the released holder.
   */
  @Override
  public void unbind() {
    LocateMeButtonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapLocateMeButton = null;

    meButtonView.setOnClickListener(null);
    meButtonView = null;
  }
}
