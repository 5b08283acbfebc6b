/*
 * Builds the flat list of DownloadListItem rows shown by the adapter. The download list (mode 0)
 * comes from a selection model, and the progress list (mode 1) from the status manager's
 * downloading packages. Packages are grouped by parsed map type, and types 0 to 16 are visited in
 * order. For each type, buildGroupRows emits a header followed by package rows, except type 0,
 * which yields a single type-2 row. Status and progress come from the status manager, with fixed
 * fallbacks when it is null. The last list built for each mode is cached, so getRows can patch the
 * current download's values instead of rebuilding.
 */
package com.zendevan.components.map.downloads;

import android.content.Context;

import com.zendevan.components.R;
import com.zendevan.components.map.netlink.DownloadItem;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.components.map.netlink.InstalledPackageIndex;
import com.zendevan.components.map.netlink.MapSelectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Functions to keep and update the model for displaying map package information
 */
public class MapDownloadModelCreator {

  private MapSelectionModel m_selectionModel;
  /**
   * Maps integer map type to display name, taken from the selection model or set by the loader;
   * null means names are not loaded, which hasDisplayNames reports.
   */
  private Map<Integer, String> m_mapTypeDisplayNames;
  private MapDownloadStatusManager m_statusManager;

  private final String m_showMoreString;
  private final String m_showFewerString;
  private final String m_needZoomString;

  /**
   * Latest buildRows results for modes 0 and 1, read by getRows.
   */
  private List<DownloadListItem> m_downloadList;
  private List<DownloadListItem> m_progressList;


  public MapDownloadModelCreator(Context context,
                          MapSelectionModel selectionModel,
                          MapDownloadStatusManager statusManager) {
    m_selectionModel = selectionModel;
    m_statusManager = statusManager;
    if (m_selectionModel != null) {
      m_mapTypeDisplayNames = m_selectionModel.getMapTypeDisplayNames();
    }
    m_showMoreString = context.getString(R.string.map_show_more);
    m_showFewerString = context.getString(R.string.map_show_fewer);
    m_needZoomString = context.getString(R.string.download_need_to_zoom);
  }

  // mode 0 builds the download list, mode 1 the progress list
  public List buildRows(int mode) {
    List rows = new ArrayList();

    MapSelectionModel selectionModel = m_selectionModel;
    MapDownloadStatusManager statusManager = m_statusManager;

    Map<Integer, List<DownloadPackage>> groupedPackages;
    if (mode == 0) {
      Timber.d("Create download list");
      List<DownloadPackage> packages = selectionModel != null ? selectionModel.getPackages() : Collections.emptyList();
      groupedPackages = groupByMapType(packages);
      List<Integer> excludedTypes = selectionModel != null ? selectionModel.getExcludedMapTypes() : Collections.emptyList();
      for (Integer excludedType : excludedTypes) {
        // create an entry for this type to force group row
        groupedPackages.put(excludedType, Collections.emptyList());
      }
    }
    else if (mode == 1 && statusManager != null){
      Timber.d("Create progress list");
      groupedPackages = groupByMapType(statusManager.getDownloadingPackages());
    }
    else {
      // Other modes, and mode 1 without a status manager, produce no group rows.
      groupedPackages = Collections.emptyMap();
    }

    // Only map types 0 to 16 are emitted, in ascending order; packages grouped under any other
    // type are dropped.
    for (int mapType = 0; mapType < 17; ++mapType) {
      List<DownloadPackage> packages = groupedPackages.get(mapType);
      if (packages != null) {
        List<DownloadListItem> groupRows = buildGroupRows(mode, mapType, packages);
       rows.addAll(groupRows);
      }
    }

    // The footer row appears only in mode 0; it uses id "footerId", item type 3 and package type
    // 17, and its label follows isExpanded.
    if (mode == 0 && selectionModel != null && selectionModel.needsMapTypeSelection()) {
      DownloadListItem footer = DownloadListItem.create("footerId",
        3, 17,
        selectionModel.isExpanded() ? m_showFewerString : m_showMoreString, "", 0, 0, 0);
      rows.add(footer);
    }

    // The returned list object is the one cached; getRows copies it before patching.
    if(mode == 0){
      m_downloadList = rows;
    }
    else if(mode == 1){
      m_progressList = rows;
    }
    return rows;
  }

