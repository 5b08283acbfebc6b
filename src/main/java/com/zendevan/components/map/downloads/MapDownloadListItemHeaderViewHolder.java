/*
 * Adds an item description text view to a download list row; its constructor calls
 * ButterKnife.bind again, after the superclass constructor has already bound the same holder.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MapDownloadListItemHeaderViewHolder extends MapDownloadListItemViewHolder {
    @BindView(R.id.item_description) TextView itemDescription;

    public MapDownloadListItemHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
