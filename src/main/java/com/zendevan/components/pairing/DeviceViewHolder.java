/*
 * Holds the name label and progress bar of one device row, and sends row clicks through an
 * ItemClickListener built once around this holder.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;

public class DeviceViewHolder extends RecyclerView.ViewHolder implements ItemClickListener.ItemClickListenerProvider {
  final TextView bluetooth_name;
  final ProgressBar pairing_progress_bar;

  private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;

  public DeviceViewHolder(View view) {
    super(view);
    bluetooth_name = view.findViewById(R.id.bluetooth_name);
    pairing_progress_bar = view.findViewById(R.id.pairing_progress_bar);
    view.setOnClickListener(new ItemClickListener(this, this));
  }

  public void setOnItemClickListener(ItemClickListener.OnItemClickListener listener) {
    m_onItemAtPositionClicked = listener;
  }

  @Override
  public ItemClickListener.OnItemClickListener provideListener() {
    return m_onItemAtPositionClicked;
  }
}
