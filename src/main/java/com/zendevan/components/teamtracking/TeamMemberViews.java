/*
 * Bundles the team list and the sort radio group, which TeamMemberListController reads through the
 * package-visible fields. The Activity constructor looks both up by id and casts them, so the
 * layout must contain views of those types under those ids.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioGroup;

/**
 * Holds the views showing the list of {@link com.zendevan.inreachcore.TeamTrackingMember}s
 * and its sort selection.
 */
public class TeamMemberViews {

    final ListView teamList;
    final RadioGroup teamMemberSortRadio;

    public TeamMemberViews(Activity activity) {
        this((ListView) activity.findViewById(R.id.map_team_members_list), (RadioGroup) activity.findViewById(R.id.map_team_member_sort_radio));
    }

    public TeamMemberViews(ListView memberList, RadioGroup sortRadio) {
        teamList = memberList;
        teamMemberSortRadio = sortRadio;
    }

}
