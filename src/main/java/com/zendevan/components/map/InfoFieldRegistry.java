/*
 * Holds one shared set of info field providers keyed by their type string. Callers register
 * providers, look one up by key, or copy them all into a list, and each call locks on the single
 * instance.
 */
package com.zendevan.components.map;

import java.util.HashMap;
import java.util.List;

public class InfoFieldRegistry {
    
    private static InfoFieldRegistry ms_instance;

    private final HashMap<String, MapInfoItem> m_providers = new HashMap<String, MapInfoItem>();

    public synchronized static InfoFieldRegistry getInstance() {
        if (ms_instance == null) {
            ms_instance = new InfoFieldRegistry();
        }

        return ms_instance;
    }

    public synchronized MapInfoItem getProvider(String key) {
        if (key == null) {
            return null;
        }

        return m_providers.get(key);
    }

    public synchronized void fillAllProviders(List<MapInfoItem> list) {
        list.addAll(m_providers.values());
    }

    public synchronized void registerProvider(MapInfoItem provider) {
        if (provider == null) {
            throw new IllegalArgumentException("Info field provider cannot be null.");
        }

        // A provider whose type is already present replaces the earlier one, so each type keeps
        // exactly one entry.
        m_providers.put(provider.getType(), provider);
    }
}
