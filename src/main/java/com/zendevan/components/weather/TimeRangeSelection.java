package com.zendevan.components.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendevan.appcore.LongRange;
import com.zendevan.libcore.Range;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Immutable structure holding the visible time range and the selected portion of that range. */
public class TimeRangeSelection implements Parcelable {
    /**
     * Either range may be null, meaning nothing is visible or nothing is selected. Ranges are
     * stored as LongRange so they can be parcelled. The getters build a new Range on each
     * call.
     */
    private final LongRange m_visibleRange;
    private final LongRange m_selectedRange;

    /**
     * Public constructor
     *
     * @param selectedRange      user selected portion of the visible range. Null if no
     *                           selection is applied.
     * @param visibleRange       the range to be visible in the time range selection widget. Null if no range is visible.
     */
    public TimeRangeSelection(Range selectedRange, Range visibleRange) {
        m_selectedRange = selectedRange == null ? null : LongRange.fromTransport(selectedRange);
        m_visibleRange = visibleRange == null ? null : LongRange.fromTransport(visibleRange);
    }

    public Range getSelectedRange() {
        return m_selectedRange == null ? null : m_selectedRange.toTransport();
    }

    public Range getVisibleRange() {
        return m_visibleRange == null ? null : m_visibleRange.toTransport();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        LongRange visible = m_visibleRange;
        LongRange selected = m_selectedRange;
        if (visible != null) {
            builder.append("visible: ");
            builder.append(new Date(visible.getStart()));
            builder.append(": ");
            // Visible span in days, with hours truncated before dividing. For example, 36 h 30 min
            // becomes 36 h, which prints as 1.5.
            builder.append((TimeUnit.MILLISECONDS.toHours(visible.getEnd() - visible.getStart()) / 24D));
            builder.append('\n');
        }
        if (selected != null) {
            builder.append("selected: ");
            builder.append(new Date(selected.getStart()));
        }

        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The visible range is written before the selected one; the Parcel constructor must read
        // them back in this order. Null ranges round-trip as null.
        dest.writeParcelable(m_visibleRange, 0);
        dest.writeParcelable(m_selectedRange, 0);
    }

    public static final Creator<TimeRangeSelection> CREATOR =
        new Creator<TimeRangeSelection>() {
            public TimeRangeSelection createFromParcel(Parcel source) {
                return new TimeRangeSelection(source);
            }

            public TimeRangeSelection[] newArray(int size) {
                return new TimeRangeSelection[size];
            }
        };

    public TimeRangeSelection(Parcel source) {
        m_visibleRange = source.readParcelable(LongRange.class.getClassLoader());
        m_selectedRange = source.readParcelable(LongRange.class.getClassLoader());
    }
}
