/*
 * Drives the team member list and its sort radio buttons. It feeds team state from the repository
 * into a TeamMemberAdapter, passes GPS fixes to the adapter as the reference location, and
 * forwards taps on members to a delegate. registerListeners and unregisterListeners bracket the
 * active period. Between them, a one-second timer redraws the list, repository changes reload on
 * the main thread, and the checked radio sets the adapter's sort. restoreSortOrder and
 * saveSortOrder keep the chosen sort in default shared preferences. The radio listener must
 * already be registered for a restored sort to reach the adapter.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.concurrent.TimeUnit;

public class TeamMemberListController {

    /**
     * Preference key for the sort code; the default sort and its radio button both mean name
     * order.
     */
    private static final String PREFKEY_TEAM_MEMBER_SORT = "mapTeamMemSort";
    private static final int DEFAULT_TEAM_MEMBER_SORT = TeamMemberComparator.SORT_NAME;
    private static final int DEFAULT_TEAM_MEMBER_SORT_RADIO_ID = R.id.map_team_member_sort_name;

    /**
     * Something that wants to know that a team member was selected.
     */
    public interface TeamMemberSelectedListener {
        public void onTeamMemberSelected(TeamTrackingMember member);
    }

    private final Context m_appContext;
    private final TeamTrackingRepository m_db;
    private final GpsLocationManager m_gpsService;
    /**
     * Main-thread handler that runs the refresh timer and the reloads posted by the repository
     * observer; unregisterListeners clears everything queued on it.
     */
    private final Handler m_uiHandler = new Handler(Looper.getMainLooper());
    private final TeamMemberSelectedListener m_delegate;
    private final TeamMemberAdapter m_adapter;
    private final TeamMemberViews m_views;

    /**
     * Redraws the list and reposts itself every second, so it runs until unregisterListeners
     * removes all callbacks. This keeps time-based text current without any new data.
     */
    private final Runnable m_lastUpdateTimer = new Runnable() {
        @Override
        public void run() {
            m_adapter.notifyDataSetChanged();
            m_uiHandler.postDelayed(m_lastUpdateTimer, TimeUnit.SECONDS.toMillis(1));
        }
    };

    private final GpsLocationListener m_gpsServiceListener = new GpsLocationListener() {

        @Override
        public int getDataSourceMask() {
            return 3;
        }

        @Override
        public void onLocationChanged(Location location, int sourceMask) {
            m_adapter.updateReferenceLocation(location);
            m_adapter.notifyDataSetChanged();
        }

        @Override
        public void onGpsStateChanged(int state) {
        }
    };

    private final TeamTrackingObserver m_teamMemberDatabaseObserver = new TeamTrackingObserver() {

        @Override
        public void onTeamDataChanged() {
            // flip to ui thread.
            m_uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    reloadMembers();
                }
            });
        }
    };

    private final AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // Only TeamTrackingMember items reach the delegate; other items, or a null delegate,
            // are ignored.
            Object selected = m_adapter.getItem(position);

            if (selected instanceof TeamTrackingMember) {

                if (m_delegate != null) {
                    m_delegate.onTeamMemberSelected(((TeamTrackingMember) selected));
                }
            }
        }
    };

    private final RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports NO_ID to this listener; that case is skipped so only a real
            // selection changes the sort.
            if (group.NO_ID != checkedId) {
                int sort = TeamTrackingStatusMapper.getStatusCode(checkedId, DEFAULT_TEAM_MEMBER_SORT);

                m_adapter.setSortMode(sort);
            }
        }
    };

    public TeamMemberListController(Context context, TeamMemberSelectedListener delegate, TeamTrackingRepository teamDb, TeamMemberViews viewContainer,
                                    MapPreferences preferences, MapStringFormatter formatter) {
        m_appContext = context.getApplicationContext();
        m_delegate = delegate;
        m_db = teamDb;
        m_views = viewContainer;

        TeamTrackingState teamState = new TeamTrackingState();
        // The adapter starts with an empty state; members appear once reloadMembers runs, which
        // registerListeners does.
        m_adapter = new TeamMemberAdapter(context, teamState, preferences, formatter);
        m_gpsService = GpsLocationManager.getInstance(m_appContext);

        m_views.teamList.setAdapter(m_adapter);

    }

    /**
     * Reload the team members.
     */
    public final void reloadMembers() {
        // Uses the repository's copy rather than the state object the repository holds.
        TeamTrackingState teamState = m_db.getTeamStateCopy();
        m_adapter.updateMembers(teamState);
    }

    /**
     * @return The saved instance state of the team list.
     * <p>
     * Activity State
     */
    public Parcelable saveListState() {
        return m_views.teamList.onSaveInstanceState();
    }

    public void restoreSortOrder() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(m_appContext);
        int sort = DEFAULT_TEAM_MEMBER_SORT;
        try {
            // A stored value of another type throws ClassCastException and leaves the name
            // default. An unknown code such as 9 is sanitized back to SORT_NAME.
            sort = TeamMemberComparator.sanitizeSort(sharedPrefs.getInt(PREFKEY_TEAM_MEMBER_SORT, DEFAULT_TEAM_MEMBER_SORT), DEFAULT_TEAM_MEMBER_SORT);
        } catch (ClassCastException e) {
        }
        applySortRadio(sort);
    }

    /**
     * This method un-hooks everything.
     * <p>
     * Activity State
     */
    public void unregisterListeners() {

        m_views.teamList.setOnItemClickListener(null);
        m_views.teamMemberSortRadio.setOnCheckedChangeListener(null);

        // removes the observer to db changes.
        m_db.removeObserver(m_teamMemberDatabaseObserver);
        m_gpsService.removeListener(m_gpsServiceListener);

        // removes the timer.
        m_uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This method hooks everything.
     * <p>
     * Activity State
     */
    public void registerListeners() {
        m_views.teamList.setOnItemClickListener(m_onItemClickListener);
        m_views.teamMemberSortRadio.setOnCheckedChangeListener(m_onCheckedChangeListener);

        // adds the observer to db changes.
        m_db.addObserver(m_teamMemberDatabaseObserver);
        m_gpsService.addListener(m_gpsServiceListener, 512);

        // adds the timer.
        m_uiHandler.post(m_lastUpdateTimer);

        // Loads the list at once; the observer added above also gets an immediate callback, which
        // posts a further reload to the main thread.
        reloadMembers();
    }

    public void restoreListState(Parcelable listState) {
        if (null != listState) {
            m_views.teamList.onRestoreInstanceState(listState);
        }
    }

    public void saveSortOrder() {
        int idChecked = m_views.teamMemberSortRadio.getCheckedRadioButtonId();
        // The checked button is mapped back to a sort code, with SORT_NAME as the fallback
        // argument.
        int sort = TeamTrackingStatusMapper.getStatusCode(idChecked, DEFAULT_TEAM_MEMBER_SORT);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(m_appContext);

        sharedPrefs.edit()
                   .putInt(PREFKEY_TEAM_MEMBER_SORT, sort)
                   .apply();

    }

    public final void applySortRadio(int sanitizedSort) {

        // The value is sanitized again here, so any int is accepted and unknown codes map to the
        // name button.
        int idResource = TeamTrackingStatusMapper.getStatusResId(TeamMemberComparator.sanitizeSort(sanitizedSort, DEFAULT_TEAM_MEMBER_SORT),
                                                                 DEFAULT_TEAM_MEMBER_SORT_RADIO_ID);
        // might be missing or hidden, in which case it can't be checked.
        int idCheckedFinal = idResource;
        View potentialRadio = m_views.teamMemberSortRadio.findViewById(idResource);

        // Falls back to the name button when the target view is absent, is not a RadioButton, or
        // is not visible.
        if (!(potentialRadio instanceof RadioButton) || View.VISIBLE != potentialRadio.getVisibility()) {
            idCheckedFinal = DEFAULT_TEAM_MEMBER_SORT_RADIO_ID;
        }

        // Clearing first makes check() report a change even when the same button was already
        // checked, so the listener reapplies the sort.
        m_views.teamMemberSortRadio.clearCheck();

        m_views.teamMemberSortRadio.check(idCheckedFinal);
    }

}
