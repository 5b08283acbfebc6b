/*
 * Lists every registry connection grouped into sections, along with legend preference rows,
 * through a MapSettingsAdapter. Checking a section enables or disables all its groups. Tapping a
 * section row hands its name to the observer found through the host's ValueProvider, and tapping
 * any other row toggles that row's preference. onActivityCreated loads the connections, onResume
 * applies stored enabled flags and builds the adapter, and onPause saves the flags.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.zendevan.components.map.netlink.MessageTextSink;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.ConnectionStateStore;
import com.zendevan.mapengine.DriverNameUtils;
import com.zendevan.mapengine.MapDataConnection;
import com.zendevan.mapengine.MapDataGroup;
import com.zendevan.mapengine.MapDataSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MapConnectionsFragment extends ListFragment {

    /**
     * Injected in onAttach, before any lifecycle method that uses it.
     */
    @Inject ConnectionStateStore m_mapDataConnectionManager;

    /**
     * Starts empty so onPause and onResume work before onActivityCreated replaces it with the registry's list.
     */
    private List<MapDataConnection> m_connList = new ArrayList<>();
    /**
     * Null until onResume builds it; onListItemClick and the check listener expect it to exist.
     */
    private MapSettingsAdapter m_adapter = null;
    private WeakReference<OnConnectionSelectedListener> m_observer =
            new WeakReference<>(null);

    public interface OnConnectionSelectedListener extends MessageTextSink {
        void onConnectionSelected(String mapDataConnectionGroup);
    }

    /**
     * Sends null as the message text so the host clears any title an earlier screen set.
     */
    private void notifyObserverCleared() {
        OnConnectionSelectedListener listener = m_observer.get();
        if (listener != null) {
            listener.setMessageText(null);
        }
    }

    private final MapSettingsAdapter.OnMapTypeCheckedListener m_onItemCheckedChangeListener =
            new MapSettingsAdapter.OnMapTypeCheckedListener() {
                @Override
                public void onMapTypeChecked(MapDataSection section, boolean selected) {
                    // Section groups come back untyped and are cast to MapDataGroup; every group
                    // in the section takes the same flag.
                    for (Object group : section.getGroups()) {
                        ((MapDataGroup) group).setAllEnabled(selected);
                    }

                    m_adapter.notifyDataSetChanged();
                }
            };

    public static MapConnectionsFragment newInstance() {
        return new MapConnectionsFragment();
    }

    @Override
    public void onPause() {
        super.onPause();

        // We have to take care of persistence for connection enabled status here
        if (!m_connList.isEmpty()) {

            // Builds a new map holding only this list's keys, unlike the group screen, which
            // starts from the stored map.
            Map<String, Boolean> enabledStates = new HashMap<>();
            for (MapDataConnection dataConnection : m_connList) {
                enabledStates.put(dataConnection.getKey(), dataConnection.getEnabled());
            }

            m_mapDataConnectionManager.setConnectionStates(enabledStates);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // We have to take care of persistence for connection enabled status here
        Map<String, Boolean> states = m_mapDataConnectionManager.getConnectionStates();
        for (MapDataConnection connection : m_connList) {
            // Connections with no stored flag keep their current one.
            Boolean state = states.get(connection.getKey());
            if (state != null) {
                connection.setEnabled(state);
            }
        }

        // Sections are regrouped from the current list on every resume, so they reflect the flags
        // applied above.
        List<MapDataSection> groups = MapDataSection.groupConnections(m_connList);
        List<MapPreferenceSpec> legendItems = createLegendItems();

        m_adapter = new MapSettingsAdapter(getActivity(), groups, legendItems);
        m_adapter.setCheckedChangeListener(m_onItemCheckedChangeListener);
        setListAdapter(m_adapter);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        OnConnectionSelectedListener listener = m_observer.get();

        // A null name sends the row to togglePreference; otherwise the name goes to the observer
        // if it is still alive, and is dropped if not.
        String userData = m_adapter.getMapTypeNameAt(position);
        if (userData == null) {
            m_adapter.togglePreference(position);
        } else if (listener != null) {
            listener.onConnectionSelected(userData);
        }
    }

    /**
     * Returns one switch item for map titles and text when any connection uses the "Raster"
     * driver, and an empty list otherwise; the raw List type lets onResume assign it to
     * List<MapPreferenceSpec>.
     */
    public final List createLegendItems() {
        List<MapPreferenceSpec> specs = new ArrayList<>(1);

        if (DriverNameUtils.containsDriver(m_connList, "Raster")) {
            specs.add(new MapPreferenceSpec.Builder().
                    setTitle(R.string.show_map_titles_and_text).
                    setSummaryOff(R.string.map_titles_disabled).
                    setSummaryOn(R.string.map_titles_enabled).
                    setKey(R.string.option_three_key).
                    setDefaultValue(R.bool.option_three_default).build());
        }

        return specs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the empty starting list; onResume runs after this and groups whatever the
        // registry returned.
        m_connList = MapConnectionRegistry.getInstance().getConnections();
        notifyObserverCleared();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ZendeVanApplication) activity.getApplication()).
                getApplicationComponent().injectMapConnectionsFragment(this);

        if (activity instanceof ValueProvider) {
            Object value = ((ValueProvider) activity).provideValue();
            if (value instanceof OnConnectionSelectedListener) {
                m_observer = new WeakReference<>((OnConnectionSelectedListener) value);
            }
        }
    }
}
