/*
 * Draws team tracking members on a GLMapView through a TeamTrackingOverlay, which the constructor
 * creates and adds to the view. Between start and stop the layer observes the
 * TeamTrackingRepository. Each change notification queues refreshTeamMembers on the map view,
 * which rebuilds the overlay's member array from a copy of the team state and requests a render.
 * updateTeamMember pushes one member through the same queue, and finalize disposes the overlay.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

import com.zendevan.components.teamtracking.TeamTrackingObserver;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GLTextureLoadingDataReader;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.mapengine.overlay.OverlayPriority;
import com.zendevan.mapengine.overlay.TeamTrackingOverlay;

import java.util.ArrayList;
import java.util.List;

public class TeamTrackingMapLayer implements OverlayLocationListener, TeamTrackingObserver {

    private final GLMapView m_mapView;
    private final TeamTrackingOverlay m_overlay;
    private final TeamTrackingRepository m_db;

    public TeamTrackingMapLayer(final Context context, final GLMapView mapView, ResourceProvider resourceProvider) {
        m_mapView = mapView;

        m_db = TeamTrackingRepository.getInstance(context);

        int priorityVal = OverlayPriority.TeamTracking.priorityVal;
        GLTextureLoadingDataReader teamMemberBitmap = resourceProvider.getTextureReader(R.drawable.team_tracking_member_brown);
        GLTextureLoadingDataReader selectedTeamMemberBitmap = resourceProvider.getTextureReader(R.drawable.team_tracking_member_selected_brown);
        m_overlay = new TeamTrackingOverlay(priorityVal, 1.0f, teamMemberBitmap, selectedTeamMemberBitmap);
        // The overlay is attached here, before start is called; setHidden only toggles its
        // visibility afterwards.
        m_mapView.addOverlay(m_overlay);
    }

    public void setHidden(boolean isHidden) {
        m_overlay.setHidden(isHidden);
    }

    public void updateTeamMember(final TeamTrackingMember teamMember, final boolean redrawScreen) {
        // Conversion and the overlay update run later from the map view's event queue rather than
        // on the caller's thread; with redrawScreen false the change waits for the next render.
        m_mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                TeamTrackingOverlay.TeamMember memberCopy = toOverlayMember(teamMember);
                m_overlay.setTeamMember(memberCopy);
                if (redrawScreen) {
                    m_mapView.requestRender();
                }
            }
        });
    }

    @Override
    public void deliverLocation(Location location, boolean acceptFix) {
    }

    @Override
    public void onTeamDataChanged() {
        m_mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                refreshTeamMembers();
            }
        });
    }

    @Override
    public void start() {
        // Pair each start with stop, so that change notifications no longer queue refreshes once
        // the layer is out of use.
        m_db.addObserver(this);
    }

    @Override
    public void stop() {
        m_db.removeObserver(this);
    }

    public final TeamTrackingOverlay.TeamMember toOverlayMember(TeamTrackingMember teamMember) {
        // Copies position, course, stationary flag, color and name into a new overlay member, so
        // the overlay keeps no reference to the repository's object.
        return new TeamTrackingOverlay.TeamMember(teamMember.latitude, teamMember.longitude,
                teamMember.courseDegrees, teamMember.isStationary(), teamMember.getColor(),
                teamMember.name
        );
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (m_overlay != null) {
                m_overlay.dispose();
            }
        } finally {
            super.finalize();
        }
    }

    public final void refreshTeamMembers() {
        TeamTrackingState teamState = m_db.getTeamStateCopy();
        int teamMemberCount = teamState.getTeamMemberCount();
        // The list is sized for every member, although members without valid coordinates are
        // skipped below.
        List<TeamTrackingOverlay.TeamMember> teamMembers = new ArrayList<TeamTrackingOverlay.TeamMember>(teamMemberCount);
        for (TeamTrackingMember teamMember : teamState.members) {
            if (teamMember.hasValidCoordinates()) {
                TeamTrackingOverlay.TeamMember teamMate = toOverlayMember(teamMember);
                teamMembers.add(teamMate);
            }
        }
        // The array is sized to the full member count, so skipped members leave trailing nulls:
        // with 3 members and one invalid, the overlay gets a length-3 array whose last slot is
        // null.
        m_overlay.setTeamMembers(teamMembers.toArray(new TeamTrackingOverlay.TeamMember[teamMemberCount]));
        m_mapView.requestRender();
    }
}
