package com.zendevan.components.map.downloads;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/** Holds the views of the map download screen, bound with ButterKnife. */
public final class MapDownloadViewHolder {

    /** Error layout with its message and retry button */
    @BindView(R.id.layout_error)
    public ViewGroup errorLayout;
    /**
     * Every field must stay non-private, because the generated binding class assigns them
     * directly.
     */
    @BindView(R.id.txt_error)
    public TextView errorText;
    @BindView(R.id.btn_error)
    public Button errorRetryButton;

    /** RecyclerView containing download item list */
    @BindView(R.id.rvw_download_list)
    public RecyclerView downloadList;
    @BindView(R.id.prg_download_list)
    public ProgressBar downloadListProgress;

    /** Buttons below list for new downloads */
    @BindView(R.id.btn_add_region)
    public Button selectRegion;
    @BindView(R.id.btn_add_waypoint)
    public Button selectWaypoint;

    /**
     * Bound as a plain View, so the binding applies no type check.
     */
    @BindView(R.id.view_padding)
    public View bottomPaddingView;

    /** Views for the download status bottom sheet */
    @BindView(R.id.layout_download_progress)
    public View progressSheet;
    @BindView(R.id.rvw_download_status_list)
    public RecyclerView progressList;
    @BindView(R.id.prg_download_status)
    public ProgressBar progressBar;
    @BindView(R.id.txt_download_status)
    public TextView progressLabel;

    /**
     * A view missing from the activity's layout, or of the wrong type, throws during binding.
     */
    public MapDownloadViewHolder(Activity activity) {
        ButterKnife.bind(this, activity);
    }
}
