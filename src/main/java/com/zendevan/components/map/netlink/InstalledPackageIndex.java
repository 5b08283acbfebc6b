/*
 * Indexes installed packages by package ID and compares a requested version against the installed
 * one to give one of three status codes. The two factories build the map and hand it to
 * InstalledPackageVersionInfo, which supplies getPackageMap.
 */
package com.zendevan.components.map.netlink;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InstalledPackageIndex {

    public static final int STATUS_NOT_INSTALLED = 0;
    public static final int STATUS_ALREADY_INSTALLED = 1;
    public static final int STATUS_UPDATE_AVAILABLE = 2;

    public static InstalledPackageIndex empty() {
        return new InstalledPackageVersionInfo(Collections.<String, LabeledPackageId>emptyMap());
    }

    /**
     * Later entries replace earlier ones that have the same package ID, and the finished map is
     * wrapped read-only.
     */
    public static InstalledPackageIndex fromPackages(List<LabeledPackageId> labeledPackageIds) {
        Map<String, LabeledPackageId> map = new HashMap<>();
        for (LabeledPackageId labeledPackageId : labeledPackageIds) {
            map.put(labeledPackageId.getPackageId(), labeledPackageId);
        }
        return new InstalledPackageVersionInfo(Collections.unmodifiableMap(map));
    }

    public abstract Map<String, LabeledPackageId> getPackageMap();

    public final int getInstallStatus(String packageId, Integer version) {
        LabeledPackageId labeledPackageId = getPackageMap().get(packageId);
        if (labeledPackageId == null) {
            return STATUS_NOT_INSTALLED;
        }

        Integer installedVersion = labeledPackageId.getPackageVersion();

        // Without both versions the package counts as already installed
        if (version == null || installedVersion == null) {
            return STATUS_ALREADY_INSTALLED;
        }

        // Only a strictly newer requested version reports an update: with installed 3, a request
        // for 4 gives STATUS_UPDATE_AVAILABLE, while a request for 3 or 2 gives
        // STATUS_ALREADY_INSTALLED.
        return version > installedVersion ? STATUS_UPDATE_AVAILABLE : STATUS_ALREADY_INSTALLED;
    }
}
