/*
 * Drives a RecyclerView of routes with swipe-to-delete and a timed undo. A swipe calls
 * scheduleRemoval, which marks the route id as pending, rebinds the row to its undo layout and
 * posts a delayed task that calls deleteRoute. Tapping undo calls cancelPendingRemoval, which
 * drops that task and restores the row. Pending state lives in two id-keyed collections,
 * m_itemsPendingRemoval and m_pendingRunnables, and bindRoute reads them to pick a layout. Full
 * binds and payload binds both end in bindRouteFields, which refreshes views by field bit and then
 * recomputes accessibility properties.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.AsyncListAdapter;
import com.zendevan.appcore.ColorSwatchDrawable;
import com.zendevan.components.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoutesListAdapter extends AsyncListAdapter {

    /**
     * Undo window of 3 seconds, i.e. 3000 ms between a swipe and the actual delete.
     */
    private static final long PENDING_REMOVAL_TIMEOUT = TimeUnit.SECONDS.toMillis(3);

    private final Context m_context;
    private final RouteClickListener m_listener;
    private final RouteManager m_routeManager;

    /**
     * Holds route ids rather than positions, so a row keeps its pending state when other rows
     * shift.
     */
    private List<Integer> m_itemsPendingRemoval = new ArrayList<>();
    /**
     * Maps each pending route id to the task posted on m_handler, so undo and flush can find and
     * cancel it.
     */
    private HashMap<Integer, Runnable> m_pendingRunnables = new HashMap<>();

    public RoutesListAdapter(Context context,
                             RouteClickListener listener,
                             RouteManager routeManager) {
        m_context = context;
        m_listener = listener;
        m_routeManager = routeManager;
        // m_items and m_diffCallback are inherited fields; they must be set here before any bind
        // or diff runs.
        m_items = new ArrayList<>();
        m_diffCallback = new RouteDiffCallback();
    }

    public void scheduleRemoval(final int position) {
        // NO_POSITION means the holder has no adapter position, so there is no item to mark.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        final RouteItem viewModel = (RouteItem) m_items.get(position);
        // A second swipe on a route that is already pending is ignored, so at most one delayed
        // task exists per id.
        if (!m_itemsPendingRemoval.contains(viewModel.getId())) {
            m_itemsPendingRemoval.add(viewModel.getId());
            // The rebind makes bindRoute show the swipe layout with its undo label.
            notifyItemChanged(position);

            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The task drops its own map entry before deleting, so a later flush or undo
                    // no longer sees it.
                    m_pendingRunnables.remove(viewModel.getId());
                    deleteRoute(viewModel.getId());
                }
            };

            m_handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            m_pendingRunnables.put(viewModel.getId(), pendingRemovalRunnable);
        }
    }

    public boolean isPendingRemoval(final int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }

        final RouteItem item = (RouteItem) m_items.get(position);
        return m_itemsPendingRemoval.contains(item.getId());
    }

    public void bindRoute(RoutesListItemViewHolder holder, int position) {

        final RouteItem viewModel = (RouteItem) m_items.get(position);

        // Pending rows show only the undo layout and skip field binding. Click listeners are set
        // again on each bind because holders are recycled between rows.
        if (m_itemsPendingRemoval.contains(viewModel.getId())) {
            holder.regularLayout.setVisibility(View.GONE);
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.undoDeleteLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPendingRemoval(viewModel.getId());
                }
            });

        } else {
            holder.regularLayout.setVisibility(View.VISIBLE);
            holder.swipeLayout.setVisibility(View.GONE);
            holder.regularLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_listener.onRouteClick(viewModel.getId());
                }
            });
            // 31 is binary 11111, so all five field bits are refreshed: color, name, distance,
            // bearing and active state.
            bindRouteFields(31, holder, viewModel);
        }
    }

    /**
     * An empty payload list means a full rebind. Otherwise each payload is read as a field bit
     * mask, and the fields of all of them are rebound.
     */
    public void bindRoutePayload(RoutesListItemViewHolder holder, int position, List payloads) {

        // Each payload is taken as an Integer mask. For example, [2, 4] ORs to 6, so only name and
        // distance are rebound. This path leaves layout visibility and click listeners as the last
        // full bind set them.
        List<Integer> fields = payloads;
        if (fields.isEmpty())
            bindRoute(holder, position);
        else {
            int mask = 0;
            for (Integer field : fields)
                mask |= field;
            bindRouteFields(mask, holder, (RouteItem) m_items.get(position));
        }
    }

    @Override
    public RoutesListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.routes_list_item, parent, false);

        return new RoutesListItemViewHolder(view);
    }

    public final void bindRouteFields(int fields, RoutesListItemViewHolder holder, RouteItem item) {
        // Each set bit of fields selects one view to refresh
        for (int fieldBit = 0; fieldBit < 5; fieldBit++) {

            // Isolates one bit. When that bit is clear the flag is 0 and falls to default, and
            // bits above 16 are never tested.
            int fieldFlag = fields & (1 << fieldBit);
            switch (fieldFlag) {
                case 2:
                    holder.name.setText(item.getName());
                    break;

                case 4:
                    holder.distance.setText(item.getDistance());
                    break;

                case 8:
                    holder.bearing.setText(item.getBearing());
                    break;

                case 16:
                    if (item.isActive())
                        holder.activeIcon.setVisibility(View.VISIBLE);
                    else
                        holder.activeIcon.setVisibility(View.GONE);
                    break;

                case 1:
                    // Splitting the color and rebuilding it with Color.rgb forces alpha to 255,
                    // e.g. 0x80FF0000 becomes 0xFFFF0000, so the swatch and its description use an
                    // opaque color.
                    int red = Color.red(item.getColor());
                    int green = Color.green(item.getColor());
                    int blue = Color.blue(item.getColor());
                    int colorRgbValue = Color.rgb(red, green, blue);

                    holder.color.setContentDescription(AccessibilityUtils.getColorDescription(m_context, colorRgbValue));
                    holder.color.setBackground(new ColorSwatchDrawable(colorRgbValue));
                    break;
                default:
            }
        }

                // These checks read the views' current text, so they reflect the last bound values
                // even when the mask skipped distance or bearing.
                if (holder.distance.getText().length() == 0) {
            holder.bearing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            holder.bearing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.distance.setContentDescription(m_context.getString(R.string.route_distance_description,
                    m_context.getString(R.string.Route_Distance), item.getDistance()));
        }

                // This runs after the distance check and sets the bearing's accessibility
                // importance again, so its result is the one that stands. A bearing shown as "-"
                // is hidden from accessibility.
                if (!holder.bearing.getText().equals("-")) {
            holder.bearing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.bearing.setContentDescription(
                    AccessibilityUtils.localizeDirection(m_context, holder.bearing.getText().toString()));
        } else {
            holder.bearing.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    public int getItemCount() {
        return m_items.size();
    }

    public void flushPendingRemovals() {
        // Iterates over a copy because each run() removes its own entry from m_pendingRunnables
        // during the loop. Calling removeCallbacks first keeps the handler from running the task a
        // second time later.
        for (Runnable eachRunnable : new ArrayList<>(m_pendingRunnables.values())) {
            m_handler.removeCallbacks(eachRunnable);
            eachRunnable.run();
        }

        m_pendingRunnables.clear();
    }

    public final void deleteRoute(int routeId) {
        if (m_itemsPendingRemoval.contains(routeId)) {
            // Integer.valueOf selects remove(Object); passing the int would call remove(int index)
            // and remove by position instead.
            m_itemsPendingRemoval.remove(Integer.valueOf(routeId));
        }

        // Linear search by id. If no item has this id, only the pending list is changed.
        RouteItem deletedRoute = null;
        for (Object item : m_items) {
            RouteItem route = (RouteItem) item;
            if (route.getId() == routeId) {
                deletedRoute = route;
                break;
            }
        }

        if (deletedRoute != null) {
            // An active route is stopped before its removal is requested.
            if (deletedRoute.isActive()) {
                m_routeManager.stopRoute();
            }

                        // m_items is not modified here.
                        RouteManager.removeRouteById(m_context,
                    deletedRoute.getId(),
                    deletedRoute.getName());
        }
    }

    public final void cancelPendingRemoval(int routeId) {
        final Runnable pendingRemovalRunnable = m_pendingRunnables.get(routeId);
        // Dropping both the map entry and the handler callback keeps the delete from running after
        // an undo. If there is no entry, the callback removal is skipped.
        m_pendingRunnables.remove(routeId);
        if (pendingRemovalRunnable != null) {
            m_handler.removeCallbacks(pendingRemovalRunnable);
        }

        m_itemsPendingRemoval.remove(Integer.valueOf(routeId));

        // The position is looked up again by id because rows may have moved since the swipe.
        for(int i = 0; i < m_items.size(); i++) {
            if (((RouteItem)m_items.get(i)).getId() == routeId) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRoute((RoutesListItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindRoutePayload((RoutesListItemViewHolder) holder, position, payloads);
    }


    /**
     * Receives the route id of a tapped row that is not pending removal.
     */
    public interface RouteClickListener {
        void onRouteClick(int routeId);
    }
}
