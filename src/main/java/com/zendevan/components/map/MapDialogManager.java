package com.zendevan.components.map;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * MapDialogManager.java
 * <p/>
 * Manages creation and preparation of dialogs. This allows dialog definition and preparation
 * to be in one location, instead of being spread all over the activity.
 */
public class MapDialogManager {

    //region Member Variables
    private static MapDialogManager ms_instance = null;
    /**
     * Integer keys are kept in a HashMap. The lint hint to use SparseArray is suppressed.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, DialogEntry> m_dialogs =
            new HashMap<>();
    /**
     * Maps key to id. Entries stay after removeDialog, so registering a key again reuses its old
     * id.
     */
    private final HashMap<String, Integer> m_dialogIds = new HashMap<>();
    /**
     * Ids start at 1 and only grow, so they never clash with the -1 "not found" result of
     * getDialogId.
     */
    private int m_nextAvailableId = 1;
    /**
     * Held weakly so the manager does not keep an activity alive. Starts empty, so showDialog does
     * nothing until setMapActivity is called.
     */
    private WeakReference<Activity> m_mapActivity = new WeakReference<>(null);
    //endregion

    //region Public Interface

    /**
     * Gets the general shared MapDialogManager.
     *
     * @return The MapDialogManager.
     */
    public static synchronized MapDialogManager getInstance() {
        if (ms_instance == null) {
            ms_instance = new MapDialogManager();
        }

        return ms_instance;
    }

    /**
     * Gets the specific dialog ID associated to the key.
     *
     * @param key Key of the dialog.
     * @return The dialog ID, or -1 if no dialog is registered for the key.
     */
    public synchronized int getDialogId(String key) {
        // Linear search by key. registerDialogProvider reuses ids per key, so at most one entry
        // matches.
        if (this.m_dialogs == null || this.m_dialogs.isEmpty()) {
            return -1;
        }

        Iterator<Integer> iterator = this.m_dialogs.keySet().iterator();
        int id = -1;

        while (iterator.hasNext()) {
            Integer tempId = iterator.next();

            if (this.m_dialogs.get(tempId).m_key.equals(key)) {
                id = tempId;
                break;
            }
        }

        return id;
    }

    /**
     * Returns null for an id that was never registered or has been removed.
     */
    public synchronized DialogEntry getDialogEntry(int dialogId) {
        if (!m_dialogs.containsKey(dialogId)) {
            return null;
        }

        return m_dialogs.get(dialogId);
    }

    /**
     * Registers a MapDialogProvider in the system.
     *
     * @param key      Key of the Dialog to Register.
     * @param provider MapDialogProvider to register.
     */
    public synchronized void registerDialogProvider(String key, DialogProvider provider) {
        if (key == null) {
            throw new IllegalArgumentException("Dialog provider key cannot be null.");
        }

        if (provider == null) {
            throw new IllegalArgumentException("Dialog provider cannot be null.");
        }

        Integer id = null;

        if (m_dialogIds.containsKey(key)) {
            id = m_dialogIds.get(key);
        }

        if (id == null) {
            id = m_nextAvailableId++;
            m_dialogIds.put(key, id);
        }

        // Registering the same key again replaces its provider under the same id.
        m_dialogs.put(id, new DialogEntry(key, provider));
    }

    /**
     * @param activity Activity to set.
     */
    public synchronized void setMapActivity(Activity activity) {
        m_mapActivity = new WeakReference<>(activity);
    }

    /**
     * Shows a dialog.
     *
     * @param key Key of the Dialog to Show.
     * @throws IllegalArgumentException Null key.
     */
    public synchronized void showDialog(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Dialog key cannot be null.");
        }

        Activity activity = m_mapActivity.get();

        if (activity == null) {
            return;
        }

        // A finishing activity is not asked to show anything.
        if (activity.isFinishing()) {
            return;
        }

        Integer id = null;

        for (Integer tempId : m_dialogs.keySet()) {
            DialogEntry entry = m_dialogs.get(tempId);

            if (entry.m_key.equals(key)) {
                id = tempId;
                break;
            }
        }

        if (id == null) {
            return;
        }

        // The int id is what Activity.showDialog takes. An unknown key returned above without
        // showing.
        activity.showDialog(id);
    }

    /**
     * Removes a dialog.
     */
    public synchronized void removeDialog(String key) {
        Integer id = null;

        for (Integer tempId : m_dialogs.keySet()) {
            DialogEntry entry = m_dialogs.get(tempId);

            if (entry.m_key.equals(key)) {
                id = tempId;
                break;
            }
        }

        if (id == null) {
            return;
        }

        // Only the entry is dropped. The key's id stays reserved in m_dialogIds.
        m_dialogs.remove(id);
    }

    //endregion

    //region Inner Classes

    public class DialogEntry {
        // Member Variables
        public String m_key = null;
        public DialogProvider m_provider = null;

        // Constructors and Initialization
        public DialogEntry(String key, DialogProvider provider) {
            m_key = key;
            m_provider = provider;
        }
    }

    //endregion
}