  /**
   * Keeps input order within each type. HashMap key order does not matter because buildRows looks
   * types up by number.
   */
  public final Map<Integer, List<DownloadPackage>> groupByMapType(List<DownloadPackage> packages) {
    Map<Integer, List<DownloadPackage>> groupedPackages = new HashMap<>();
    for (DownloadPackage packageEntry : packages) {
      int type = packageEntry.m_parsedMapType.getMapType();
      if (!groupedPackages.containsKey(type)) {
        groupedPackages.put(type, new ArrayList<DownloadPackage>());
      }
      groupedPackages.get(type).add(packageEntry);
    }
    return groupedPackages;
  }

  public final int getMapStatus(int mapType) {
    if (m_statusManager == null) {
      return 0;
    }
    return m_statusManager.getMapTypeProgress(mapType);
  }


  /**
   * null gives 0, empty gives 4, and the first package with status 1 returns 1 at once. Otherwise
   * any status 2 gives 2, else 3. For example, statuses [2, 3] give 2 and [3, 1] give 1.
   */
  public final int computeGroupStatus(List<DownloadPackage> packages) {
    if (packages == null) {
      return 0;
    }
    if (packages.isEmpty()) {
      return 4;
    }
    boolean hasSomeUnavailable = false;
    for (DownloadPackage packageEntry : packages) {
      if (getPackageStatus(packageEntry) == 1) {
        return 1;
      }
      else if (getPackageStatus(packageEntry) == 2) {
        hasSomeUnavailable = true;
      }
    }
    if (hasSomeUnavailable) {
      return 2;
    }
    else {
      return 3;
    }
  }

  public final String getDisplayName(int mapType, String defaultName) {
    String displayName;
    if (m_mapTypeDisplayNames != null) {
      displayName = m_mapTypeDisplayNames.get(mapType);
    }
    else {
      displayName = null;
    }
    if (displayName != null) {
      return displayName;
    }
    else {
      return defaultName;
    }
  }

  public final List<DownloadListItem> buildGroupRows(int mode, int mapType, List<DownloadPackage> packages) {
    List<DownloadListItem> groupRows = new ArrayList<>();
    // Map type 0 yields at most one row, of item type 2, built only from its first package; an
    // empty group yields nothing.
    if (mapType == 0) {
      if (!packages.isEmpty()) {
        DownloadListItem listItem = DownloadListItem.create(packages.get(0).m_pkgId,
          2, mapType, getDisplayName(mapType, packages.get(0).m_type), "", getPackageSize(packages.get(0)), getPackageStatus(packages.get(0)), getInstalledState(packages.get(0).m_pkgId));
        groupRows.add(0, listItem);
      }
    }
    else {
      MapSelectionModel selectionModel = m_selectionModel;
      // In mode 0, a collapsed selection hides non-default types completely, and once a type is
      // selected every other type is hidden.
      if (mode == 0 &&
        selectionModel != null &&
        !selectionModel.isExpanded() &&
        !selectionModel.isDefaultMapType(mapType)) {
        return groupRows;
      }
      if (mode == 0 &&
          selectionModel != null &&
          selectionModel.hasSelectedMapType() &&
          !selectionModel.isSelectedMapType(mapType)) {
        return groupRows;
      }
      long myAvailPackageSize = 0;
      for (int i = 0; i < packages.size(); i++) {
        DownloadPackage downloadPackage = packages.get(i);
        long packageSize = getPackageSize(downloadPackage);
        int packageStatus = getPackageStatus(downloadPackage);
        // && binds tighter than ||. Child rows are always added in mode 1, but in mode 0 only with
        // a selection model that is for updates, collapsed, or has this type selected.
        if (mode == 1 || selectionModel != null &&
          (selectionModel.isForPackageUpdates() || !selectionModel.isExpanded() ||
          selectionModel.isSelectedMapType(mapType))) {
          DownloadListItem childRow = DownloadListItem.create(downloadPackage.m_pkgId,
            1, mapType, downloadPackage.m_name, "", packageSize, packageStatus,
            getInstalledState(downloadPackage.m_pkgId));
          groupRows.add(childRow);
        }
        // In mode 0 only status-1 packages count toward the header size; mode 1 sums all of them.
        // For sizes 10 and 20 with statuses 1 and 3, mode 0 gives 10 and mode 1 gives 30.
        if (mode == 0 && packageStatus != 1) {
          continue;
        }
        myAvailPackageSize += packageSize;
      }
      String title;
      String description;
      if (packages.isEmpty()) {
        title = String.valueOf(mapType);
        description = m_needZoomString;
        title = getDisplayName(mapType, title);
      }
      else {
        title = packages.get(0).m_type;
        description = "";
        title = getDisplayName(mapType, title);
      }
      // The header id is the map type as a string; the adapter parses it back for delete, and
      // getRows matches it against the current map type. Inserting at index 0 puts the header
      // before its child rows.
      DownloadListItem listItem = DownloadListItem.create(String.valueOf(mapType),
        0, mapType, title, description, myAvailPackageSize, computeGroupStatus(packages), getMapStatus(mapType));
      groupRows.add(0, listItem);
    }
    return groupRows;
  }

