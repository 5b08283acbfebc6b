/*
 * Shows team members as rows built from the team_tracker_map_info_item layout, reading them by
 * index from a TeamTrackingState. updateMembers sorts that state's member list in place with one
 * shared TeamMemberComparator and then redraws. The comparator holds both the sort mode and the
 * reference location, so changing either one re-sorts whenever a state is held. getView fills
 * distance and bearing only after updateReferenceLocation has supplied a reference point. Until a
 * state arrives, the adapter reports zero rows.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.mapengine.GeoUtils;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TeamMemberAdapter extends BaseAdapter {

    private Context m_context;
    private TeamTrackingState m_teamState;
    /**
     * Holds the sort mode, starting at 1, and the reference location used while sorting;
     * getSortMode and setSortMode read and write it directly.
     */
    private final TeamMemberComparator m_comparator;
    private final MapStringFormatter m_mapStringFormatter;
    /**
     * Scratch Location reused by every getView call for the member's coordinates, so rows don't
     * allocate a new Location; each row overwrites its latitude and longitude before measuring.
     */
    private final Location m_memberLocation = new Location("");
    /**
     * Null until updateReferenceLocation is called; while null, rows show the default placeholder
     * for distance and bearing.
     */
    private Location m_referenceLocation;

    public TeamMemberAdapter(Context context, TeamTrackingState teamState, MapPreferences mapPreferences, MapStringFormatter mapStringFormatter) {
        m_context = context;
        m_comparator = new TeamMemberComparator(m_context, 1, mapPreferences);
        m_teamState = teamState;
        m_mapStringFormatter = mapStringFormatter;
    }

    /**
     * Sorts the given state's members list in place, so the caller's TeamTrackingState is
     * reordered too, then redraws; the state must be non-null because its members list is
     * dereferenced.
     */
    public void updateMembers(TeamTrackingState teamState) {
        m_teamState = teamState;
        Collections.sort(m_teamState.members, m_comparator);
        notifyDataSetChanged();
    }

    public int getSortMode() {
        return m_comparator.getSort();
    }

    /**
     * Determine whether the adapter has received its data.
     * @return {@code true} if member data has been received
     */
    public boolean hasTeamState() {
        return m_teamState != null;
    }

    /**
     * Update the reference location and sort as necessary.
     * @param location The new location
     */
    public void updateReferenceLocation(Location location) {
        m_referenceLocation = location;
        m_comparator.setReferenceLocation(location);

        int sortMode = getSortMode();
        // sort modes 4 and 5 depend on the reference location
        if ((sortMode == 4 || sortMode == 5) && hasTeamState()) {
            updateMembers(m_teamState);
        } else {
            // Other sort modes don't depend on the reference point, so rows only need redrawing to
            // refresh their distance and bearing text.
            notifyDataSetChanged();
        }
    }

    /**
     * Sort the existing members by the new mode.
     * @param sortMode The new sort mode
     */
    public void setSortMode(int sortMode) {
        // An unchanged mode does nothing, which avoids a redundant sort and redraw.
        if (sortMode != m_comparator.getSort()) {
            m_comparator.setSort(sortMode);

            // Without a state there is nothing to sort; the new mode applies on the next
            // updateMembers.
            if (hasTeamState()) {
                updateMembers(m_teamState);
            }
        }
    }

    @Override
    public int getCount() {
        return hasTeamState() ? m_teamState.getTeamMemberCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return hasTeamState() ? m_teamState.getTeamMemberByIndex(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a member's id changes whenever sorting moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount reports 0 rows without a state, so a list driven by this adapter requests no
        // rows then; this throws if it is called regardless.
        if (!hasTeamState()) {
            throw new IllegalStateException();
        }
        View view;
        TeamTrackingMember teamMember = (TeamTrackingMember) getItem(position);

        // Reuses a recycled row when one is given; every field below is set on both branches, so
        // no value from a previous member stays visible.
        if (convertView == null) {
            view = View.inflate(m_context, R.layout.team_tracker_map_info_item, null);
        } else {
            view = convertView;
        }
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView name = (TextView) view.findViewById(R.id.text_name);
        TextView speed = (TextView) view.findViewById(R.id.text_speed);
        TextView altitude = (TextView) view.findViewById(R.id.text_altitude);
        TextView distance = (TextView) view.findViewById(R.id.text_distance);
        // The layout may not contain a bearing view, so every write to it is null-checked.
        TextView bearing = view.findViewById(R.id.text_bearing);
        TextView updated = (TextView) view.findViewById(R.id.text_updated);

        icon.setImageDrawable(new TeamMemberMarkerDrawable(m_context, teamMember));
        name.setText(teamMember.name);

        // Members without valid coordinates get the default placeholder in every text field
        // instead of computed values.
        if (teamMember.hasValidCoordinates()) {
            speed.setText(m_mapStringFormatter.formatAltitude(teamMember.speedMPS, 1));

            altitude.setText(m_mapStringFormatter.formatElevation(m_context, teamMember.altitudeMeters));

            if (m_referenceLocation == null) {
                distance.setText(R.string.team_tracker_distance_default);
                if (bearing != null) {
                    bearing.setText(R.string.team_tracker_distance_default);
                }
            } else {
                m_memberLocation.setLatitude(teamMember.latitude);
                m_memberLocation.setLongitude(teamMember.longitude);
                // Distance and bearing are both measured from the reference location to the
                // member, so a bearing of 90 means the member lies due east of the reference
                // point.
                final double meters = GeoUtils.distanceBetweenLocations(m_referenceLocation, m_memberLocation);
                final double bearingDegrees = m_referenceLocation.bearingTo(m_memberLocation);
                String distanceString = m_mapStringFormatter.formatDistanceOption(meters, true);
                distance.setText(distanceString);
                // The formatter receives the reference point's latitude, longitude and altitude
                // and the current time along with the raw bearing.
                final String bearingDetail = m_mapStringFormatter.formatTrueBearing(m_context,
                        m_referenceLocation.getLatitude(), m_referenceLocation.getLongitude(), m_referenceLocation.getAltitude(),
                        bearingDegrees, new Date());
                if (bearing != null) {
                    bearing.setText(bearingDetail);
                }
            }

            Date now = new Date();
            // Age of the member's last fix: a timestamp 90,000 ms old gives 90 seconds, which
            // formatElapsedTime renders as 1:30.
            long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - teamMember.timestamp.getTime());
            updated.setText(DateUtils.formatElapsedTime(elapsedSeconds));
        } else {
            distance.setText(R.string.team_tracker_distance_default);
            speed.setText(R.string.team_tracker_distance_default);
            altitude.setText(R.string.team_tracker_distance_default);

            if (bearing != null) {
                bearing.setText(R.string.team_tracker_distance_default);
            }
            updated.setText(R.string.team_tracker_distance_default);
        }

        return view;
    }
}
