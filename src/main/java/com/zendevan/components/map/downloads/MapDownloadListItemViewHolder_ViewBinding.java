/*
 * Looks up each MapDownloadListItemViewHolder field's view in the row by id.
 * findRequiredViewAsType fails if an id is absent or the view has another type. unbind releases
 * the holder and nulls every bound field.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MapDownloadListItemViewHolder_ViewBinding implements Unbinder {
  private MapDownloadListItemViewHolder target;

  public MapDownloadListItemViewHolder_ViewBinding(MapDownloadListItemViewHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemSize = Utils.findRequiredViewAsType(source, R.id.item_size, "field 'itemSize'", TextView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageButton.class);
    target.itemProgress = Utils.findRequiredViewAsType(source, R.id.item_download_progress, "field 'itemProgress'", ProgressBar.class);
    target.itemDownloadCompleteIcon = Utils.findRequiredViewAsType(source, R.id.item_download_complete_icon, "field 'itemDownloadCompleteIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MapDownloadListItemViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets the second-call check work, and it drops this binding's
    // hold on the holder.
    this.target = null;
    target.itemName = null;
    target.itemSize = null;
    target.itemIcon = null;
    target.itemProgress = null;
    target.itemDownloadCompleteIcon = null;
  }
}
