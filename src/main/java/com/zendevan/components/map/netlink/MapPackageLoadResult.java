package com.zendevan.components.map.netlink;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MapPackageLoadResult {

    /**
     * Map type display names.
     */
    final Map<String, String> m_mapTypeDisplayNames;
    /**
     * List of download packages.
     */
    final List<DownloadPackage> m_downloadPackages;
    /**
     * List of excluded map types.
     */
    final List<Integer> m_excludedMapTypes;
    /**
     * Int holding flags for any errors that occurred during the
     * loading of download packages.
     */
    final int m_errors;
    /**
     * No error occurred during loading of download packages.
     */
    public static final int MAP_PACKAGE_LOADING_ERROR_NONE = 0;
    /**
     * An unknown error occurred while loading download packages.
     */
    public static final int MAP_PACKAGE_LOADING_ERROR_UNKNOWN = 1;
    /**
     * The query can return more results with higher zoom level
     */
    public static final int MAP_PACKAGE_LOADING_ERROR_ZOOM_IN_FOR_MORE_RESULTS = 1 << 1;
    /**
     * An error occurred while parsing download package data
     */
    public static final int MAP_PACKAGE_LOADING_ERROR_PARSE = 1 << 2;
    /**
     * A network error occurred
     */
    public static final int MAP_PACKAGE_LOADING_ERROR_NETWORK = 1 << 3;

    /**
     * Wraps the caller's collections in unmodifiable views rather than copies, so later changes by
     * the caller still show through. Null arguments throw. errors is a bit set: a parse and a
     * network failure give 4 | 8 = 12. NONE means no bit is set.
     */
    public MapPackageLoadResult(final Map mapTypeDisplayNames,
                                final List downloadPackages,
                                final List excludedMapTypes,
                                final int errors) {
        m_mapTypeDisplayNames = Collections.unmodifiableMap(mapTypeDisplayNames);
        m_downloadPackages = Collections.unmodifiableList(downloadPackages);
        m_excludedMapTypes = Collections.unmodifiableList(excludedMapTypes);
        m_errors = errors;
    }

}
