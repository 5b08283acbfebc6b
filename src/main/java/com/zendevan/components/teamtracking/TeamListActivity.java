/*
 * Shows the team member list and sends a tapped member either to a details screen or to a dialog.
 * onCreate builds a TeamMemberListController from the injected map helpers and the shared
 * TeamTrackingRepository. The pause and resume methods then pair the controller's listener
 * registration with saving and restoring its sort order. The list state travels through the
 * saved-instance Bundle: onSaveInstanceState asks the controller for it, onRestoreInstanceState
 * keeps it in m_listState, and onResume hands it back to the controller.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.TeamTrackingMember;

public class TeamListActivity extends BaseNavDrawerActivity
{
    /**
     * Bundle key under which the controller's list state is saved and read back.
     */
    private static final String KEY_LIST_STATE = "listState";

    private TeamMemberListController m_controller;

    /**
     * Only set by onRestoreInstanceState, which the platform calls before onResume, so a recreated
     * activity gets its list state back; on a fresh start it stays null and that null is passed to
     * restoreListState.
     */
    private Parcelable m_listState;

    /**
     * Package-private so the injector in this package can assign it; it is filled during onCreate
     * before the controller is built.
     */
    MapPreferences m_mapPreferences;
    MapStringFormatter m_mapStringFormatter;
    DeviceConfigurationRepository m_deviceConfigurationManager;

    private final TeamMemberListController.TeamMemberSelectedListener m_controllerDelegate = new TeamMemberListController.TeamMemberSelectedListener()
    {
        @Override
        public void onTeamMemberSelected(TeamTrackingMember member)
        {
            // A details screen needs both an address to look the member up and a position to show,
            // so a member missing either gets the dialog instead, which is given the address even
            // when it is null.
            if (member.address != null && member.hasValidCoordinates()) {
                Intent intent = m_activityIntents.openTeamMemberDetails(member.address);
                startActivity(intent);
            }
            else {
                TeamMemberDetailsDialogFragment.newInstance(member.address, member.name)
                                               .show(getSupportFragmentManager(),
                                                          TeamMemberDetailsDialogFragment.class.getSimpleName());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication) getApplication()).getAppComponent().injectTeamListActivity(this);
        setContentView(R.layout.activity_team_list);
        m_controller = new TeamMemberListController(this, m_controllerDelegate, TeamTrackingRepository.getInstance(this),
                                                           new TeamMemberViews(this), m_mapPreferences,
                                                           m_mapStringFormatter);
        setTitle(R.string.team_list_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.team_list, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The null check covers a pause that arrives before onCreate has built the controller.
        if (m_controller != null) {
            m_controller.unregisterListeners();
            m_controller.saveSortOrder();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        DeviceConfiguration config = m_deviceConfigurationManager.getCurrentConfiguration();
        boolean isTeamTrackingEnabled = config.isTeamTrackingEnabled();
        // The refresh item is hidden while the current device configuration has team tracking
        // turned off, and shown again at the next menu preparation once it is on.
        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        refresh.setVisible(isTeamTrackingEnabled);
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        m_listState = savedInstanceState.getParcelable(KEY_LIST_STATE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (m_controller != null) {
            m_controller.registerListeners();
            m_controller.restoreSortOrder();
            m_controller.restoreListState(m_listState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (m_controller != null) {
            outState.putParcelable(KEY_LIST_STATE, m_controller.saveListState());
        }
    }

}
