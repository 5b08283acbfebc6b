/*
 * Turns a list of DownloadListItem rows into header, package and footer views in a RecyclerView,
 * and sends taps on them to a Listener. getItemViewType returns each row's item type, and
 * onCreateViewHolder inflates the matching holder for it. Both onBindViewHolder overloads lead
 * into bindItemChanges with a bit mask of fields to refresh: all five on a full bind, or the first
 * payload when one is supplied. bindItemChanges calls bindIcon for the status flag and attaches
 * click handlers chosen by download state and item type. The expanded flag starts from the
 * auto-update setting and is flipped by the footer's toggle button, which then reports the new
 * value to the listener.
 */
package com.zendevan.components.map.downloads;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.AsyncListAdapter;
import com.zendevan.components.R;
import com.zendevan.components.map.netlink.FileSizes;
import com.zendevan.components.map.netlink.MapDownloadUiSettings;
import com.zendevan.components.util.FontScaleUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds map download list items to their views.
 */
public class MapDownloadListAdapter extends AsyncListAdapter {

  /**
   * Callbacks fired from the click handlers set in bindItemChanges and from the footer toggle;
   * each receives only what its handler passes, such as a map type, a package id or the whole
   * item.
   */
  public interface Listener {
    void onItemClicked(int mapType);
    void onItemPauseClicked(DownloadListItem listItem);
    void onItemDeleteClicked(int mapType);
    void onExpandChanged(boolean isExpanded);
    void onMapTypeClicked(String pkgId);
    void onItemCancelClicked();
  }

  /**
   * Starts from isAutoUpdateEnabled in the constructor and is inverted on each footer toggle tap.
   */
  private boolean m_isExpanded;
  private Context m_context;
  private Listener m_listener;

  public MapDownloadListAdapter(Context context, MapDownloadUiSettings mapSettings, Listener listener) {
    m_context = context;
    m_listener = listener;
    // m_items and m_diffCallback are not declared here, so they come from AsyncListAdapter; the
    // empty list makes getItemCount return 0 until rows are supplied.
    m_items = new ArrayList<>();
    m_diffCallback = new MapDownloadItemDiffCallback();
    m_isExpanded = mapSettings.isAutoUpdateEnabled();
  }

  public boolean isExpanded() {
    return m_isExpanded;
  }

