/*
 * Lists the map groups in one named section of MapConnectionRegistry, sorted by name, with a check
 * box per group that enables or disables all of its connections. Enabled flags round-trip through
 * the injected ConnectionStateStore: onResume applies stored flags before it builds the adapter,
 * and onPause writes them back. A long-press menu removes a group, deleting each connection's
 * downloaded package and files and its registry entries, and then tells the observer. Calls must
 * come in the lifecycle order onAttach (injection and observer lookup), onActivityCreated (list
 * and title), then onResume (adapter), because onResume reads m_connList.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.zendevan.components.map.netlink.MapDownloadDatabase;
import com.zendevan.components.map.netlink.MessageTextSink;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.ConnectionStateStore;
import com.zendevan.mapengine.MapDataConnection;
import com.zendevan.mapengine.MapDataGroup;
import com.zendevan.mapengine.MapDataSection;
import com.zendevan.mapengine.MapStorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * This class is responsible for presenting the list of maps contained in a map connection group
 */
public class MapConnectionGroupFragment extends ListFragment {
    /**
     * Argument key under which newInstance stores the group name; onActivityCreated reads the name back from this
     * same key.
     */
    private static final String ARG_NAME = "mapDataConnectionGroup";
    /**
     * Passed as the menu item's order value, not its ID, and matched against getOrder() in
     * onContextItemSelected.
     */
    private static final int CONTEXT_MENU_DELETE = 1;
    /**
     * Null sentinel. The check in onActivityCreated compares by reference, which works only because the sentinel
     * is null.
     */
    private static final String INVALID_GROUP_NAME = null;

    private String m_groupName;
    /**
     * Groups of the chosen section; after onActivityCreated it is never null, so onPause and
     * onResume can iterate it without checks.
     */
    private ArrayList<MapDataGroup> m_connList;
    private MapDataConnectionAdapter m_adapter;
    /**
     * Starts as an empty reference so get() returns null until onAttach(Activity) finds a
     * listener; the listener is held weakly and may disappear at any time.
     */
    private WeakReference<OnConnectionsChangedListener> m_observer =
            new WeakReference<>(null);

    /**
     * Both fields are filled in onAttach(Context) through the application component.
     */
    @Inject ConnectionStateStore m_mapDataConnectionManager;
    @Inject MapPreferences m_mapPreferences;

    public interface OnConnectionsChangedListener extends MessageTextSink {
        void onConnectionsChanged();
    }

    /**
     * Checking a row enables or disables every connection in that group at once; nothing is stored
     * until onPause runs.
     */
    private final MapDataConnectionAdapter.OnItemCheckedListener m_onItemCheckedChangeListener = new MapDataConnectionAdapter.OnItemCheckedListener() {
        @Override
        public void onItemChecked(View view, int position, boolean selected) {
            m_adapter.getItem(position).setAllEnabled(selected);
            m_adapter.notifyDataSetChanged();
        }
    };

    /**
     * The title is the first sorted group's name, for example "Alpha" for groups Alpha and Beta,
     * or "Unknown" when the section had no groups.
     */
    private void updateObserverTitle() {
        String title = "Unknown";
        if (!m_connList.isEmpty()) {
            title = m_connList.get(0).getName();
        }
        OnConnectionsChangedListener listener = m_observer.get();
        if (listener != null) {
            listener.setMessageText(title);
        }
    }

