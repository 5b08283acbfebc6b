/*
 * Serializable state for choosing map packages to download: the package list, the excluded map
 * types, display names keyed by numeric map type, an optional base package, and the selected and
 * default map types. The constructor copies the packages, parses each display-name key into a map
 * type and picks the default type. selectMapType only succeeds once the model is expanded and
 * packages of that type exist, and setForPackageUpdates forces expansion. equals and hashCode
 * cover every instance field.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSelectionModel implements Serializable {

    private static final int NO_MAP_TYPE_SELECTED = -1;

    private List<DownloadPackage> m_packages;
    private List<Integer> m_excludedMapTypes;
    private DownloadPackage m_basePackage;
    /**
     * Holds 17 only until a constructor call with a non-null package list finishes, which replaces
     * it with 1 or 2.
     */
    private int m_defaultMapType = 17;
    private boolean m_isExpanded = false;
    private boolean m_isForPackageUpdates = false;
    private Map<Integer, String> m_mapTypeDisplayNames;
    private int m_selectedMapType = NO_MAP_TYPE_SELECTED;

    private static final long serialVersionUID = -3317213486161213403L;

    public MapSelectionModel(Context context, List<DownloadPackage> packages,
                             Map<String, String> mapTypeDisplayNames, List<Integer> excludedMapTypes) {
        // With a null package list the constructor returns early, leaving the package list,
        // exclusions and display names null and the default at its initial value.
        if (packages == null) {
            return;
        }

        m_packages = new ArrayList<>(packages);
        // The exclusion list is kept as the caller's list, while the packages above are copied
        // into a new list.
        m_excludedMapTypes = excludedMapTypes;


        m_mapTypeDisplayNames = new HashMap<>();
        MapTypeParser parser = new MapTypeParser();
        // Each key is parsed into a ParsedMapType and only its numeric map type is kept, so the
        // revision is dropped; when two keys share a map type, the one iterated last wins.
        for (String key : mapTypeDisplayNames.keySet()) {
            ParsedMapType parsedMapType = parser.parse(key);
            m_mapTypeDisplayNames.put(parsedMapType.getMapType(), mapTypeDisplayNames.get(key));
        }

        // Prefer map type 1 as the default when any package has it
        for(DownloadPackage pkg : packages) {
            if(pkg.m_parsedMapType.getMapType() == 1) {
                m_defaultMapType = 1;
                break;
            }
        }
        // Otherwise fall back to map type 2
        if(m_defaultMapType == 17) {
            // Example: packages of map types 2 and 5 leave the value at 17 after the loop, so the
            // default becomes 2; any package of type 1 makes it 1.
            m_defaultMapType = 2;
        }


    }

    public void setBasePackage(DownloadPackage m_basePackage) {
        // Only the first base package is taken; later calls are ignored until removeBasePackage
        // clears it. It is also appended to the package list, so findPackageById and
        // getPackagesByMapType include it.
        if (this.m_basePackage == null) {
            this.m_basePackage = m_basePackage;
            m_packages.add(m_basePackage);
        }
    }

    public void clearSelectedMapType() {
        m_selectedMapType = -1;
    }

    /**
     * Returns the first package whose m_pkgId equals pkgId, or null if none matches; pkgId must be
     * non-null because equals is called on it.
     */
    public DownloadPackage findPackageById(String pkgId) {
        DownloadPackage pkg = null;
        for (DownloadPackage p : m_packages) {
            if (pkgId.equals(p.m_pkgId)) {
                pkg = p;
                break;
            }
        }
        return pkg;
    }

    /**
     * Builds a new list on each call; an empty result is what makes selectMapType refuse that
     * type.
     */
    public List getPackagesByMapType(int mapType) {
        ArrayList<DownloadPackage> packages = new ArrayList<>();
        for(DownloadPackage p : m_packages) {
            if(p.m_parsedMapType.getMapType() == mapType) {
                packages.add(p);
            }
        }
        return packages;
    }

    public List getExcludedMapTypes() {
        return m_excludedMapTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MapSelectionModel that = (MapSelectionModel) o;

        if (m_defaultMapType != that.m_defaultMapType) {
            return false;
        }

        if (m_isExpanded != that.m_isExpanded) {
            return false;
        }

        if (m_isForPackageUpdates != that.m_isForPackageUpdates) {
            return false;
        }

        if (m_selectedMapType != that.m_selectedMapType) {
            return false;
        }

        if (m_packages != null ? !m_packages.equals(that.m_packages)
                                            : that.m_packages != null) {
            return false;
        }

        if (m_excludedMapTypes != null ? !m_excludedMapTypes.equals(that.m_excludedMapTypes)
                                                     : that.m_excludedMapTypes != null) {
            return false;
        }

        if (m_basePackage != null ? !m_basePackage.equals(that.m_basePackage)
                                               : that.m_basePackage != null) {
            return false;
        }

        return m_mapTypeDisplayNames != null ? m_mapTypeDisplayNames.equals(that.m_mapTypeDisplayNames)
                                             : that.m_mapTypeDisplayNames == null;
    }

    public Map getMapTypeDisplayNames() {
        return m_mapTypeDisplayNames;
    }

    public List getPackages() {
        return m_packages;
    }

    public boolean isDefaultMapType(int mapType) {
        return m_defaultMapType == mapType;
    }

    @Override
    public int hashCode() {
        int result = m_packages != null ? m_packages.hashCode() : 0;

        result = 31 * result + (m_excludedMapTypes != null ? m_excludedMapTypes.hashCode() : 0);
        result = 31 * result + (m_basePackage != null ? m_basePackage.hashCode() : 0);
        result = 31 * result + m_defaultMapType;
        result = 31 * result + (m_mapTypeDisplayNames != null ? m_mapTypeDisplayNames.hashCode()
                                                              : 0);
        result = 31 * result + (m_isExpanded ? 1 : 0);
        result = 31 * result + (m_isForPackageUpdates ? 1 : 0);
        result = 31 * result + m_selectedMapType;
        return result;
    }

    public boolean isExpanded() {
        return m_isExpanded;
    }

    public boolean isForPackageUpdates() {
        return m_isForPackageUpdates;
    }

    public boolean isSelectedMapType(int mapType) {
        return m_selectedMapType == mapType;
    }

    public boolean hasSelectedMapType() {
        return m_selectedMapType != NO_MAP_TYPE_SELECTED;
    }

    public void removeBasePackage() {
        if (m_basePackage != null) {
            // Removes the first element equal to the base package from the list that
            // setBasePackage appended it to.
            m_packages.remove(m_basePackage);
            m_basePackage = null;
        }
    }

    public void setExpanded(boolean isExpanded) {
        m_isExpanded = isExpanded;
    }

    public void setForPackageUpdates(boolean isForPackageUpdates) {
        m_isForPackageUpdates = isForPackageUpdates;
        // Expansion is forced whichever flag value is passed, so selectMapType can succeed
        // afterwards.
        m_isExpanded = true;
    }

    /**
     * Returns true only when the selection was set; otherwise any previous selection stays as it
     * was.
     */
    public boolean selectMapType(int mapTypeId) {
        boolean hasChanged = false;
        // Ensure downloads list is expanded and contains packages with this map type id.
        if (m_isExpanded && !getPackagesByMapType(mapTypeId).isEmpty()) {
            hasChanged = true;
            m_selectedMapType = mapTypeId;
        }

        return hasChanged;
    }

    public boolean needsMapTypeSelection() {
        // True while nothing is selected, except in package-update mode, where it is always false.
        return !hasSelectedMapType() && !m_isForPackageUpdates;
    }
}