  @NonNull
  @Override
  public MapDownloadListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    // Both header view types (0 and 2) use this layout, so the large-text variant applies to
    // either when the font scale is extra large.
    int headerLayoutId = R.layout.map_download_list_item_header;
    if (FontScaleUtils.isExtraLargeFont(m_context)) {
      headerLayoutId = R.layout.map_download_list_item_header_large_text;
    }
    // 0 and 2: header rows, 1: package row, 3: footer
    switch(viewType) {
      case 0:
      case 2:
        View headerItemView = LayoutInflater.from(viewGroup.getContext()).inflate(headerLayoutId, viewGroup, false);
        return new MapDownloadListItemHeaderViewHolder(headerItemView);
      case 1:
        View listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_download_list_item, viewGroup, false);
        return new MapDownloadListItemViewHolder(listItemView);
      case 3:
        View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_download_list_item_footer, viewGroup, false);
        return new MapDownloadListItemFooterViewHolder(footerView);
      default:
        return null;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    // Every holder is cast to MapDownloadListItemViewHolder, so header and footer holders must be
    // subclasses of it; bindItemChanges casts back down to them when needed.
    bindItem((MapDownloadListItemViewHolder) viewHolder, position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
    bindItemWithPayloads((MapDownloadListItemViewHolder) viewHolder, position, payloads);
  }

  public void bindItemWithPayloads(MapDownloadListItemViewHolder viewHolder, int position, List<Object> payloads) {
    // An empty payload list means a full rebind. Otherwise only the first payload is read, as an
    // Integer change mask; for example, 20 (4 | 16) refreshes only size and progress.
    if (payloads.isEmpty()) {
      bindItem(viewHolder, position);
    } else {
      bindItemChanges((Integer)payloads.get(0), viewHolder, ((DownloadListItem) m_items.get(position)));
    }
  }

  public void bindItem(MapDownloadListItemViewHolder viewHolder, int position) {
    // all five change flags set
    int bindAll = 31;
    bindItemChanges(bindAll, viewHolder, ((DownloadListItem) m_items.get(position)));
  }

  public final void bindFooter(MapDownloadListItemFooterViewHolder viewHolder, DownloadListItem listItem) {
    viewHolder.toggleExpandButton.setText(listItem.getName());
    viewHolder.toggleExpandButton.setOnClickListener(m_onToggleClicked);
  }

  public final void bindItemChanges(int bindAll, MapDownloadListItemViewHolder viewHolder, final DownloadListItem listItem) {
    // Footer rows (type 3) only get their toggle text and handler; the field flags and the icon
    // and row listeners below are skipped for them.
    if (listItem.getItemType() == 3) {
      bindFooter((MapDownloadListItemFooterViewHolder)viewHolder, listItem);
      return;
    }
    // loop through every change flag set in the mask
    for (int i = 0; i < MapDownloadItemDiffCallback.NUM_CHANGE_FIELDS; i++) {
      // Shift binds tighter than &, so each pass isolates one bit: the switch sees that single
      // flag or 0, and 0 matches no case. With mask 5, pass 0 gives 1 (name), pass 1 gives 0, and
      // pass 2 gives 4 (size).
      int changeType = 1<<i & bindAll;
      switch (changeType) {
        case 1: // name
          viewHolder.itemName.setText(listItem.getName());
          break;

        case 2: // description
          // Only header holders have a description view, so package rows (type 1) skip this flag.
          if (listItem.getItemType() != 1) {
            if (listItem.getDescription().isEmpty()) {
              ((MapDownloadListItemHeaderViewHolder) viewHolder).itemDescription.setVisibility(View.GONE);
            } else {
              ((MapDownloadListItemHeaderViewHolder) viewHolder).itemDescription.setVisibility(View.VISIBLE);
              ((MapDownloadListItemHeaderViewHolder) viewHolder).itemDescription.setText(listItem.getDescription());
            }
          }
          break;

        case 4: // size
          // A size of 0 hides the label instead of showing a formatted zero.
          if (listItem.getSize() == 0L) {
            viewHolder.itemSize.setVisibility(View.GONE);
          }
          else {
            viewHolder.itemSize.setVisibility(View.VISIBLE);
            viewHolder.itemSize.setText(FileSizes.formatFileSize(m_context, listItem.getSize()));
          }
          break;

        case 8: // status
          bindIcon(viewHolder, listItem.getDownloadState(), listItem.getItemType());
          break;

        case 16: // progress
          // Animates the bar from its current value to the new progress over 100 ms instead of
          // jumping to it.
          @SuppressLint("Recycle")
          ObjectAnimator animation = ObjectAnimator.ofInt(viewHolder.itemProgress, "progress", listItem.getDownloadProgress());
          animation.setDuration(100);
          animation.start();
          break;
      }
    }

    // The icon's tap action depends on download state: 1 pauses the item, 4 cancels, and 2 deletes
    // or opens a map type. Every other state clears the listener, so a reused holder does not keep
    // a handler from an earlier row.
    if (listItem.getDownloadState() == 1) {
      viewHolder.itemIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          m_listener.onItemPauseClicked(listItem);
        }
      });
    }
    else if (listItem.getDownloadState() == 4) {
      viewHolder.itemIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          m_listener.onItemCancelClicked();
        }
      });
    }
    else if (listItem.getDownloadState() == 2) {
      viewHolder.itemIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listItem.getItemType() == 0) {
            // Group rows (type 0) get their id from String.valueOf(mapType) in the model creator,
            // so parsing it back gives the map type.
            m_listener.onItemDeleteClicked(Integer.valueOf(listItem.getId()));
          }
          else {
            m_listener.onMapTypeClicked(listItem.getId());
          }
        }
      });
    }
    else {
      viewHolder.itemIcon.setOnClickListener(null);
    }

    // Only group rows respond to a tap on the whole row; the listener is cleared otherwise because
    // holders are reused across rows.
    if (listItem.getItemType() == 0) {
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          m_listener.onItemClicked(listItem.getPackageType());
        }
      });
    }
    else {
      viewHolder.itemView.setOnClickListener(null);
    }
  }

  /**
   * Chooses a drawable and content-description resource by status, starting from defaults that
   * remain for status 0 and for any unmatched value. Status 1 changes only the icon, and only for
   * group rows (viewType 0).
   */
  public final void bindIcon(MapDownloadListItemViewHolder viewHolder, int status, int viewType) {
    int icon = 2131231136;
    int contentDescription = 2131887419;
    if (status == 1) {
      if(viewType == 0){
        icon = 2131231137;
      }
    }
    else if (status == 2) {
      icon = 2131231203;
      contentDescription = 2131887441;
    }
    else if (status == 3) {
      icon = 2131231135;
      contentDescription = 2131887416;
    }
    else if (status == 4) {
      icon = 2131231139;
      contentDescription = 2131887442;
    }
    // Update visibility of progress bar
    if (status == 2) {
      viewHolder.itemProgress.setVisibility(View.VISIBLE);
    } else {
      viewHolder.itemProgress.setVisibility(View.INVISIBLE);
    }
    // Update visibility of icon
    if (status != 0) {
      viewHolder.itemIcon.setVisibility(View.VISIBLE);
      viewHolder.itemIcon.setImageResource(icon);
      viewHolder.itemIcon.setContentDescription(m_context.getString(contentDescription));
      // Status 3 swaps the regular icon for the separate completion icon tinted with colorSeaFoam.
      // Other nonzero statuses show the regular icon tinted with colorBlack and hide the
      // completion icon.
      if (status == 3) {
        viewHolder.itemIcon.setVisibility(View.GONE);
        viewHolder.itemDownloadCompleteIcon.setVisibility(View.VISIBLE);
        viewHolder.itemDownloadCompleteIcon.setColorFilter(ContextCompat.getColor(m_context, R.color.colorSeaFoam),
          PorterDuff.Mode.SRC_IN);
      } else {
        viewHolder.itemIcon.setVisibility(View.VISIBLE);
        viewHolder.itemDownloadCompleteIcon.setVisibility(View.GONE);
        viewHolder.itemIcon.setColorFilter(ContextCompat.getColor(m_context, R.color.colorBlack),
          PorterDuff.Mode.SRC_IN);
      }
    } else {
      // Status 0 hides the icon but keeps its space, and hides the completion icon entirely.
      viewHolder.itemIcon.setVisibility(View.INVISIBLE);
      viewHolder.itemDownloadCompleteIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The view type is the row's item type, which is the value onCreateViewHolder switches on.
    return ((DownloadListItem) m_items.get(position)).getItemType();
  }

  @Override
  public int getItemCount() {
    return m_items.size();
  }

  public static boolean readExpanded(MapDownloadListAdapter mapDownloadListAdapter) {
    return mapDownloadListAdapter.m_isExpanded;
  }

  public static Listener getListener(MapDownloadListAdapter mapDownloadListAdapter) {
    return mapDownloadListAdapter.m_listener;
  }

  public static void writeExpanded(MapDownloadListAdapter mapDownloadListAdapter, boolean isExpanded) {
    mapDownloadListAdapter.m_isExpanded = isExpanded;
  }

  /**
   * Flips the flag first, then reports the new value. The handler does not rebuild the rows
   * itself, so the listener has to do that for the footer text or visible rows to change.
   */
  private View.OnClickListener m_onToggleClicked = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      writeExpanded(MapDownloadListAdapter.this, !readExpanded(MapDownloadListAdapter.this));
      getListener(MapDownloadListAdapter.this).onExpandChanged(readExpanded(MapDownloadListAdapter.this));
    }
  };

}
