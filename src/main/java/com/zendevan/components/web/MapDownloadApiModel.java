/*
 * Plain data classes for the map download API, serialised by the Moshi instance built in
 * MapDownloadApiFactory. Package is the main response shape: each package lists files, and each
 * file may carry a polygon made of contours of vertices plus an md5 hash. The request bodies send
 * package types with a revision, or a list of known package id, type and version triples together
 * with that filter.
 */
package com.zendevan.components.web;

import com.squareup.moshi.Json;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public abstract class MapDownloadApiModel {
    /**
     * Field names are in snake_case because Moshi maps each public field to a JSON key of exactly
     * the same name.
     */
    public static final class Package {
        public String package_id;
        public String name;
        public String type;
        /**
         * Boxed types such as Integer and Long stay null when the JSON omits the key, so callers
         * must check for null before unboxing.
         */
        public Integer version;
        public List<File> files;
        public static final class File {
            public String url;
            public String file_id;
            public String name;
            public String type;
            public Polygon polygon;
            public Long size;
            /**
             * The qualifier routes this field through CheckSumAdapter, so the JSON hex string
             * arrives here as raw bytes, and the string "null" arrives as null.
             */
            @CheckSumAdapter.CheckSum public ByteString md5_hash;
        }
        public static final class Polygon {
            public List<Contour> contours;
        }
        public static final class Contour {
            public List<Vertex> vertices;
            /**
             * A contour with hole set to true marks a region cut out of the polygon rather than
             * part of it.
             */
            public Boolean hole;
        }
        public static final class Vertex {
            public Double x;
            public Double y;
        }
    }

    public static final class MapTypeNameModel {
        public String type;
        public String name;
    }

    /**
     * excludedTypes holds the type names the server left out of the packages list for this
     * request.
     */
    public static class LimitedMapFilesResponse {
        public List<Package> packages;
        public List<String> excludedTypes;
    }

    public static class MapUpdateBodyWithFilter {
        public List<MapPackageUniqueIdWithVersion> packagesToCheck;
        public List<PackageTypeWithRevision> filter;

        /**
         * The constructor stores both lists as given, with no copy, so changes the caller makes
         * later show up in the serialised body.
         */
        public MapUpdateBodyWithFilter(List<MapPackageUniqueIdWithVersion> packagesToCheck, List<PackageTypeWithRevision> filter) {
            this.packagesToCheck = packagesToCheck;
            this.filter = filter;
        }
    }

    public static class MapPackageUniqueIdWithVersion {
        public String package_id;
        public String type;
        public Integer version;
    }

    /**
     * Any setter not called leaves its field null in the built object.
     */
    public static class MapPackageTypeIdVersionBuilder {
        private String m_package_id;
        private String m_type;
        private Integer m_version;

        public MapPackageTypeIdVersionBuilder setPackageId(String package_id) {
            m_package_id = package_id;
            return this;
        }

        public MapPackageTypeIdVersionBuilder setType(String type) {
            m_type = type;
            return this;
        }

        public MapPackageTypeIdVersionBuilder setVersion(Integer version) {
            m_version = version;
            return this;
        }

        /**
         * Each call to build makes a new object, so one builder can produce several entries that
         * differ in the fields set between calls.
         */
        public MapPackageUniqueIdWithVersion build() {
            MapPackageUniqueIdWithVersion idVersion = new MapPackageUniqueIdWithVersion();
            idVersion.package_id = m_package_id;
            idVersion.type = m_type;
            idVersion.version = m_version;
            return idVersion;
        }
    }

    public static final class PackageTypeWithRevision {
        @Json(name="type") public String m_type;
        @Json(name="dataRevision") public Integer m_dataRevision;
        @Json(name="features") public List<Integer> m_features;

        public PackageTypeWithRevision(String type) {
            this.m_type = type;
            // A new filter starts at revision 0 with an empty feature list, so both keys are
            // always sent with values rather than as null.
            this.m_dataRevision = 0;
            this.m_features = Collections.emptyList();
        }
    }
}
