/*
 * Binds the header's description text view after the superclass has bound the shared row views,
 * and keeps its own reference to the header holder.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class MapDownloadListItemHeaderViewHolder_ViewBinding extends MapDownloadListItemViewHolder_ViewBinding {
  private MapDownloadListItemHeaderViewHolder target;

  public MapDownloadListItemHeaderViewHolder_ViewBinding(MapDownloadListItemHeaderViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.itemDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'itemDescription'", TextView.class);
  }
}
