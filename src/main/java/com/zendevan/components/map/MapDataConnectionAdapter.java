/*
 * Feeds a list view with map data groups, one row per group, and keeps each row's checkbox state
 * in a sparse array keyed by position. That array lives as long as the adapter. getView builds or
 * reuses a row and shows the group name and a storage status line. It then wires the row's
 * checkbox so that a toggle updates the array and forwards the event to an optional listener.
 * getStatusText decides each connection's status from whether secondary storage exists and where
 * the resource path lies.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zendevan.mapengine.MapDataConnection;
import com.zendevan.mapengine.MapDataGroup;
import com.zendevan.mapengine.MapStorageUtils;

import java.util.List;

public class MapDataConnectionAdapter extends ArrayAdapter<MapDataGroup> {

    /**
     * Checked flags are keyed by adapter position, and a position never set reads as false.
     * Nothing here moves entries if the item list changes.
     */
    private SparseBooleanArray m_checkedStates = null;
    private OnItemCheckedListener m_checkedChangeListener = null;

    public interface OnItemCheckedListener {
        void onItemChecked(View view, int position, boolean checked);
    }

    @SuppressWarnings("unchecked")
    public MapDataConnectionAdapter(Context context, List objects) {
        super(context, R.layout.map_settings_list_item_check);
        // The size is only a capacity hint; no entries are created, so every row starts unchecked.
        m_checkedStates = new SparseBooleanArray(objects.size());
        for (MapDataGroup group : (List<MapDataGroup>) objects) {
            add(group);
        }
    }

    public boolean isChecked(int index) {
        return m_checkedStates.get(index);
    }

    public void setChecked(int index, boolean checked) {
        m_checkedStates.put(index, checked);
    }

    public void setCheckedChangeListener(OnItemCheckedListener checkedChangeListener) {
        m_checkedChangeListener = checkedChangeListener;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        MapDataGroup group = getItem(position);

        String statusDetail = "";
        String statusText = "";
        // A status line is kept only if every connection yields the same text. For example, texts
        // A, A give A, but A, B clears the line and stops the loop. An empty text counts as no
        // status yet, so texts empty, A give A.
        for (MapDataConnection connection : group.getConnections()) {
            statusText = getStatusText(connection);
            if (!statusDetail.equals("") && !statusText.equals(statusDetail)) {
                statusDetail = "";
                break;
            }
            statusDetail = statusText;
        }

        MapSettingsItemView view;
        if (convertView == null) {
            view = new MapSettingsItemView(getContext());
            view.bind(group.getName(), statusDetail, isChecked(position));
        } else {
            view = (MapSettingsItemView) convertView;
            view.bind(group.getName(), statusDetail, isChecked(position));
        }

        // Reset the row checked listener.
        view.setOnCheckedChangeListener(null);

        // The listener is detached before setChecked; if setChecked notifies it, the old listener
        // of a reused row would otherwise store this state under that row's previous position.
        view.setChecked(m_checkedStates.get(position));
        view.setOnCheckedChangeListener(new MapSettingsItemView.RowCheckedListener() {
            @Override
            public void onItemChecked(View checkedView, boolean checked) {
                m_checkedStates.put(position, checked);

                if (m_checkedChangeListener != null) {
                    // Passes the row view to the outer listener rather than checkedView.
                    m_checkedChangeListener.onItemChecked(view, position, checked);
                }
            }
        });

        return view;
    }

    /**
     * Without secondary storage the text is empty, so getView shows no status line for that group.
     */
    public final String getStatusText(MapDataConnection connection) {
        String statusText = "";
        Context context = getContext();
        if (MapStorageUtils.hasSecondaryStorage(context)) {
            String path = connection.getResourcePath();
            if (MapStorageUtils.isOutsideExternalStorage(path, context)) {
                statusText = context.getString(R.string.secondary_storage_data_status);
            } else {
                statusText = context.getString(R.string.no_secondary_storage_data_status);
            }
        }
        return statusText;
    }
}
