package com.zendevan.components.map.netlink;

import com.zendevan.components.web.MapDownloadApiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okio.ByteString;
import timber.log.Timber;

/**
 * Turns the web download API models into DownloadItem and DownloadPackage values.
 */
public final class DownloadMapper {

	private final MapTypeParser m_mapTypeParser;

	public DownloadMapper() {
		this.m_mapTypeParser = new MapTypeParser();
	}

	/**
	 * Gives one code per input, in input order; a null list gives an empty list.
	 */
	public List<Integer> toMapTypeIds(final List<String> types) {
		final List<Integer> mapTypes = new ArrayList<>();
		if (types != null) {
			for (final String type : types) {
				final ParsedMapType parsedType = m_mapTypeParser.parse(type);
				mapTypes.add(parsedType.getMapType());
			}
		}
		return mapTypes;
	}

	public DownloadItem toDownloadItem(final MapDownloadApiModel.Package.File fileModel) {
		// If we have a null file, punt.
		if (fileModel == null) {
			return null;
		}

		DownloadItem item = null;
		final String name = (fileModel.name != null ? fileModel.name : "");
		final String url = (fileModel.url != null ? fileModel.url : "");
		final String remoteId = fileModel.file_id;
		// A missing size becomes 0.
		final long size = (fileModel.size != null ? fileModel.size : 0L);
		final ByteString md5 = fileModel.md5_hash;

		// pkg_id and version are not set here.
		item = new DownloadItem(-1L, name, url, remoteId, size,
								DownloadItem.STATUS_UNKNOWN, null, false,
								null, null, md5);
		return item;
	}

	/**
	 * Packages that fail conversion are dropped rather than failing the whole list.
	 */
	public List<DownloadPackage> toDownloadPackages(final List<MapDownloadApiModel.Package> packages) {
		final List<DownloadPackage> parsedDowloadPackages = new LinkedList<>();
		if (packages != null) {
			for (final MapDownloadApiModel.Package currentPackage : packages) {
				final DownloadPackage downloadPackage = toDownloadPackage(currentPackage);
				if (downloadPackage != null) {
					parsedDowloadPackages.add(downloadPackage);
				}
			}
		}
		return parsedDowloadPackages;
	}

	/**
	 * Returns null when the package, its file list, any file, or any file's name or url is
	 * missing; one bad file rejects the whole package.
	 */
	public DownloadPackage toDownloadPackage(final MapDownloadApiModel.Package netlinkPackage) {
		// If we don't have a packages, punt.
		if (netlinkPackage == null) {
			return null;
		}

		// If we don't have a list of files, punt.
		if (netlinkPackage.files == null) {
			return null;
		}

		List<DownloadItem> items = null;

		int numFiles = netlinkPackage.files.size();

		final List<DownloadItem> itemNotConfig = new ArrayList<>(numFiles);
		final List<DownloadItem> itemsConfig = new ArrayList<>(1);

		// Convert the _file_ records into items.
		for (int i = 0; i < numFiles; ++i) {
			DownloadItem downloadItem = toDownloadItem(netlinkPackage.files.get(i));

			if (downloadItem == null) {
				return null;
			}

			// Package information is not set by toDownloadItem.
			downloadItem.m_packageID = netlinkPackage.package_id;
			downloadItem.m_packageVersion = netlinkPackage.version;

			if ((downloadItem.m_name.isEmpty() || downloadItem.m_url.isEmpty())) {
				Timber.w("Vital info missing from DownloadItem: %s", downloadItem);
				return null;
			}

			// Matched case-insensitively, so "CONFIGURATION.INI" also goes last.
			if ("Configuration.ini".equalsIgnoreCase(downloadItem.m_name)) {
				itemsConfig.add(downloadItem);
			} else {
				itemNotConfig.add(downloadItem);
			}
		}

		// Non-config files go at the front of the list.
		items = new ArrayList<>(itemNotConfig.size() + itemsConfig.size());
		// Within each group the server's file order is kept. An empty file list gives a package
		// with no items.
		items.addAll(itemNotConfig);
		items.addAll(itemsConfig);

		// The raw type string is kept beside its parsed form.
		final ParsedMapType type = m_mapTypeParser.parse(netlinkPackage.type);

		return new DownloadPackage(netlinkPackage.name, netlinkPackage.package_id,
								   netlinkPackage.type, type,
								   netlinkPackage.version, items);
	}

	/**
	 * Simple method to convert from a list of MapTypeNameModel objects to a Map of type names keyed off of the map type.
	 *
	 * @param nameModels - The list of MapTypeNameModels to create the map with.
	 * @return a map of the type names keyed off of the type.
	 */
	public Map<String, String> toMapTypeNames(final List<MapDownloadApiModel.MapTypeNameModel> nameModels) {
		final Map<String, String> mapTypeNames = new HashMap<>();
		if (nameModels != null) {
			for (final MapDownloadApiModel.MapTypeNameModel nameModel : nameModels) {
				// Entries missing either part are skipped; for duplicate types the later entry
				// wins.
				if (nameModel.type != null && nameModel.name != null) {
					mapTypeNames.put(nameModel.type, nameModel.name);
				}
			}
		}
		return mapTypeNames;
	}

}
