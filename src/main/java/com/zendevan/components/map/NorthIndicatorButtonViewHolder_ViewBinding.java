/*
 * Links the holder's three view fields to views found by id under a root view. Lookup fails if a
 * view is missing or has the wrong type, and unbind clears the fields once.
 */
package com.zendevan.components.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendevan.earthmate.R;

public class NorthIndicatorButtonViewHolder_ViewBinding implements Unbinder {
  private NorthIndicatorButtonViewHolder target;

  public NorthIndicatorButtonViewHolder_ViewBinding(NorthIndicatorButtonViewHolder target, View source) {
    this.target = target;

    target.mapNorthIndicatorFrame = Utils.findRequiredViewAsType(source, R.id.mapNorthIndicatorFrame, "field 'mapNorthIndicatorFrame'", FrameLayout.class);
    target.mapNorthIndicatorLock = Utils.findRequiredViewAsType(source, R.id.mapNorthIndicatorLock, "field 'mapNorthIndicatorLock'", ImageView.class);
    target.mapNorthIndicatorRotator = Utils.findRequiredViewAsType(source, R.id.mapNorthIndicatorRotator, "field 'mapNorthIndicatorRotator'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NorthIndicatorButtonViewHolder target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the holder's references to the bound views.
    target.mapNorthIndicatorFrame = null;
    target.mapNorthIndicatorLock = null;
    target.mapNorthIndicatorRotator = null;
  }
}
