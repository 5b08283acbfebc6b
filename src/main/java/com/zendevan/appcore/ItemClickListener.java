/*
 * Click listener for a RecyclerView item view that forwards the click as the holder's adapter
 * position. Both the listener and the position are looked up when the click happens, not at
 * construction.
 */
package com.zendevan.appcore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickListener implements View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemClickListenerProvider {
        OnItemClickListener provideListener();
    }

    private final RecyclerView.ViewHolder m_viewHolder;
    private final ItemClickListenerProvider m_hasOnItemAtPositionClicked;

    public ItemClickListener(RecyclerView.ViewHolder viewHolder,
                             ItemClickListenerProvider hasOnItemAtPositionClicked) {
        m_viewHolder = viewHolder;
        m_hasOnItemAtPositionClicked = hasOnItemAtPositionClicked;
    }

    @Override
    public void onClick(View view) {
        // A null listener from the provider makes the click a no-op, so the listener can be
        // cleared or swapped after binding.
        OnItemClickListener listener = m_hasOnItemAtPositionClicked.provideListener();
        int adapterPosition = m_viewHolder.getAdapterPosition();
        // -1 means the view holder has no position
        if (listener != null && -1 != adapterPosition) {
            listener.onItemClick(adapterPosition);
        }
    }
}
