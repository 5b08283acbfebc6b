/*
 * Backs a list of history days, where each row is a HistoryItemView with a checkbox showing
 * whether that day is selected. getView reuses or creates a view, and bindView fills in the date,
 * point count, accessibility text and checked state. Toggling the checkbox calls setMessageFlag
 * for that day's local start time on a background thread. The dates are then reloaded from the
 * database on the main thread through setDates, which notifies the list to rebind. The database
 * passed in is shared with those tasks; this class neither opens nor releases it.
 */
package com.zendevan.components.messaging.history;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendevan.datacore.messaging.MessagesDatabase;

import history.HistoryDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    private final HistoryManager m_historyManager;
    private MessagesDatabase m_db = null;
    private Context m_context = null;
    /**
     * Never null: setDates replaces a null list with an empty one, so getCount then returns 0.
     */
    private List<HistoryDate> m_dates = new ArrayList<>();

    public HistoryListAdapter(Context context,  List<HistoryDate> dates, MessagesDatabase db, HistoryManager historyManager) {
        m_context = context;
        setDates(dates);
        m_db = db;
        m_historyManager = historyManager;
    }

    public final void bindView(final View view, int position) {
        HistoryItemView historyItemView = (HistoryItemView)view;

        final HistoryDate date = (HistoryDate) getItem(position);
        String dayDescription = (date.isSelected()) ? m_context.getString(R.string.history_day_selected)
                                                    : m_context.getString(R.string.history_day_not_selected);

        String dateString = historyItemView.bindDate(date.getName(), date.getDateLocalInUtc());
        String pointsString = historyItemView.formatPointCount(date.getHistoryItemCount());

        // The listener is cleared before the checked state is set, so setting that state during
        // binding cannot reach a listener left from an earlier binding of a recycled view.
        historyItemView.setOnCheckedChangeListener(null);
        historyItemView.setChecked(date.isSelected());

        // Captured as a final local, so the callback writes the flag for the day bound here.
        final long startOfDayLocal = date.getDateLocal();

        historyItemView.setContentDescription(m_context.getResources().getString(R.string.history_date_accessibility_description, dayDescription,
                                                                                 dateString, pointsString));
        historyItemView.setCheckboxContentDescription(m_context.getResources().getString
                (R.string.history_date_selection, dateString, pointsString));

        historyItemView.setOnCheckedChangeListener(new HistoryItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, final boolean checked) {
                // The flag write runs in doInBackground off the main thread, while onPostExecute
                // runs on the main thread, where the adapter's change notifications are sent.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        m_historyManager.setMessageFlag(startOfDayLocal, checked, m_db);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        try {
                            setDates(m_db.getHistoryDates());
                        } catch (Exception ex) {
                            // If reloading fails, the adapter keeps its previous dates.
                            ex.printStackTrace();
                        }
                    }
                }.execute();
            }
        });
    }

    public void setDates(List<HistoryDate> dates) {
        // Keeps the given list itself, not a copy. A null list becomes empty and invalidates the
        // data, while any other list only signals a change.
        if (null == dates) {
            m_dates = new ArrayList<>();
            notifyDataSetInvalidated();
        } else {
            m_dates = dates;
            notifyDataSetChanged();
        }
    }

    /**
     * Built from getDateLocal's milliseconds, whereas getItemDate returns the HistoryDate's
     * getDateLocalInUtc value.
     */
    public Date getItemStartDate(int position) {
        HistoryDate dateObj = (HistoryDate) getItem(position);
        return new Date(dateObj.getDateLocal());
    }

    public Date getItemDate(int position) {
        HistoryDate dateObj = (HistoryDate) getItem(position);
        return dateObj.getDateLocalInUtc();
    }

    @Override
    public int getCount() {
        return m_dates.size();
    }

    @Override
    public Object getItem(int position) {
        return m_dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the date's milliseconds, so two entries with the same date share an id.
        return m_dates.get(position).getDate().getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemView historyItemView = (convertView == null ? new HistoryItemView(m_context) : (HistoryItemView) convertView);
        bindView(historyItemView, position);
        return historyItemView;
    }

}
