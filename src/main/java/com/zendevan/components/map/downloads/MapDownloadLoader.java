/*
 * Produces the row list for one list mode on a background thread through CancellableLoader. It
 * opens the map download database only when map-type display names are missing or
 * installed-package info was requested, and passes what it reads to the model creator. The
 * database is closed in all cases. It then either patches progress into cached rows or builds the
 * rows from scratch.
 */
package com.zendevan.components.map.downloads;

import android.content.Context;

import com.zendevan.appcore.CancellableLoader;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.components.map.netlink.InstalledPackageIndex;
import com.zendevan.components.map.netlink.LabeledPackageId;
import com.zendevan.components.map.netlink.MapDownloadDatabase;
import com.zendevan.components.map.netlink.MapTypeParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Loads the rows of the map download list.
 */
public class MapDownloadLoader extends CancellableLoader {
  private Context m_context;
  private MapDownloadModelCreator m_modelCreator;
  /**
   * List mode handed to the model creator: 0 for the download list, 1 for the progress list.
   */
  private int m_type;
  private boolean m_shouldLoadInstalledInfo;
  /**
   * When true, getRows reuses the creator's cached rows and refreshes only the current download's
   * progress.
   */
  private boolean m_updateProgressOnly;

  public MapDownloadLoader(Context context, MapDownloadModelCreator modelCreator, int type,
                           boolean shouldLoadInstalledInfo, boolean updateProgressOnly) {
    super(context);
    m_context = context;
    m_modelCreator = modelCreator;
    m_type = type;
    m_shouldLoadInstalledInfo = shouldLoadInstalledInfo;
    m_updateProgressOnly = updateProgressOnly;
  }

  @Override
  public List loadInBackground() {
    // The database is opened only when there is something to read from it.
    if (!m_modelCreator.hasDisplayNames() || m_shouldLoadInstalledInfo) {
      MapDownloadDatabase mapDownloadDatabase = null;
      try {
        mapDownloadDatabase = new MapDownloadDatabase(m_context);
        mapDownloadDatabase.open();

        if (!m_modelCreator.hasDisplayNames()) {
          final Map<String, String> mapTypeDisplayNames =
            mapDownloadDatabase.getMapTypeDisplayNames();
          // Convert the strings to integer type.
          Map typeDisplayNames = new HashMap();
          MapTypeParser parser = new MapTypeParser();
          for (String mapTypeAsString : mapTypeDisplayNames.keySet()) {
            // The database keys map types as strings; they are parsed to ints so the creator's
            // lookups by integer map type match.
            int mapType = parser.parse(mapTypeAsString).getMapType();
            typeDisplayNames.put(mapType, mapTypeDisplayNames.get(mapTypeAsString));
          }
          m_modelCreator.setMapTypeDisplayNames(typeDisplayNames);
        }

        if (m_shouldLoadInstalledInfo) {
          List<LabeledPackageId> packages =
            mapDownloadDatabase.listPackagesWithStatus(3);
          m_modelCreator.setProgressListener(InstalledPackageIndex.fromPackages(packages));
        }
      }
      catch (Exception e) {
        // A failure is logged and loading continues, so rows are still built with whatever names
        // and info are already present.
        Timber.e(e);
      }
      finally {
        // The null check covers a failed constructor; close also runs if open or a read threw.
        if (mapDownloadDatabase != null) {
          mapDownloadDatabase.close();
        }
      }
    }

    if (m_updateProgressOnly) {
      return m_modelCreator.getRows(m_type);
    } else {
      return m_modelCreator.buildRows(m_type);
    }
  }
}
