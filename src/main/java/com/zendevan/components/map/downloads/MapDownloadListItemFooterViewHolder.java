/*
 * Adds the toggle-expand button to a download list row; the superclass constructor's
 * ButterKnife.bind call on this holder binds it as well.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

public class MapDownloadListItemFooterViewHolder extends MapDownloadListItemViewHolder {
    @BindView(R.id.toggle_expand_button) Button toggleExpandButton;

    public MapDownloadListItemFooterViewHolder(View view) {
        super(view);
    }
}