  public final int getInstalledState(String pkgId) {
    if (m_statusManager == null) return 0;
    return m_statusManager.getPackageProgress(pkgId);
  }

  public final int getPackageStatus(DownloadPackage packageEntry)
  {
    // Without a status manager every package reports status 1 and installed state 0.
    if (m_statusManager == null) return 1;
    return m_statusManager.getPackageStatus(packageEntry);
  }

  public final long getPackageSize(DownloadPackage packageEntry) {
    long size = 0;
    // A package's size is the sum of its items' sizes; no items gives 0.
    for (DownloadItem item : packageEntry.m_items) {
      size += item.m_size;
    }
    return size;
  }

  public boolean hasDisplayNames(){
    return (m_mapTypeDisplayNames != null);
  }

  public void setProgressListener(InstalledPackageIndex packageIndex){
    if( m_statusManager != null) {
      m_statusManager.setInstalledPackageVersionInfo(packageIndex);
    }
  }

  public void setSelectionModel(MapSelectionModel mapSelectionModel) {
    m_selectionModel = mapSelectionModel;
    // Replaces any names previously set through setMapTypeDisplayNames with the new model's names.
    m_mapTypeDisplayNames = m_selectionModel.getMapTypeDisplayNames();
  }

  public void setMapTypeDisplayNames(Map mapTypeDisplayNames) {
    m_mapTypeDisplayNames = mapTypeDisplayNames;
  }

  public void setStatusManager(MapDownloadStatusManager mapDownloadStatusManager){
    m_statusManager = mapDownloadStatusManager;
  }

  public List getRows(int type){
    // Falls back to a full build until both lists are cached and a status manager exists.
    if(m_downloadList == null || m_progressList == null || m_statusManager == null){
      return buildRows(type);
    }
    List list;
    if(type == 0){
      // Patches a copy, so the cached list keeps its original values.
      list = new ArrayList<>(m_downloadList);
    }
    else if(type == 1){
      list = new ArrayList<>(m_progressList);
    }
    else{
      return buildRows(type);
    }
    String currentDownloadPackageId = m_statusManager.getCurrentDownloadPackageId();
    int currentMapType = m_statusManager.getCurrentMapType();
    // Patching happens only while a download is current, meaning the id is non-null and the type
    // is not 17; otherwise rows are rebuilt. Only the last field changes: the matching package row
    // gets its installed state, and the header whose id equals the map type gets getMapStatus.
    if (currentDownloadPackageId != null && currentMapType != 17) {
      for(int i = 0; i < list.size(); i ++){
        DownloadListItem item = (DownloadListItem) list.get(i);
        if(item.getId().equals(currentDownloadPackageId)){
          DownloadListItem newItem = DownloadListItem.create(item.getId(), item.getItemType(), item.getPackageType()
            , item.getName(), item.getDescription(), item.getSize(), item.getDownloadState(), getInstalledState(currentDownloadPackageId));
          list.set(i, newItem);
        }
        else if(item.getId().equals(String.valueOf(currentMapType))){
          DownloadListItem newItem = DownloadListItem.create(item.getId(), item.getItemType(), item.getPackageType()
            , item.getName(), item.getDescription(), item.getSize(), item.getDownloadState(), getMapStatus(currentMapType));
          list.set(i, newItem);
        }
      }
    }
    else{
      list = buildRows(type);
    }
    return list;
  }
}
