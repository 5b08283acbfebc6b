/*
 * Binds the footer's toggle-expand button after the superclass binding has filled the shared row
 * views. It keeps its own target and uses the inherited unbind.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

public class MapDownloadListItemFooterViewHolder_ViewBinding extends MapDownloadListItemViewHolder_ViewBinding {
  private MapDownloadListItemFooterViewHolder target;

  public MapDownloadListItemFooterViewHolder_ViewBinding(MapDownloadListItemFooterViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.toggleExpandButton = Utils.findRequiredViewAsType(source, R.id.toggle_expand_button, "field 'toggleExpandButton'", Button.class);
  }
}