    public static MapConnectionGroupFragment newInstance(String mapDataConnectionGroupName) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, mapDataConnectionGroupName);
        MapConnectionGroupFragment fragment = new MapConnectionGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The menu registration made in onActivityCreated is undone here, while the list view
        // still exists.
        unregisterForContextMenu(getListView());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // We have to take care of persistence for connection enabled status here
        if (!m_connList.isEmpty()) {

            // Starts from the stored map so keys of connections outside this section keep their
            // saved values; only this fragment's connections are overwritten. An empty list writes
            // nothing.
            Map<String, Boolean> enabledStates = m_mapDataConnectionManager.getConnectionStates();
            for (MapDataGroup mapDataGroup : m_connList) {
                ArrayList<MapDataConnection> connections = mapDataGroup.getConnections();
                for (MapDataConnection dataConnection : connections) {
                    enabledStates.put(dataConnection.getKey(), dataConnection.getEnabled());
                }
            }

            m_mapDataConnectionManager.setConnectionStates(enabledStates);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // We have to take care of persistence for connection enabled status here
        Map<String, Boolean> states = m_mapDataConnectionManager.getConnectionStates();
        for (MapDataGroup mapDataGroup : m_connList) {
            for (MapDataConnection connection : mapDataGroup.getConnections()) {
                // A connection with no stored key keeps the flag it already has.
                Boolean state = states.get(connection.getKey());
                if (state != null) {
                    connection.setEnabled(state);
                }
            }
        }

        // A new adapter is built on every resume so it reflects the flags just restored.
        m_adapter = new MapDataConnectionAdapter(getActivity(), m_connList);
        m_adapter.setCheckedChangeListener(m_onItemCheckedChangeListener);
        setListAdapter(m_adapter);

        int count = m_adapter.getCount();
        // A group's box is checked when at least one of its connections is enabled; for example, a
        // group with one of three connections enabled shows as checked.
        for (int i = 0; i < count; i++) {
            MapDataGroup item = m_adapter.getItem(i);
            m_adapter.setChecked(i, item.isAnyEnabled());
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {}

    /**
     * Removes the package's row from the download database and then deletes the resource directory
     * recursively. Any exception is logged and swallowed, so a failure leaves the rest of the
     * removal to continue. The database is closed only if its constructor succeeded.
     */
    public final void deleteDownloads(MapDataConnection connection) {
        MapDownloadDatabase dbAdapter = null;

        try {
            dbAdapter = new MapDownloadDatabase(getActivity());
            dbAdapter.open();

            // Clean out the package database entry
            dbAdapter.deletePackagesById(Collections.singletonList(connection.getPackageName()));

            String resourcePath = connection.getResourcePath();
            MapStorageUtils.deleteRecursively(new File(resourcePath));
        }
        catch(Exception e) {
            Timber.e(e, "An error occurred while deleting download items.");
        }
        finally {
            if (dbAdapter != null) {
                dbAdapter.close();
            }
        }
    }

    public final void removeGroup(MenuItem item) {
        // The item ID holds the list position set in onCreateContextMenu; a position at or beyond
        // the list size does nothing.
        int position = item.getItemId();
        if (!m_connList.isEmpty() && position < m_connList.size()) {
            MapDataGroup removalTarget = m_connList.get(position);
            List<MapDataConnection> connections = removalTarget.getConnections();
            for (MapDataConnection connection : connections) {
                // Downloads are deleted before the group leaves the list, while its connections
                // are still at hand.
                deleteDownloads(connection);
            }

            m_connList.remove(position);
            m_adapter.remove(removalTarget);
            m_adapter.notifyDataSetChanged();
            // removalTarget still holds its connections after leaving the list, so the registry
            // can drop them here.
            MapConnectionRegistry.getInstance().removeConnectionsByPackage(removalTarget.getConnections());
            m_mapPreferences.setSyncTimeNow(); //resets the last-update time on the map settings page
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no such argument the result is null, the sentinel value.
        m_groupName = getArguments().getString(ARG_NAME, INVALID_GROUP_NAME);

        if (m_groupName != INVALID_GROUP_NAME) {
            MapConnectionRegistry connectionRegistry = MapConnectionRegistry.getInstance();
            List<MapDataConnection> connections = connectionRegistry.getConnections();
            List<MapDataSection> groups = MapDataSection.groupConnections(connections);
            for (MapDataSection section : groups) {
                // Null sections are skipped. If more than one section has this name, the last one
                // wins. String.compareTo sorts case-sensitively, so "Zeta" comes before "alpha".
                if (section != null && m_groupName.equals(section.getName())) {
                    m_connList = section.getGroups();
                    Collections.sort(m_connList, new Comparator<MapDataGroup>() {
                        @Override
                        public int compare(MapDataGroup g1, MapDataGroup g2) {
                            return g1.getName().compareTo(g2.getName());
                        }
                    });
                }
            }
        }

        // malformed input data or internal logic defect
        if (m_connList == null) {
            // An empty list keeps onResume and onPause working when no section matched the name.
            m_connList = new ArrayList<>();
        }

        updateObserverTitle();

        // Needs the list view, which exists by this point; onDestroyView undoes it.
        registerForContextMenu(getListView());
    }

    /**
     * The menu item ID is the list position and the order value is the action; onContextItemSelected dispatches on
     * the order.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast works because the menu is registered only on this fragment's list view, whose
        // items supply AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        //position of the long-pressed list item, used as the menu item ID
        int listIndex = info.position;

        //set the menu title
        menu.setHeaderTitle(getString(R.string.group_actions));

        //add one option to the context menu - delete
        menu.add(0, listIndex, CONTEXT_MENU_DELETE, getString(R.string.remove_group));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The observer is found through the host's ValueProvider; a host that is not one, or whose
        // value is of another type, leaves the observer empty.
        if (context instanceof ValueProvider) {
            Object value = ((ValueProvider) context).provideValue();
            if (value instanceof OnConnectionsChangedListener) {
                m_observer = new WeakReference<>((OnConnectionsChangedListener) value);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection must run before onActivityCreated or onPause, both of which use the injected
        // fields.
        super.onAttach(context);
        ((ZendeVanApplication) getActivity().getApplication()).getApplicationComponent().injectMapConnectionGroupFragment(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //determine the menu item clicked
        int groupAction = item.getOrder();

        if (groupAction == CONTEXT_MENU_DELETE) { //delete the group
            // The observer hears of the change only after the group and its data are gone;
            // returning true marks the selection as handled.
            removeGroup(item);

            OnConnectionsChangedListener listener = m_observer.get();
            if (listener != null) {
                listener.onConnectionsChanged();
            }

            return true;
        } else {
            return false;
        }
    }
}
