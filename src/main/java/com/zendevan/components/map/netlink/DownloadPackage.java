package com.zendevan.components.map.netlink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadPackage implements Serializable {
	private static final long serialVersionUID = 7325416283232350513L;

	public final String m_name;
	public final String m_pkgId;
	public final String m_type;
	public final ParsedMapType m_parsedMapType;
	public final Integer m_version;
	public final List<DownloadItem> m_items;

	public DownloadPackage(final String name, final String pkgId, final String type, final ParsedMapType parsedMapType, final Integer pkgVersion, final List<DownloadItem> items) {
		m_name = name;
		m_pkgId = pkgId;
		// A null type is stored as an empty string, so equals and hashCode can use m_type without
		// a null check.
		m_type = (type != null ? type : "");
		m_parsedMapType = parsedMapType;
		m_version = pkgVersion;
		// Copies items into an unmodifiable list, so later changes to the caller's list don't show
		// here; a null list throws from the ArrayList constructor.
		m_items = Collections.unmodifiableList(new ArrayList<>(items));
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final DownloadPackage that = (DownloadPackage) o;

		if (!m_type.equals(that.m_type)) {
			return false;
		}
		// m_parsedMapType must be non-null here, or equals throws instead of returning false.
		if (!m_parsedMapType.equals(that.m_parsedMapType)) {
			return false;
		}
		if ((m_pkgId != null ? !m_pkgId.equals(that.m_pkgId) : that.m_pkgId != null)) {
			return false;
		}
		if ((m_name != null ? !m_name.equals(that.m_name) : that.m_name != null)) {
			return false;
		}
		if ((m_version != null ? !m_version.equals(that.m_version) : that.m_version != null)) {
			return false;
		}

		// List equality compares items pairwise and in order, using DownloadItem.equals.
		return m_items.equals(that.m_items);
	}

	@Override
	public int hashCode() {
		int result = m_type.hashCode();
		result = 31 * result + m_parsedMapType.hashCode();
		result = 31 * result + (m_pkgId != null ? m_pkgId.hashCode() : 0);
		result = 31 * result + (m_name != null ? m_name.hashCode() : 0);
		result = 31 * result + (m_version != null ? m_version.hashCode() : 0);
		result = 31 * result + m_items.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "DownloadPackage{" +
			   "m_type='" + m_type + '\'' +
			   ", m_parsedMapType=" + m_parsedMapType +
			   ", m_pkgId='" + m_pkgId + '\'' +
			   ", m_name='" + m_name + '\'' +
			   ", m_version=" + m_version +
			   ", m_items=" + m_items +
			   '}';
	}
}
