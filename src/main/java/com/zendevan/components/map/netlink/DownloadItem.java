/*
 * Describes one downloadable file of a map package: its remote URL, expected size, MD5, status
 * code and package id, plus static helpers that place package files under the maps folder.
 * getPackageFile and isDownloaded both build paths from the maps folder, then the type passed
 * through normalizeType, then further parts. isDownloaded also adds the package id and the name
 * from resolveFileName, and it counts a file as present only when its length equals m_size. Most
 * fields are public and mutable, and equals and hashCode read nearly all of them.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.content.Context;

import com.zendevan.mapengine.MapStorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;

import okio.ByteString;

public class DownloadItem implements Serializable {
	private static final long serialVersionUID = -1742667975853957519L;

	private static final String TYPE_NOAA_PREFIX = "NOAA";

	/**
	 * Status codes held in m_status; they are plain ints, so nothing limits m_status to these
	 * values.
	 */
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_QUEUED = 1;
	public static final int STATUS_INPROGRESS = 2;
	public static final int STATUS_FINISHED = 3;
	public static final int STATUS_DELETED = 4;
	public static final int STATUS_DOWNLOADED = 5; // Used for maps that have been downloaded.
	public static final int STATUS_FAILED = 6;

	/**
	 * The three states m_isDownloadedCached can take.
	 */
	public static final int IS_DOWNLOADED_UNKNOWN = -1;
	public static final int IS_DOWNLOADED_FALSE = 0;
	public static final int IS_DOWNLOADED_TRUE = 1;

	public long m_id;
	public final String m_name;
	public final String m_url;
	// remote id in downloads
	public String m_remoteID;

	// Package Information
	public String m_packageID = null;
	public Integer m_packageVersion;

	/**
	 * Expected byte length; isDownloaded treats a local file as complete only when its length
	 * equals this exactly.
	 */
	public long m_size;
	// status
	public int m_status;
	// path to the local item
	public String m_localpath;
	// true if the item has been synced with the server
	public boolean m_isSynced;
	// date started
	public Date m_dateStarted;
	// date finished
	public Date m_dateFinished;

	// md5 hash of the file
	private ByteString m_md5;

	/**
	 * Starts as IS_DOWNLOADED_UNKNOWN and is compared in equals and mixed into hashCode, so two
	 * items that differ only here are unequal.
	 */
	private int m_isDownloadedCached = IS_DOWNLOADED_UNKNOWN;

	/**
	 * Stores every argument as given, without checks; m_name and m_url must be non-null, since
	 * equals and hashCode call methods on them.
	 */
	public DownloadItem(final long id, final String name, final String url, final String remoteID, final long size, final int status, final String localpath,
						final boolean isSynced, final Date dateStarted, final Date dateFinished, final ByteString md5) {
		super();
		this.m_id = id;
		this.m_name = name;
		this.m_url = url;
		this.m_remoteID = remoteID;
		this.m_size = size;
		this.m_status = status;
		this.m_localpath = localpath;
		this.m_isSynced = isSynced;
		this.m_dateStarted = dateStarted;
		this.m_dateFinished = dateFinished;
		this.m_md5 = md5;
	}

	/**
	 * Example: a URL whose file part is "/maps/a%20b.zip" decodes to "/maps/a b.zip" and returns
	 * "a b.zip"; the file part also includes any query string.
	 */
	public static String resolveFileName(final URL url, String suggestedFileName) {

		// Use the decoded file part of the url if it is not empty, otherwise the suggested
		// name; in both cases only the part after the last '/' is kept.
		String filename = url.getFile();
		// If decoding fails, the raw file part is kept and the method continues.
		try {
			filename = URLDecoder.decode(filename, "UTF-8");
		} catch (final UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		// An empty file part, as for a URL with no path, falls back to suggestedFileName, which
		// then must be non-null.
		if (filename.length() != 0) {
			suggestedFileName = filename;
		}
		final int index = suggestedFileName.lastIndexOf('/');
		if (index >= 0) {
			suggestedFileName = suggestedFileName.substring(index + 1);
		}
		return suggestedFileName;
	}

	/**
	 * for the given context and the package info get the resulting package file
	 */
	public static File getPackageFile(final Context ctx, final String pkgtype, final String filename) throws NetlinkException {
		String destpath = MapStorageUtils.getMapPath(ctx, MapStorageUtils.getMapsSubdir());
		if (destpath == null) {
			throw new NetlinkException(ctx.getString(R.string.download_err_no_writable_folder));
		}
		// check the existence of the top directory
		File destdir = new File(destpath);
		// The result of mkdirs is ignored; the existence and directory check below decides whether
		// to go on.
		if (!destdir.exists()) {
			destdir.mkdirs();
		}
		if ((!destdir.exists()) || (!destdir.isDirectory())) {
			throw new NetlinkException(ctx.getString(R.string.download_err_no_writable_folder));
		}

		// pkgtype must be non-null, since normalizeType calls startsWith on it; the package id is
		// not part of this path.
		destpath += File.separator + normalizeType(pkgtype) + File.separator + filename;
		final File fStoragePath = new File(destpath);
		try {
			// The canonical target must start with the canonical maps folder plus a separator, so
			// a filename whose "../" parts lead out of that folder throws instead of returning a
			// path.
			final String basePath = destdir.getCanonicalPath() + File.separator;
			if (!fStoragePath.getCanonicalPath().startsWith(basePath)) {
				throw new NetlinkException("Package file is outside of the maps folder: " + filename);
			}
		} catch (final IOException ex) {
			throw new NetlinkException("Unable to resolve package file: " + filename);
		}
		return fStoragePath;
	}

	/**
	 * Every type beginning with "NOAA" shares one folder, e.g. "NOAAHD" becomes "NOAA", while
	 * "TP2" is kept as it is; the prefix test is case-sensitive.
	 */
	public static String normalizeType(final String pkgType) {
		return (isNoaaType(pkgType) ? TYPE_NOAA_PREFIX : pkgType);
	}

	public static boolean isNoaaType(final String pkgType) {
		return pkgType.startsWith(TYPE_NOAA_PREFIX);
	}

	/**
	 * @return md5 hash for the file.
	 */
	public ByteString getMd5() {
		return m_md5;
	}

	public boolean isDownloaded(final Context context, final String pkgType) {

		//return true if the file is downloaded completely
		try {
			//build the canonical file path for checking
			String destpath;
			// A malformed m_url throws here, and the catch below turns that into false.
			final URL url = new URL(m_url);

			destpath = MapStorageUtils.getMapPath(context, MapStorageUtils.getMapsSubdir(), false);
			if (destpath != null) {
				destpath += File.separator + normalizeType(pkgType) + File.separator + m_packageID;
				File fStoragePath = new File(destpath);
				final File outputFile = new File(fStoragePath, resolveFileName(url, m_name));
				if ((outputFile.exists()) && (outputFile.length() == m_size)) {
					return true;
				}
			}

			//also check the secondary storage, if there is one
			if (MapStorageUtils.hasSecondaryStorage(context)) {
				destpath = MapStorageUtils.getMapPath(context, MapStorageUtils.getMapsSubdir(), true);
				if (destpath != null) {
					destpath += File.separator + normalizeType(pkgType) + File.separator + m_packageID;
					File fStoragePath = new File(destpath);
					final File outputFile = new File(fStoragePath, resolveFileName(url, m_name));
					if ((outputFile.exists()) && (outputFile.length() == m_size)) {
						return true;
					}
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// The class comparison means a subclass instance never equals a plain DownloadItem.
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final DownloadItem that = (DownloadItem) o;

		if (m_id != that.m_id) {
			return false;
		}
		if (m_size != that.m_size) {
			return false;
		}
		if (m_status != that.m_status) {
			return false;
		}
		if (m_isSynced != that.m_isSynced) {
			return false;
		}
		if (m_isDownloadedCached != that.m_isDownloadedCached) {
			return false;
		}
		if (!m_name.equals(that.m_name)) {
			return false;
		}
		if (!m_url.equals(that.m_url)) {
			return false;
		}
		if ((m_remoteID != null ? !m_remoteID.equals(that.m_remoteID) : that.m_remoteID != null)) {
			return false;
		}
		if ((m_packageID != null ? !m_packageID.equals(that.m_packageID) : that.m_packageID != null)) {
			return false;
		}
		if ((m_packageVersion != null ? !m_packageVersion.equals(that.m_packageVersion) : that.m_packageVersion != null)) {
			return false;
		}
		if ((m_localpath != null ? !m_localpath.equals(that.m_localpath) : that.m_localpath != null)) {
			return false;
		}
		if ((m_dateStarted != null ? !m_dateStarted.equals(that.m_dateStarted) : that.m_dateStarted != null)) {
			return false;
		}
		if ((m_dateFinished != null ? !m_dateFinished.equals(that.m_dateFinished) : that.m_dateFinished != null)) {
			return false;
		}
		return (m_md5 != null ? m_md5.equals(that.m_md5) : that.m_md5 == null);
	}

	/**
	 * Sets the md5 hash of the file.
	 *
	 * @param md5 - the new md5 hash of the file.
	 */
	public void setMd5(final ByteString md5) {
		this.m_md5 = md5;
	}

	@Override
	public int hashCode() {
		// The long id and size are folded to ints by XORing their high and low 32 bits, then every
		// field is combined with the multiplier 31; changing a public field changes the hash.
		int result = (int) (m_id ^ (m_id >>> 32));
		result = 31 * result + m_name.hashCode();
		result = 31 * result + m_url.hashCode();
		result = 31 * result + (m_remoteID != null ? m_remoteID.hashCode() : 0);
		result = 31 * result + (m_packageID != null ? m_packageID.hashCode() : 0);
		result = 31 * result + (m_packageVersion != null ? m_packageVersion.hashCode() : 0);
		result = 31 * result + (int) (m_size ^ (m_size >>> 32));
		result = 31 * result + m_status;
		result = 31 * result + (m_localpath != null ? m_localpath.hashCode() : 0);
		result = 31 * result + (m_isSynced ? 1 : 0);
		result = 31 * result + (m_dateStarted != null ? m_dateStarted.hashCode() : 0);
		result = 31 * result + (m_dateFinished != null ? m_dateFinished.hashCode() : 0);
		result = 31 * result + (m_md5 != null ? m_md5.hashCode() : 0);
		result = 31 * result + m_isDownloadedCached;
		return result;
	}

	@Override
	public String toString() {
		return "DownloadItem{" +
			   "m_id=" + m_id +
			   ", m_name='" + m_name + '\'' +
			   ", m_url='" + m_url + '\'' +
			   ", m_remoteID='" + m_remoteID + '\'' +
			   ", m_packageID='" + m_packageID + '\'' +
			   ", m_packageVersion=" + m_packageVersion +
			   ", m_size=" + m_size +
			   ", m_status=" + m_status +
			   ", m_localpath='" + m_localpath + '\'' +
			   ", m_isSynced=" + m_isSynced +
			   ", m_dateStarted=" + m_dateStarted +
			   ", m_dateFinished=" + m_dateFinished +
			   ", m_md5=" + m_md5 +
			   ", m_isDownloadedCached=" + m_isDownloadedCached +
			   '}';
	}
}
