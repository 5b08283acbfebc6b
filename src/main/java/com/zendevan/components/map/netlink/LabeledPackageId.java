/*
 * Holds a package's name, type, ID and optional version as an immutable value that can be
 * compared, hashed and passed through an Android Parcel. Equality covers all four fields, and the
 * Parcel form writes them in a fixed order that the Parcel constructor reads back in the same
 * order.
 */
package com.zendevan.components.map.netlink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Represents a package by name and ID
 */
public final class LabeledPackageId implements Parcelable {

    private final String m_name;
    private final String m_type;
    private final String m_packageId;
    /**
     * May be null, and equals, hashCode and the Parcel form all handle a missing version.
     */
    private final Integer m_packageVersion;

    public LabeledPackageId(String name, String type, String packageId, @Nullable Integer packageVersion) {
        m_type = type;
        m_name = name;
        m_packageId = packageId;
        m_packageVersion = packageVersion;
    }

    public String getPackageId() {
        return m_packageId;
    }

    public @Nullable
    Integer getPackageVersion() {
        return m_packageVersion;
    }

    public String getType() {
        return m_type;
    }

    public String getName() {
        return m_name;
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (LabeledPackageId.class != obj.getClass()) {
            return false;
        }

        LabeledPackageId other = (LabeledPackageId) obj;
        // Name, type and package ID are compared by calling equals on this instance's values, so
        // those three must be non-null for comparison to work.
        if (!m_name.equals(other.m_name)) {
            return false;
        }
        if (!m_type.equals(other.m_type)) {
            return false;
        }
        if (!m_packageId.equals(other.m_packageId)) {
            return false;
        }

        return ((m_packageVersion == null) ? (other.m_packageVersion == null) : m_packageVersion.equals(
                other.m_packageVersion));

    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31 in the same order that equals checks them, and
        // a null version counts as 0, so equal instances get equal hashes.
        return ((m_name.hashCode() * 31 + m_type.hashCode()) * 31 + m_packageId.hashCode()) * 31 + ((m_packageVersion == null) ? 0 : m_packageVersion.hashCode());
    }

    @Override
    public String toString() {
        return "LabeledPackageId{" +
                "m_name='" + m_name + '\'' +
                ", m_type='" + m_type + '\'' +
                ", m_packageId='" + m_packageId + '\'' +
                ", m_packageVersion=" + m_packageVersion +
                '}';
    }


    // Parcelable Interface

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(m_name);
        out.writeString(m_type);
        out.writeString(m_packageId);
        // writeValue records the value's type along with it, so a null version is written as well
        // and comes back as null.
        out.writeValue(m_packageVersion);
    }

    public static final Creator<LabeledPackageId> CREATOR = new Creator<LabeledPackageId>() {

        public LabeledPackageId createFromParcel(Parcel in) {
            return new LabeledPackageId(in);
        }

        public LabeledPackageId[] newArray(int size) {
            return new LabeledPackageId[size];
        }
    };

    // Rebuilds an instance from the values written by writeToParcel
    public LabeledPackageId(Parcel in) {
        m_name = in.readString();
        m_type = in.readString();
        m_packageId = in.readString();
        // Reads must follow the write order of name, type, ID and version, because swapping two
        // reads would silently mix up the string fields.
        m_packageVersion = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
