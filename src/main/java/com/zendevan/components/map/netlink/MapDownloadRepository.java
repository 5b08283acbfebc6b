/*
 * Fetches map download data from the MapDownloadApiService with blocking Retrofit calls and turns
 * the responses into app models through the DownloadMapper. Each fetch names its package types
 * through PackageTypes. A failed response usually comes back as null, but fetchMapTypes throws
 * instead. Every call blocks the calling thread until the response arrives.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.components.web.MapDownloadApiModel;
import com.zendevan.components.web.MapDownloadApiService;
import com.zendevan.mapengine.GeoRect;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapDownloadRepository {

    public static final String MAPPACKAGE_TYPE_BASEDATA = "BASE15";
    public static final String MAPPACKAGE_ID_BASEDATA = "{520D15F7-D6F8-48EB-AA4E-695CE012667A}";

    private static final String HARBOR_CHARTS = "noaa-NOAAHarborCharts";
    private static final String HARBOR_DETAILED_CHARTS = "noaa-NOAAHarborDetailedCharts";
    private static final String HARBOR_INSET_CHARTS = "noaa-NOAAHarborInsetCharts";

    private static final int SAFE_DOWNLOAD_PACKAGE_LIMIT = 500;

    /**
     * Orders the rect's edges as top-left longitude, bottom-right latitude, bottom-right
     * longitude, top-left latitude. For a top-left of lat 10, lon 20 and a bottom-right of lat 5,
     * lon 30, the string lists 20, 5, 30 and 10 in that order.
     */
    public static String boundsToQueryString(GeoRect bounds) {
        return bounds.m_topLeft.getLongitude() + "," +
                bounds.m_bottomRight.getLatitude() + "," +
                bounds.m_bottomRight.getLongitude() + "," +
                bounds.m_topLeft.getLatitude();
    }

    /**
     * Pairs the mapped packages with the excluded map type IDs, and keeps both lists as passed,
     * without copying them.
     */
    public static final class DownloadPackagesResult {
        private final List<DownloadPackage> m_downloadPackages;
        private final List<Integer> m_excludedMapTypes;

        public DownloadPackagesResult(List<DownloadPackage> downloadPackages, List<Integer> excludedMapTypes) {
            this.m_downloadPackages = downloadPackages;
            this.m_excludedMapTypes = excludedMapTypes;
        }

        public List<DownloadPackage> getDownloadPackages() {
            return m_downloadPackages;
        }

        public List<Integer> getExcludedMapTypes() {
            return m_excludedMapTypes;
        }
    }

    public static final DownloadPackagesResult EMPTY_DOWNLOAD_PACKAGES_WITH_EXCLUDED_TYPES = new DownloadPackagesResult(Collections.<DownloadPackage>emptyList(), Collections.<Integer>emptyList());

    private final DownloadMapper m_mobileMapsApiParser;
    private final MapDownloadApiService m_mapDownloadApiService;

    public MapDownloadRepository(MapDownloadApiService mapDownloadApiService, DownloadMapper mobileMapsApiParser) {
        m_mapDownloadApiService = mapDownloadApiService;
        m_mobileMapsApiParser = mobileMapsApiParser;
    }

    public DownloadPackage fetchWorldPackage() throws IOException {
        retrofit2.Response<List<MapDownloadApiModel.Package>> response = m_mapDownloadApiService.getWorldReferenceFiles(
                PackageTypes.getPackageTypes(true)
        ).execute();

        // Returns null when the call fails, has no body or yields an empty list. Otherwise only
        // the first package in the list is mapped.
        if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
            return null;
        }

        return m_mobileMapsApiParser.toDownloadPackage(response.body().get(0));
    }

    public DownloadPackagesResult fetchLimitedMapFiles(GeoRect mbr, int exportCriteria) throws IOException {
        // Bit 1 of exportCriteria selects free downloads only, and that flag goes both to the
        // package type lookup and as its own query argument.
        boolean freeDownloadsOnly = (exportCriteria & 1) != 0;

        retrofit2.Response<MapDownloadApiModel.LimitedMapFilesResponse> response = m_mapDownloadApiService.getLimitedMapFiles(
                PackageTypes.getPackageTypes(freeDownloadsOnly),
                boundsToQueryString(mbr),
                freeDownloadsOnly
        ).execute();

        if (!response.isSuccessful()) {
            return null;
        }

        return new DownloadPackagesResult(
                m_mobileMapsApiParser.toDownloadPackages(response.body().packages),
                m_mobileMapsApiParser.toMapTypeIds(response.body().excludedTypes)
        );
    }

    /**
     * Unlike the other fetches, failure is thrown. A failed response becomes an IOException with
     * the response message, or "unknown".
     */
    public Map<String, String> fetchMapTypes() {
        retrofit2.Response response;
        try {
            response = m_mapDownloadApiService.getMapTypes(Boolean.TRUE, PackageTypes.getPackageTypes(true)).execute();

            if (!response.isSuccessful()) {
                throw new IOException(response.message() == null ? "unknown" : response.message());
            }
        } catch (Throwable throwable) {
            // Any Throwable from the call, including the IOException built above, propagates
            // unchanged, even though this method declares no checked exceptions.
            throw rethrowUnchecked(throwable);
        }

        // The raw response body is cast to a plain List for the mapper, so the type of its
        // elements is not checked here.
        return m_mobileMapsApiParser.toMapTypeNames((List) response.body());
    }

    public List<DownloadPackage> checkForUpdates(List remoteInstalledPackages) throws IOException {
        // Sends the caller's installed packages together with the package types. The result maps
        // the packages the server returns, or is null if the call fails.
        retrofit2.Response<List<MapDownloadApiModel.Package>> response = m_mapDownloadApiService.postUpdates(
                new MapDownloadApiModel.MapUpdateBodyWithFilter(remoteInstalledPackages, PackageTypes.getPackageTypes(true))
        ).execute();

        if (!response.isSuccessful()) {
            return null;
        }

        return m_mobileMapsApiParser.toDownloadPackages(response.body());
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause. Because of erasure the cast does nothing, so the original throwable is thrown.
        // The RuntimeException return type lets callers write throw, so the compiler sees that
        // path end.
        throw (T) throwable;
    }
}
