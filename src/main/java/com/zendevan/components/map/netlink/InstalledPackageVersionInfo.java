/*
 * Immutable value wrapper that exposes a package map and treats any InstalledPackageIndex with an
 * equal map as equal.
 */
package com.zendevan.components.map.netlink;

import java.util.Map;

public final class InstalledPackageVersionInfo extends InstalledPackageIndex {
    private final Map<String, LabeledPackageId> packagesMap;

    public InstalledPackageVersionInfo(Map packagesMap) {
        if (packagesMap == null) {
            throw new NullPointerException("Null packagesMap");
        } else {
            // Stored without copying, so later changes to the caller's map show through
            // getPackageMap, equals and hashCode.
            this.packagesMap = packagesMap;
        }
    }

    @Override
    public Map getPackageMap() {
        return this.packagesMap;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof InstalledPackageIndex) {
            InstalledPackageIndex that = (InstalledPackageIndex)o;
            return this.packagesMap.equals(that.getPackageMap());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: an empty map has hash 0, so the result is 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= this.packagesMap.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "InstalledPackageVersionInfo{packagesMap=" + this.packagesMap + "}";
    }
}
