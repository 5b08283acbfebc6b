/*
 * Holds one named date with its history items and a selection flag, all fixed in the constructor;
 * the getters hand out a copy of the date and a read-only view of the item list. Static helpers
 * shift a Date between time zones by removing one zone's raw and daylight offsets and adding the
 * other's, and getDateLocalInUtc applies that shift from the default zone to UTC on the stored
 * local millis.
 */
package history;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HistoryDate {
    private final String m_name;
    private final Date m_date;
    private final long m_dateLocal;
    private final List<HistoryItem> m_historyItems;
    private final boolean m_isSelected;

    public HistoryDate(final String name,
                       final Date date,
                       final long dateLocal,
                       final List historyItems,
                       final boolean isSelected) {
        m_name = name;
        m_date = date;
        m_dateLocal = dateLocal;
        // A null list becomes an empty one, so getHistoryItems and getHistoryItemCount never meet
        // null; a non-null list is kept as the same reference, so later changes by the caller show
        // through.
        if (historyItems == null) {
            m_historyItems = new ArrayList<HistoryItem>();
        } else {
            m_historyItems = historyItems;
        }

        m_isSelected = isSelected;
    }

    /**
     * Removes the input zone's raw offset, then adds the output zone's raw offset, applying DST
     * corrections for both zones. For toUtc with a default zone at +2h raw offset, the result
     * is two hours earlier outside daylight time, because UTC never reports daylight time.
     */
    public static Date convertTimeZone(Date inputDate,
                                       TimeZone inputTimeZone,
                                       TimeZone outputTimeZone) {
        Calendar cal = Calendar.getInstance(inputTimeZone);
        // The calendar's zone does not move the instant; the millisecond adds below shift the time
        // value directly.
        cal.setTimeZone(outputTimeZone);
        cal.setTime(inputDate);
        cal.add(Calendar.MILLISECOND, (inputTimeZone.getRawOffset() * -1));
        if (inputTimeZone.inDaylightTime(inputDate)) {
            cal.add(Calendar.MILLISECOND, (inputTimeZone.getDSTSavings() * -1));
        }
        cal.add(Calendar.MILLISECOND, (outputTimeZone.getRawOffset()));
        // The output zone's daylight check uses the already shifted instant, not the input date.
        if (outputTimeZone.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, outputTimeZone.getDSTSavings());
        }
        return cal.getTime();
    }

    public static Date toUtc(Date date) {
        return convertTimeZone(date, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    public Date getDate() {
        // Returns a new Date so callers cannot change the stored one.
        return new Date(m_date.getTime());
    }

    public long getDateLocal() {
        return m_dateLocal;
    }

    public List<HistoryItem> getHistoryItems() {
        return Collections.unmodifiableList(m_historyItems);
    }

    public Date getDateLocalInUtc() {
        return toUtc(new Date(getDateLocal()));
    }

    public String getName() {
        return m_name;
    }

    public int getHistoryItemCount() {
        return m_historyItems.size();
    }

    public boolean isSelected() {
        return m_isSelected;
    }

    @Override
    public String toString() {
        return "HistoryDate{" +
                "m_name='" + m_name + '\'' +
                ", m_date=" + m_date +
                ", m_dateLocal=" + m_dateLocal +
                ", m_isSelected=" + m_isSelected +
                '}';
    }
}
