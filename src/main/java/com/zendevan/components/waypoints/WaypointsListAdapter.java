/*
 * Backs a RecyclerView of waypoint rows with a swipe-to-delete that waits before it commits.
 * markPendingRemoval flags a row by its item id, redraws it in its undo layout and posts a delayed
 * task on the inherited handler. If the undo label is tapped first, cancelPendingRemoval drops the
 * task and redraws the row; otherwise the task reaches removeItem, which reports the id to the
 * ItemActionListener. Rows are bound through bitmask-selected fields, so payload updates touch
 * only the changed views, and cancelAllPendingRemovals commits every outstanding removal at once.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.AsyncListAdapter;
import com.zendevan.components.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WaypointsListAdapter extends AsyncListAdapter {

    private final Context m_context;
    private final ItemActionListener m_listener;

    /**
     * Delay before a swiped row's removal is committed: 3 seconds, i.e. 3000 ms, which leaves the
     * user time to tap undo.
     */
    private static final long PENDING_REMOVAL_TIMEOUT = TimeUnit.SECONDS.toMillis(3);
    /**
     * Holds the ids of rows now showing the undo layout, not their positions, so the state follows
     * an item when positions shift.
     */
    private List<Integer> m_itemsPendingRemoval = new ArrayList<>();
    // helper map for keeping track of remove Runnables
    private HashMap<Integer, Runnable> m_pendingRunnables = new HashMap<>();

    /**
     * Assigns the base class's item list and diff callback; the list starts empty.
     */
    public WaypointsListAdapter(Context context, ItemActionListener listener) {
        m_context = context;
        m_listener = listener;
        m_items = new ArrayList<>();
        m_diffCallback = new WaypointsDiffCallback();
    }

    /**
     * Entry point used by the delayed runnable; it does the same as parent.removeItem(id).
     */
    public static void commitPendingRemoval(@NonNull WaypointsListAdapter parent, int id) {
        parent.removeItem(id);
    }

    /**
     * Clears both pending-removal records for the id, then searches m_items for a row with that
     * id. It does not drop the row from m_items itself. It only tells the listener, which in
     * WaypointsListController looks the waypoint up and passes it to the delegate for deletion.
     */
    public final void removeItem(int itemID) {
        if (m_itemsPendingRemoval.contains(itemID)) {
            m_itemsPendingRemoval.remove((Integer)itemID);
        }
        // Dropping the entry means a later cancelPendingRemoval or cancelAllPendingRemovals finds
        // no task for this id.
        m_pendingRunnables.remove(itemID);
        WaypointListItem vm = null;
        for (Object ii : m_items) {
            WaypointListItem smallItem = (WaypointListItem)ii;
            if (smallItem.id() == itemID) {
                vm = smallItem;
                break;
            }
        }

        // Only report items that are still in the list
        if (vm != null) {
           m_listener.onItemRemoved(vm.id());
        }
    }

    /**
     * Static counterpart of cancelPendingRemoval, called from the undo label's click listener.
     */
    public static void undoPendingRemovalStatic(@NonNull WaypointsListAdapter parent, int id) {
        parent.cancelPendingRemoval(id);
    }

    /**
     * Undoes a swipe by removing the delayed task from the handler, so it never reaches
     * removeItem, and then forgetting the id. An id with no pending task is tolerated: only the
     * list scan and a possible redraw still happen.
     */
    public final void cancelPendingRemoval(int itemID) {
        Runnable pendingRemovalRunnable = m_pendingRunnables.get(itemID);
        m_pendingRunnables.remove(itemID);
        if (pendingRemovalRunnable != null)
            m_handler.removeCallbacks(pendingRemovalRunnable);
        m_itemsPendingRemoval.remove((Integer)itemID);

        // Positions may have shifted since the swipe, so the row is found by id. Rebinding it at
        // its current position makes bindItem show the regular layout again. If the id is gone,
        // nothing is redrawn.
        for (int ii=0; ii < m_items.size(); ++ii) {
            WaypointListItem item = (WaypointListItem)m_items.get(ii);
            if (item.id() == itemID) {
                // Notify the item has been unchanged as it was not actually removed from the list
                notifyItemChanged(ii);
                return;
            }
        }
    }

    /**
     * Called from the swipe callback with the adapter position. -1 (RecyclerView.NO_POSITION)
     * means the holder has no position and is ignored.
     */
    public void markPendingRemoval(int position) {
        if (position == -1) {
            return;
        }
        WaypointListItem vm = (WaypointListItem)m_items.get(position);
        // A second swipe on a row that is already pending is ignored, so each id has at most one
        // delayed task.
        if (!m_itemsPendingRemoval.contains(vm.id())) {
            m_itemsPendingRemoval.add(vm.id());
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // Create a handler runnable and memorize it in case we need to cancel it before it has been run.
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The id is captured when the swipe happens, so the task removes the right
                    // waypoint even if positions change during the 3 s wait.
                    commitPendingRemoval(WaypointsListAdapter.this, vm.id());
                }
            };
            m_handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            // memorize handler in case we need to cancel it
            m_pendingRunnables.put(vm.id(), pendingRemovalRunnable);
        }
    }

    /**
     * Used by the controller's getSwipeDirs to block swiping on rows already in the undo state; -1
     * counts as not pending.
     */
    public boolean isPendingRemoval(int position) {
        if (position == -1) {
            return false;
        }
        WaypointListItem item = (WaypointListItem)m_items.get(position);
        return m_itemsPendingRemoval.contains(item.id());
    }

    @Override
    public int getItemCount() {
        return m_items.size();
    }

    @NonNull
    @Override
    public WaypointsListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.waypoints_item, parent, false);
        return new WaypointsListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WaypointsListItemViewHolder prodHolder = (WaypointsListItemViewHolder) holder;
        bindItem(prodHolder, position);
    }

    /**
     * Bind all item's view controls.
     * @param holder The ViewHolder whose controls are to be bound
     * @param position The item's position in the list
     */
    public void bindItem(@NonNull final WaypointsListItemViewHolder holder, int position) {
        // Picks the layout from the pending set and sets both layouts' visibility either way, so a
        // recycled holder shows the current item's state.
        final WaypointListItem viewModel = (WaypointListItem)m_items.get(position);
        if (m_itemsPendingRemoval.contains(viewModel.id())) {
            // We need to show the "undo" state of the row
            holder.regularLayout.setVisibility(View.GONE);
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.undoDeleteLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undoPendingRemovalStatic(WaypointsListAdapter.this, viewModel.id());
                }
            });
        }
        else {
            // Just show the regular row
            holder.regularLayout.setVisibility(View.VISIBLE);
            holder.swipeLayout.setVisibility(View.GONE);
            holder.regularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_listener.onItemClicked(viewModel.id());
                }
            });

            // 31 is binary 11111, all five field bits, so a full bind sets status, symbol, name,
            // distance and bearing. The undo branch binds no fields.
            bindFields(31, holder, viewModel);
        }
    }

    // With payloads, only the fields in the payloads' masks are rebound.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        WaypointsListItemViewHolder prodHolder = (WaypointsListItemViewHolder) holder;
        if (payloads.isEmpty()) {
            bindItem(prodHolder, position);
        }
        else {
            WaypointListItem viewModel = (WaypointListItem)m_items.get(position);
            // Each payload must be an Integer mask as read by bindFields.
            int mask = 0;
            for (Object payload : payloads) {
                // Masks from several queued changes are ORed together: payloads 4 and 8 give 12,
                // which rebinds only name and distance.
                mask |= (int)payload;
            }
            // Unlike bindItem, this path never switches between the regular and undo layouts and
            // never resets click listeners.
            bindFields(mask, prodHolder, viewModel);
        }
    }

    /**
     * Set visibility of the sending status views for the given status
     * @param holder    View holder containing progress spinners
     */
    public final void setSendingStatus(WaypointsListItemViewHolder holder, int status) {
        // Status 0 hides the whole indicator, 1 shows the progress spinner and 2 shows the failure
        // indicator; any other value hides it as 0 does.
        switch (status) {
            case 0:
                holder.sendingStatusRoot.setVisibility(View.GONE);
                break;
            case 1:
                holder.sendingStatusRoot.setVisibility(View.VISIBLE);
                holder.sendingStatusFailureIndicator.setVisibility(View.GONE);
                holder.sendStatusProgress.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.sendingStatusRoot.setVisibility(View.VISIBLE);
                holder.sendingStatusFailureIndicator.setVisibility(View.VISIBLE);
                holder.sendStatusProgress.setVisibility(View.GONE);
                break;
            default:
                holder.sendingStatusRoot.setVisibility(View.GONE);
        }

    }

    /**
     * @param mask Bit mask of the fields to bind
     * @param holder The view holder whose fields are to be bound
     * @param viewModel The data
     */
    public final void bindFields(int mask, @NonNull WaypointsListItemViewHolder holder, @NonNull WaypointListItem viewModel) {
        // Tests bits 0 to 4 one at a time. mask & (1 << ii) is either 0, which matches no case, or
        // the bit value itself. For mask 5 (binary 101), only status (1) and name (4) are rebound.
        // Bits above 16 are ignored.
        for (int ii=0; ii < 5; ++ii) {
            switch (mask & (1 << ii)) {
                case 1:
                    setSendingStatus(holder, viewModel.status());
                    break;
                case 2:
                    holder.symbol.setImageResource(viewModel.symbol());
                    break;
                case 4:
                    holder.name.setText(viewModel.name());
                    break;
                case 8:
                    holder.distance.setText(viewModel.distance());
                    break;
                case 16:
                    holder.bearing.setText(viewModel.bearing());
                    break;
            }
        }

        // Update content descriptions for accessibility
        boolean hasBothBearingAndDistance = holder.distance.getText().length() != 0 && !holder.bearing.getText().equals("-");
        // Taken from the progress view's visibility, i.e. status 1 as last applied by
        // setSendingStatus.
        boolean isSending = holder.sendStatusProgress.getVisibility() == View.VISIBLE;
        // The symbol and name descriptions are reset on every call, whatever the mask, so a
        // recycled row never keeps an old spoken sending suffix on its name.
        holder.symbol.setContentDescription(AccessibilityUtils.splitCamelCase(WaypointIcon.getNameForResource(m_context, viewModel.symbol())));
        holder.name.setContentDescription(null);

        // With both values present, distance and bearing are spoken separately and the sending
        // notice goes on the bearing. Otherwise both are hidden from accessibility and the notice
        // is attached to the name.
        if (hasBothBearingAndDistance) {
            holder.distance.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.bearing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.distance.setContentDescription(m_context.getString(R.string.format_wpt_distance_description, m_context.getString(R.string.wpt_distance_from), viewModel.distance()));
            if (isSending) {
                holder.bearing.setContentDescription(m_context.getString(R.string.format_wpt_distance_description,
                        AccessibilityUtils.localizeDirection(m_context, holder.bearing.getText().toString()),
                        m_context.getString(R.string.waypoint_status_sending)));
            } else {
                holder.bearing.setContentDescription(AccessibilityUtils.localizeDirection(m_context, holder.bearing.getText().toString()));
            }
        } else {
            holder.bearing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.distance.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (isSending) {
                holder.name.setContentDescription(m_context.getString(R.string.format_wpt_distance_description, holder.name.getText().toString(), m_context.getString(R.string.waypoint_status_sending)));
            }
        }
    }

    /**
     * Both callbacks receive the row's waypoint id, not a list position.
     */
    public interface ItemActionListener {
        void onItemRemoved(int index);
        void onItemClicked(int index);
    }

    /**
     * Cancel all timers and run their pending removals immediately
     */
    public void cancelAllPendingRemovals() {
        // Iterates over a copy because each run() goes through removeItem, which removes its own
        // entry from m_pendingRunnables while the loop runs. The removals are committed, not
        // undone.
        for (Runnable runnable : new ArrayList<>(m_pendingRunnables.values())) {
            m_handler.removeCallbacks(runnable);
            runnable.run();
        }

        m_pendingRunnables.clear();
    }
}
