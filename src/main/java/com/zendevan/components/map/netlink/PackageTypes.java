/*
 * Builds a new unmodifiable list of package type codes, each wrapped in a PackageTypeWithRevision
 * made from the code string alone.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.components.web.MapDownloadApiModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PackageTypes {

    /**
     * Always returns the same 16 codes in a fixed order; includeOptional appends three more, for
     * 19 entries. Each call creates new objects, so callers never share an instance.
     */
    public static List getPackageTypes(boolean includeOptional) {
        List<MapDownloadApiModel.PackageTypeWithRevision> a = new ArrayList<>();

        a.add(new MapDownloadApiModel.PackageTypeWithRevision("BASE15"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("BASE1582"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("BASE1591"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("OSM16"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("TP15"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("DAE16"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("PUB15"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("CDOQQ"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("QUAD"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("NOAHHD"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("NOAAHI"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("NOAAH"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("NOAAC"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("NOAAG"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("NOAAOS"));
        a.add(new MapDownloadApiModel.PackageTypeWithRevision("HERE"));

        // The optional codes always come last, so the positions of the first 16 do not depend on
        // the flag.
        if(includeOptional) {
            a.add(new MapDownloadApiModel.PackageTypeWithRevision("GMU"));
            a.add(new MapDownloadApiModel.PackageTypeWithRevision("PRCLS"));
            a.add(new MapDownloadApiModel.PackageTypeWithRevision("PLSS"));
        }

        // The wrapper makes add or remove calls from callers throw UnsupportedOperationException
        // instead of changing the list.
        return Collections.unmodifiableList(a);
    }
}
