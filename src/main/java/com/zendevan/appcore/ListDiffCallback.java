/*
 * A base DiffUtil callback that compares two lists supplied through setItems, treating equal
 * objects as the same item. setItems must run before a diff, because newItems is null until then.
 */
package com.zendevan.appcore;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDiffCallback extends DiffUtil.Callback {
    protected List<Object> oldItems;
    protected List<Object> newItems;

    public ListDiffCallback() {
        this.oldItems = new ArrayList<>();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Item identity uses equals, so the payload alone decides whether a matched item's
        // contents changed.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    /**
     * Subclasses compare contents in getChangePayload: no payload means nothing changed.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return getChangePayload(oldItemPosition, newItemPosition) == null;
    }

    /**
     * The lists are stored as given, not copied, so changing them during a diff changes the
     * result.
     */
    public void setItems(List oldItems, List newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }
}
