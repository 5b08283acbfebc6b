/*
 * Binds cursor rows of tracking sessions to labels in the tracking_session layout.
 * TrackingSessionInfoQueries classifies each row. The current row reads as current or last session
 * depending on the flag set through setTrackingActive. The total row reads as total usage, and
 * every other row shows its start time.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoQueries;

import timber.log.Timber;

public final class TrackingSessionsAdapter extends CursorAdapter {

    /**
     * Affects only the current-session row's label; other rows ignore it.
     */
    private boolean m_isTrackingActive;

    public TrackingSessionsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Informs the adapter whether the current tracking session is active such that
     * it can apply the correct labeling to the associated view.
     *
     * @param isTrackingActive false - then the current tracking status is off, otherwise it's on.
     */
    public void setTrackingActive(boolean isTrackingActive) {
        m_isTrackingActive = isTrackingActive;
        // Rebinds the visible rows so the current row's label follows the new flag immediately.
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned row itself.
        return LayoutInflater.from(context).inflate(R.layout.tracking_session, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final View labelView = view.findViewById(R.id.tracking_session_label);

        // A missing or non-text label view is logged and left unset instead of failing the bind.
        if (labelView instanceof TextView) {
            TextView labelTextView = (TextView) labelView;
            // Current is tested before total, so a row matching both gets the current-session
            // label.
            if (TrackingSessionInfoQueries.isCurrent(cursor)) {
                labelTextView.setText(m_isTrackingActive ? R.string.tracking_label_current_session : R.string.tracking_label_last_session);
            } else if (TrackingSessionInfoQueries.isTotal(cursor)) {
                labelTextView.setText(R.string.tracking_label_total_usage);
            } else {
                labelTextView.setText(TrackingSessionInfoQueries.getStartTime(cursor));
            }
        } else {
            Timber.e("Error binding to view");
        }

    }
}
