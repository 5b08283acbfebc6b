/*
 * Binds and releases the views of a MapDownloadViewHolder. The constructor looks up each view by
 * resource id inside the source view and stores it in the holder's public fields. unbind later
 * clears those fields and drops the target. unbind is valid only after construction and only once
 * per binding object.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class MapDownloadViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as the marker that bindings were
     * already cleared.
     */
    private MapDownloadViewHolder target;

    public MapDownloadViewHolder_ViewBinding(MapDownloadViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong class makes the Utils call
        // throw, with the quoted field name in its message. This makes binding fail at
        // construction instead of at first use of the field.
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'errorLayout'", android.view.ViewGroup.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'errorText'", android.widget.TextView.class);
        target.errorRetryButton = Utils.findRequiredViewAsType(source, R.id.btn_error, "field 'errorRetryButton'", android.widget.Button.class);
        target.downloadList = Utils.findRequiredViewAsType(source, R.id.rvw_download_list, "field 'downloadList'", androidx.recyclerview.widget.RecyclerView.class);
        target.downloadListProgress = Utils.findRequiredViewAsType(source, R.id.prg_download_list, "field 'downloadListProgress'", android.widget.ProgressBar.class);
        target.selectRegion = Utils.findRequiredViewAsType(source, R.id.btn_add_region, "field 'selectRegion'", android.widget.Button.class);
        target.selectWaypoint = Utils.findRequiredViewAsType(source, R.id.btn_add_waypoint, "field 'selectWaypoint'", android.widget.Button.class);
        // bottomPaddingView and progressSheet are declared as plain View, so these lookups need no
        // type cast.
        target.bottomPaddingView = Utils.findRequiredView(source, R.id.view_padding, "field 'bottomPaddingView'");
        target.progressSheet = Utils.findRequiredView(source, R.id.layout_download_progress, "field 'progressSheet'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.prg_download_status, "field 'progressBar'", android.widget.ProgressBar.class);
        target.progressLabel = Utils.findRequiredViewAsType(source, R.id.txt_download_status, "field 'progressLabel'", android.widget.TextView.class);
        target.progressList = Utils.findRequiredViewAsType(source, R.id.rvw_download_status_list, "field 'progressList'", androidx.recyclerview.widget.RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final MapDownloadViewHolder target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields so this binding no longer reaches the
        // holder. Nulling every field then drops the holder's references to the views.
        this.target = null;

        target.errorLayout = null;
        target.errorText = null;
        target.errorRetryButton = null;
        target.downloadList = null;
        target.downloadListProgress = null;
        target.selectRegion = null;
        target.selectWaypoint = null;
        target.bottomPaddingView = null;
        target.progressSheet = null;
        target.progressBar = null;
        target.progressLabel = null;
        target.progressList = null;
    }

}
