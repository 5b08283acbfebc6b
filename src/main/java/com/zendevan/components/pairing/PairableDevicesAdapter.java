/*
 * Shows discovered devices as a name-sorted list with at most one selected row, which shows a
 * progress bar and an activated state. setDevices reconciles the shown list with a new set in
 * place, using insert and range-remove notifications instead of a full reload, and shifts or
 * clears the selected index to match. Row clicks resolve the clicked position to a device and pass
 * it to the delegate.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;
import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Adapter used to show the list of pairable devices. */
public final class PairableDevicesAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
  private static final Comparator<ParcelableRouteItem> DEVICE_COMPARATOR = new Comparator<ParcelableRouteItem>() {
    public int compareByName(ParcelableRouteItem o1, ParcelableRouteItem o2) {
      return o1.getName().compareTo(o2.getName());
    }

    @Override
    public int compare(ParcelableRouteItem o1, ParcelableRouteItem o2) {
      return compareByName(o1, o2);
    }
  };
  private DeviceSelectionListener m_delegate;

  public interface DeviceSelectionListener {
    void onDeviceSelected(ParcelableRouteItem device);
  }

  /**
   * Looks the device up by the clicked position in the current list; with no delegate the click is
   * dropped.
   */
  private final ItemClickListener.OnItemClickListener m_onItemAtPositionClicked = new ItemClickListener.OnItemClickListener() {
    @Override
    public void onItemClick(int position) {
      final ParcelableRouteItem device = m_deviceList.get(position);
      if (m_delegate != null) {
        m_delegate.onDeviceSelected(device);
      }
    }
  };

  private final List<ParcelableRouteItem> m_deviceList = new ArrayList<>();
  /**
   * Index of the selected row, or NO_POSITION (-1); setDevices keeps it on the same device or
   * clears it.
   */
  private int m_selectedDevice = RecyclerView.NO_POSITION;

  /**
   * Walks the sorted list, and every index below i already matches, so each device is either
   * missing (inserted at i) or found further on (the rows between are dropped). Example: shown [A,
   * C, D], new [A, B, D]. B is inserted at 1, giving [A, B, C, D]; D is found at 3, so one row at
   * 2 is removed, leaving [A, B, D]. A selected C moves from 1 to 2, then falls in the removed
   * range and is cleared.
   */
  public void setDevices(Collection devices) {
    List<ParcelableRouteItem> sortedDevices = new ArrayList<>(devices);
    Collections.sort(sortedDevices, DEVICE_COMPARATOR);
    for (int i = 0; i < sortedDevices.size(); i++) {
      ParcelableRouteItem device = sortedDevices.get(i);
      int position = m_deviceList.indexOf(device);
      if (position != i) {
        if (position == RecyclerView.NO_POSITION) {
          m_deviceList.add(i, device);
          // A selection at or after the insert moves one place later; -1 is never >= i, so no
          // selection stays none.
          if (m_selectedDevice >= i) {
            m_selectedDevice++;
          }
          notifyItemInserted(i);
        } else {
          for (int c = 0; c < position - i; c++) {
            m_deviceList.remove(i);
          }
          // A selection past the removed range moves back by the range length; a selection inside
          // the range is cleared.
          if (m_selectedDevice >= position) {
            m_selectedDevice -= position - i;
          } else if (m_selectedDevice >= i) {
            m_selectedDevice = RecyclerView.NO_POSITION;
          }
          notifyItemRangeRemoved(i, position - i);
        }
      }
    }
    // Rows beyond the sorted length are devices no longer present, and they are cut from the end.
    final int start = sortedDevices.size();
    final int stale = m_deviceList.size() - start;
    if (stale > 0) {
      for (int c = 0; c < stale; c++) {
        m_deviceList.remove(start);
      }
      if (m_selectedDevice >= start) {
        m_selectedDevice = RecyclerView.NO_POSITION;
      }
      notifyItemRangeRemoved(start, stale);
    }
  }

  /**
   * Redraws the old selected row and, when the device is shown, the new one; an unknown device
   * clears the selection. Selecting the device already selected does nothing.
   */
  public void selectDevice(ParcelableRouteItem device) {
    final int position = m_deviceList.indexOf(device);
    if (m_selectedDevice != position) {
      notifyItemChanged(m_selectedDevice);
      if (position >= 0) {
        m_selectedDevice = position;
        notifyItemChanged(position);
      } else {
        m_selectedDevice = RecyclerView.NO_POSITION;
      }
    }
  }

  @Override
  public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.bluetooth_device_item, parent, false);
    return new DeviceViewHolder(view);
  }

  @Override
  public void onBindViewHolder(DeviceViewHolder holder, int position) {
    final ParcelableRouteItem device = m_deviceList.get(position);

    if (m_selectedDevice == position) {
      // INVISIBLE rather than GONE keeps the row layout the same whether or not it is selected.
      holder.pairing_progress_bar.setVisibility(View.VISIBLE);
    } else {
      holder.pairing_progress_bar.setVisibility(View.INVISIBLE);
    }
    holder.bluetooth_name.setText(device.getName());
    holder.itemView.setActivated(position == m_selectedDevice);
    // Set on each bind because a recycled holder can be reused at any position; the listener uses
    // the position it is given.
    holder.setOnItemClickListener(m_onItemAtPositionClicked);

  }

  @Override
  public int getItemCount() {
    return m_deviceList.size();
  }

  public void setDelegate(DeviceSelectionListener listener) {
    m_delegate = listener;
  }
}
