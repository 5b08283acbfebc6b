/*
 * Feeds a list view with actions and picked items for one map location. The rows form one flat
 * sequence of groups in the order fixed by initTypeValues: the three position actions first, then
 * waypoints, team members, messages, tracking points, dates and map elements. findSelection turns
 * a flat position into a group and an offset by subtracting each group's countItems size, and
 * getItem, getView and dispatchClick all rely on it. setPicks and setMapElements replace the data
 * and notify the list, and each click is routed to one IQuickActionListener method.
 */
package com.zendevan.components.map.picking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.map.picking.IQuickActionListener.PositionQuickAction;
import com.zendevan.components.messaging.MessageWithRecipients;
import com.zendevan.components.messaging.history.HistoryUIUtils;
import com.zendevan.components.teamtracking.TeamMemberMarkerDrawable;
import com.zendevan.components.waypoints.WaypointIcon;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapPick;

import history.HistoryDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickActionAdapter extends BaseAdapter {

    /**
     * Starts empty so that getCount and findSelection work before setPicks is called.
     */
    private PickSet m_picks = PickSet.EMPTY;
    /**
     * Set directly by setMapElements without copying, and indexed by the MapElement offset.
     */
    private List<MapPick> m_mapElements = Collections.emptyList();

    /**
     * Prefers the pick's own description. Only when that is empty does it look up a string
     * resource named by the description key in this app's package, and if none exists the empty
     * text is returned. The description must not be null, since isEmpty is called on it.
     */
    public static String getPickText(Context context, MapPick mapPick) {
        String text = mapPick.getDescription();
        if (text.isEmpty()) {

            String key = mapPick.getDescriptionKey();
            int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            // getIdentifier returns 0 when no resource with that name exists.
            if (stringId != 0) {

                text = context.getString(stringId);
            }
        }

        return text;
    }

    /**
     * Row groups. Declaration order is not display order; display order comes from
     * m_selTypeValues.
     */
    public static enum SelectionType {
        Position,
        TeamMember,
        Waypoint,
        Message,
        TrackingPoint,
        Date,
        MapElement;
    };

    private final Context m_context;
    private final DeviceIdentityProvider m_deviceAndWebConfiguration;
    private final HasInReach m_hasInReach;
    /**
     * Display order of the groups. findSelection walks it from front to back, so this order
     * decides which flat position belongs to which group.
     */
    private final ArrayList<SelectionType> m_selTypeValues = new ArrayList<>();
    /**
     * Location passed with every position-action click and every map-element click.
     */
    private final GeoPoint m_centerPoint;
    /**
     * Position actions, shown as the first rows in this list's order.
     */
    private final ArrayList<PositionQuickActionUI> m_pqaValues = new ArrayList<>();

    /**
     * Pairs each listener-level PositionQuickAction with the title string and icon drawable used
     * for its row.
     */
    public static enum PositionQuickActionUI {
        NewWaypoint(PositionQuickAction.NewWaypoint, R.string.quick_action_title_create_waypoint, R.drawable.add_waypoint),
        SendReferencePoint(PositionQuickAction.SendReferencePoint, R.string.quick_action_title_new_reference_point, R.drawable.send_reference_point),
        LocationInfo(PositionQuickAction.LocationInfo, R.string.quick_action_title_location_info, R.drawable.location_info_icon);

        private final PositionQuickAction m_action;
        private final int m_iconRId;
        private final int m_titleRId;

        PositionQuickActionUI(PositionQuickAction action, int titleResId, int iconResId) {
            m_action = action;
            m_titleRId = titleResId;
            m_iconRId = iconResId;
        }

        public static PositionQuickAction getAction(PositionQuickActionUI value) { return value.m_action; };
        public static int getIconResId(PositionQuickActionUI value) { return value.m_iconRId; }
        public static int getTitleResId(PositionQuickActionUI value) { return value.m_titleRId; }
    };

    /**
     * Result of findSelection: the group and the zero-based index into that group's list.
     */
    public static class ItemRef {

        private final SelectionType m_type;
        private final int m_offset;

        public ItemRef(SelectionType type, int offset) {

            m_type = type;
            m_offset = offset;
        }

        public static int getOffset(ItemRef itemRef) { return itemRef.m_offset; }
        public static SelectionType getType(ItemRef itemRef) { return itemRef.m_type; }
    };

    /**
     * Display data for one row. An icon id of 0 with no drawable hides the icon, and a null or
     * empty subtext hides the second line.
     */
    public static class ItemRow {

        private final String m_text;
        private final String m_subtext;
        private final int m_iconRId;
        private final Drawable m_drawable;
        /**
         * Only message rows set this, which limits the subtext to one line in getView.
         */
        private boolean m_is_single_line = false;

        public ItemRow(String text) {

            this(text, (String)null);
        }

        public ItemRow(String text, String subText) {

            this(text, subText, 0);
        }

        public ItemRow(String text, String subText, int iconRId) {

            m_drawable = null;

            m_iconRId = iconRId;
            m_text = text;
            m_subtext = subText;
        }

        /**
         * Used for team members, whose marker is a drawable rather than a resource. The icon id is
         * then 0, and getView shows the drawable.
         */
        public ItemRow(String text, String subText, Drawable drawable) {

            m_drawable = drawable;

            m_iconRId = 0;
            m_text = text;
            m_subtext = subText;
        }

        public static boolean isSingleLine(ItemRow row) { return row.m_is_single_line; }
        public static int getIconResId(ItemRow row) { return row.m_iconRId; }
        public static String getText(ItemRow row) { return row.m_text; }
        public static String getSubtext(ItemRow row) { return row.m_subtext; }
        public static Drawable getDrawable(ItemRow row) { return row.m_drawable; }
        public static void setSingleLine(ItemRow row, boolean value) { row.m_is_single_line = value; }
    }

    public QuickActionAdapter(Context context, DeviceIdentityProvider deviceAndWebConfiguration, HasInReach hasInReach, GeoPoint centerPoint) {

        m_context = context;
        m_centerPoint = centerPoint;
        m_deviceAndWebConfiguration = deviceAndWebConfiguration;
        m_hasInReach = hasInReach;
        initTypeValues();
    }

    // Maps a flat list position to its selection type and the offset within that type's items.
    public final ItemRef findSelection(int position) {

        // Example with three position actions and two waypoints: position 4 is not below 3, so i
        // becomes 1, which is below 2, giving Waypoint at offset 1. A position at or beyond
        // getCount falls through every group and returns null.
        int i = position;

        for (SelectionType type : m_selTypeValues) {

            int count = countItems(type);

            if (i < count)
                return new ItemRef(type, i);

            i -= count;
        }

        return null;
    }

    /**
     * Resolves the clicked row and calls the listener method for its group with the object at that
     * offset. Nothing happens for a null listener or for a position outside every group.
     */
    public void dispatchClick(IQuickActionListener listener, int position) {

        ItemRef itemRef = findSelection(position);

        if (itemRef == null || listener == null)
            return;

        switch(itemRef.getType(itemRef)) {

            case Waypoint:

                listener.onWaypoint(m_picks.getWaypoints().get(itemRef.getOffset(itemRef)));
                break;

            case TeamMember:

                listener.onTeamMember(m_picks.getTeamMembers().get(itemRef.getOffset(itemRef)));
                break;

            case Date:

                listener.onDate(m_picks.getDates().get(itemRef.getOffset(itemRef)).getDate(), m_picks.getDates().get(itemRef.getOffset(itemRef)).getDateLocal());
                break;

            case Message:

                listener.onMessage(m_picks.getMessages().get(itemRef.getOffset(itemRef)));
                break;

            case MapElement:

                listener.onMapElement(m_mapElements.get(itemRef.getOffset(itemRef)), m_centerPoint);
                break;

            case Position:

                // The offset indexes m_pqaValues, and the enum maps that entry to the
                // listener-level action.
                PositionQuickActionUI pqaui = m_pqaValues.get(itemRef.getOffset(itemRef));
                PositionQuickAction action = PositionQuickActionUI.getAction(pqaui);
                listener.onPositionAction(action, m_centerPoint);
                break;

            case TrackingPoint:

                listener.onTrackingPoint(m_picks.getTrackingPoints().get(itemRef.getOffset(itemRef)));
                break;
        }
    }

    /**
     * The order of the additions here is the row order. Each call appends, so a second call would
     * repeat every group and action and double getCount.
     */
    public final void initTypeValues() {

            m_selTypeValues.add(SelectionType.Position);
            m_selTypeValues.add(SelectionType.Waypoint);
            m_selTypeValues.add(SelectionType.TeamMember);
            m_selTypeValues.add(SelectionType.Message);
            m_selTypeValues.add(SelectionType.TrackingPoint);
            m_selTypeValues.add(SelectionType.Date);
            m_selTypeValues.add(SelectionType.MapElement);

            m_pqaValues.add(PositionQuickActionUI.NewWaypoint);
            m_pqaValues.add(PositionQuickActionUI.SendReferencePoint);
            m_pqaValues.add(PositionQuickActionUI.LocationInfo);
    }

    /**
     * Replaces all picked items at once; notifyDataSetChanged makes the list query getCount and
     * getView again. The set must not be null, because countItems reads its lists.
     */
    public void setPicks(PickSet picks) {

        m_picks = picks;
        notifyDataSetChanged();
    }

    /**
     * The list is kept as given, so it must stay non-null, and must not change while shown without
     * another call here, or the list view's count falls out of step.
     */
    public void setMapElements(List<MapPick> mapElements) {

        m_mapElements = mapElements;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        int count = 0;

        for (SelectionType type : m_selTypeValues) {

            count += countItems(type);
        }

        return count;
    }

    @Override
    public ItemRow getItem(int i) {

        ItemRow row = null;

        ItemRef itemRef = findSelection(i);

        if (itemRef == null) {

            return row;
        }

        switch(itemRef.getType(itemRef)) {

            case MapElement:

                MapPick mapPick = m_mapElements.get(itemRef.getOffset(itemRef));
                // The subtitle comes from getPickText and may be an empty string, in which case
                // getView hides it.
                row = new ItemRow(mapPick.getTitle(), getPickText(m_context, mapPick));
                break;

            case TrackingPoint:

                TrackPoint trackPoint = m_picks.getTrackingPoints().get(itemRef.getOffset(itemRef));

                String text = m_context.getString(R.string.tracking_point);
                // The subtitle is the point's date formatted by TimeFormatUtils, and the icon is
                // chosen by the point's type.
                String timeString = TimeFormatUtils.formatRelativeDate(m_context, trackPoint.getDate());
                int iconId = HistoryUIUtils.getIconResource(trackPoint.getType());

                row = new ItemRow(text, timeString, iconId);
                break;

            case Date:

                HistoryDate date = m_picks.getDates().get(itemRef.getOffset(itemRef));

                // Both plural strings use the same count; the second also receives it as a format
                // argument. The two are joined as "first (second)".
                int count = date.getHistoryItemCount();
                String historyItemsString = m_context.getResources().getQuantityString(R.plurals.historyItems, count);
                String countString = m_context.getResources().getQuantityString(R.plurals.historyItemCount, count, count);

                text = String.format("%s (%s)", historyItemsString, countString);
                String nameString = date.getName();
                if (nameString == null)
                    nameString = TimeFormatUtils.formatRelativeDate(m_context, date.getDate());

                iconId = HistoryUIUtils.getIconResource(24);

                row = new ItemRow(text, nameString, iconId);
                break;

            case Message:

                MessageWithRecipients mwr = m_picks.getMessages().get(itemRef.getOffset(itemRef));
                // A null entry or message is tolerated: type -1 is passed instead, and the text
                // parts become empty strings.
                com.zendevan.datacore.messaging.Message2 message = mwr == null ? null : mwr.getMessage();
                HistoryUIUtils.HistoryItemLabelType prefixType = HistoryUIUtils.getLabelType(message == null ? -1 : message.getType());

                // A null label type, or any type other than From and To, produces the single-line
                // "Unknown Message" row.
                if (prefixType != null) {
                    switch (prefixType) {

                        case From:

                            // From and To rows both show the recipients text in the label and the
                            // message body as a one-line subtitle; only the string resource
                            // differs.
                            text = m_context.getString(R.string.from, mwr == null ? "" : mwr.getRecipientsText(m_context));
                            String messageText = message == null ? "" : message.getText();
                            iconId = HistoryUIUtils.getIconResource(message == null ? -1 : message.getType());

                            row = new ItemRow(text, messageText, iconId);
                            ItemRow.setSingleLine(row, true);
                            break;

                        case To:

                            text = m_context.getString(R.string.to, mwr == null ? "" : mwr.getRecipientsText(m_context));
                            messageText = message == null ? "" : message.getText();
                            iconId = HistoryUIUtils.getIconResource(message == null ? -1 : message.getType());

                            row = new ItemRow(text, messageText, iconId);
                            ItemRow.setSingleLine(row, true);
                            break;

                        default:

                            row = new ItemRow("Unknown Message");
                            ItemRow.setSingleLine(row, true);
                            break;
                    }
                } else {

                    row = new ItemRow("Unknown Message");
                    ItemRow.setSingleLine(row, true);
                }

                break;

            case TeamMember:

                TeamTrackingMember member = m_picks.getTeamMembers().get(itemRef.getOffset(itemRef));
                TeamMemberMarkerDrawable drawable = new TeamMemberMarkerDrawable(m_context, member);

                // Team member rows have no subtitle. Their icon is a marker drawable built for
                // that member on each call.
                row = new ItemRow(member.name, null, drawable);
                break;

            case Position:

                // Indexes by flat position rather than by offset. This matches only because
                // Position is the first group, so a Position row's position equals its offset.
                PositionQuickActionUI pqaui = m_pqaValues.get(i);

                text = m_context.getResources().getString(PositionQuickActionUI.getTitleResId(pqaui));
                iconId = PositionQuickActionUI.getIconResId(pqaui);

                row = new ItemRow(text, null, iconId);
                break;

            case Waypoint:

                Waypoint waypoint = m_picks.getWaypoints().get(itemRef.getOffset(itemRef));
                // The symbol index is checked first; an invalid index leaves icon id 0, which
                // hides the icon.
                WaypointIcon icon = WaypointIcon.isValid(waypoint.getSymbolIndex()) ? WaypointIcon.getIcon(waypoint.getSymbolIndex()) : null;
                text = waypoint.getName();

                row = new ItemRow(text, null, icon != null ? icon.getIconId() : 0);
                break;
        }

        return row;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.pick_item, viewGroup, false);
        }

        ImageView iconView = view.findViewById(R.id.pick_icon);
        TextView textView = view.findViewById(R.id.pick_text);
        TextView subTextView = view.findViewById(R.id.pick_subtext);

        ItemRow row = getItem(i);
        // A drawable takes precedence over a resource id, and with neither the icon is hidden.
        if (ItemRow.getIconResId(row) == 0 && ItemRow.getDrawable(row) == null) {

            iconView.setVisibility(View.GONE);

        } else if (ItemRow.getDrawable(row) != null) {

            iconView.setImageDrawable(ItemRow.getDrawable(row));
            iconView.setVisibility(View.VISIBLE);

        } else {

            iconView.setImageResource(ItemRow.getIconResId(row));
            iconView.setVisibility(View.VISIBLE);
        }

        textView.setText(ItemRow.getText(row));
        if (ItemRow.getSubtext(row) == null || ItemRow.getSubtext(row).length() == 0) {

            subTextView.setVisibility(View.GONE);

        } else {

            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(ItemRow.getSubtext(row));
        }

        // This is reset explicitly because a recycled view may still carry the one-line limit from
        // a message row.
        if (ItemRow.isSingleLine(row)) {

            subTextView.setMaxLines(1);
        } else {

            subTextView.setMaxLines(Integer.MAX_VALUE);
        }

        return view;
    }

    /**
     * Row count for one group: Position counts the fixed actions, MapElement counts the separate
     * map list, and every other group counts the matching PickSet list.
     */
    public final int countItems(SelectionType type) {

        int count = 0;

        switch(type) {

            case Date:
                count = m_picks.getDates().size();
                break;

            case Message:
                count = m_picks.getMessages().size();
                break;

            case TrackingPoint:
                count = m_picks.getTrackingPoints().size();
                break;

            case MapElement:
                count = m_mapElements.size();
                break;

            case Position:
                count = m_pqaValues.size();
                break;

            case TeamMember:
                count = m_picks.getTeamMembers().size();
                break;

            case Waypoint:
                count = m_picks.getWaypoints().size();
                break;
        }

        return count;
    }
}
