/*
 * A custom table view that shows the summary of one trip: total time, moving time, distance,
 * maximum speed and average moving speed. It inflates its own rows in the constructor and keeps
 * the five text views in a holder. showTripInfo fills the views from a TripInfo, or with a no data
 * text when given null. In both cases it then refreshes the accessibility descriptions of all five
 * views.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.tracking.sessioninfo.TripInfo;
import com.zendevan.components.util.AccessibilityUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrackingTripInfoTable extends TableLayout {
    private final TripInfoViews m_views;

    public TrackingTripInfoTable(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the rows to this table and returns the table
        // itself, so the holder searches the table's own children.
        final TableLayout tableView = (TableLayout) View.inflate(context, R.layout.tripinfo_table, this);
        m_views = new TripInfoViews(tableView);
    }

    public void showTripInfo(final TripInfo tripInfo, final MapStringFormatter mapStringFormatter) {
        if (tripInfo == null) {
            TripInfoViews.getTripTimeView(m_views).setText(R.string.no_data);
            TripInfoViews.getTimeMovingView(m_views).setText(R.string.no_data);
            TripInfoViews.getDistanceView(m_views).setText(R.string.no_data);
            TripInfoViews.getSpeedMaxView(m_views).setText(R.string.no_data);
            TripInfoViews.getMovingAvgView(m_views).setText(R.string.no_data);
        } else {

            // Times arrive in nanoseconds and are truncated to whole seconds before formatting;
            // for example, 3,725,400,000,000 ns becomes 3725 s and is shown as 1:02:05.
            final String tripTime = DateUtils.formatElapsedTime(TimeUnit.NANOSECONDS.toSeconds(tripInfo.getTimeTotal()));
            final long timeMoving = TimeUnit.NANOSECONDS.toSeconds(tripInfo.getTimeMoving());

            TripInfoViews.getTripTimeView(m_views).setText(tripTime);
            TripInfoViews.getTimeMovingView(m_views).setText(DateUtils.formatElapsedTime(timeMoving));

            // The total distance is scaled by 0.001 before formatting, so 2500 is passed as 2.5.
            TripInfoViews.getDistanceView(m_views).setText(mapStringFormatter.formatDistanceOption(tripInfo.getDistanceTotal() * 0.001, true));

            // The speeds need at least one whole second of moving time. Below that, for example
            // 800,000,000 ns, the seconds value is 0, so both speed cells show no data instead of
            // dividing by zero.
            if (timeMoving > 0) {
                double speedMax = tripInfo.getSpeedMax();
                // The average is moving distance divided by moving seconds; for example, 900 over
                // 300 gives 3.0.
                final double timeMovingAverage = tripInfo.getDistanceMoving() / timeMoving;
                // When the recorded maximum is below the average, it is raised to the average, so
                // the table never shows a maximum lower than the average.
                if (timeMovingAverage > speedMax) {
                    speedMax = timeMovingAverage;
                }
                TripInfoViews.getMovingAvgView(m_views).setText(mapStringFormatter.formatAltitudeDefault(getContext(), timeMovingAverage));
                TripInfoViews.getSpeedMaxView(m_views).setText(mapStringFormatter.formatAltitudeDefault(getContext(), speedMax));
            } else {
                TripInfoViews.getMovingAvgView(m_views).setText(R.string.no_data);
                TripInfoViews.getSpeedMaxView(m_views).setText(R.string.no_data);
            }
        }
        final List<TextView> timerViews = Arrays.asList(TripInfoViews.getDistanceView(m_views), TripInfoViews.getMovingAvgView(m_views), TripInfoViews.getSpeedMaxView(m_views));
        // The distance and speed cells get plain descriptions, while the two time cells get
        // duration descriptions.
        AccessibilityUtils.setDescriptions(getContext(), timerViews);
        AccessibilityUtils.setDurationDescriptions(getContext(), Arrays.asList(TripInfoViews.getTripTimeView(m_views), TripInfoViews.getTimeMovingView(m_views)));
    }

    /**
     * Looks up the five text views once so later updates do not search again; the static getters
     * take the holder as an argument.
     */
    public static class TripInfoViews {
        private final TextView tripTime;
        private final TextView timeMoving;
        private final TextView distance;
        private final TextView speedmax;
        private final TextView movingAvg;

        public TripInfoViews(final TableLayout tableView) {
            tripTime = (TextView) tableView.findViewById(R.id.text_trip_time);
            timeMoving = (TextView) tableView.findViewById(R.id.text_timemoving);
            distance = (TextView) tableView.findViewById(R.id.text_distance);
            speedmax = (TextView) tableView.findViewById(R.id.text_speedmax);
            movingAvg = (TextView) tableView.findViewById(R.id.text_moving_avg);
        }

        public static TextView getTripTimeView(final TripInfoViews views) {
            return views.tripTime;
        }

        public static TextView getTimeMovingView(final TripInfoViews views) {
            return views.timeMoving;
        }

        public static TextView getDistanceView(final TripInfoViews views) {
            return views.distance;
        }

        public static TextView getSpeedMaxView(final TripInfoViews views) {
            return views.speedmax;
        }

        public static TextView getMovingAvgView(final TripInfoViews views) {
            return views.movingAvg;
        }
    }
}
