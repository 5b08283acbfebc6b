/*
 * Holds the views of one map download list row, which ButterKnife binds in the constructor; the
 * header and footer holders extend it with their own fields.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MapDownloadListItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_name) TextView itemName;
    @BindView(R.id.item_size) TextView itemSize;
    /**
     * The icon is an ImageButton, so it can take clicks, while the completion marker is a plain
     * ImageView.
     */
    @BindView(R.id.item_icon) ImageButton itemIcon;
    @BindView(R.id.item_download_progress) ProgressBar itemProgress;
    @BindView(R.id.item_download_complete_icon) ImageView itemDownloadCompleteIcon;

    public MapDownloadListItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
