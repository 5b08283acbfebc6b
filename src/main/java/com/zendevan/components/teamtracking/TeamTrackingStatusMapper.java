/*
 * Converts between team tracking status codes 1 to 6 and the matching view ids, in both
 * directions. The two switches are inverses: status 3 maps to team_tracker_status_nearish, and
 * that id maps back to 3. Any value outside a table returns the caller's default, so adding a
 * status means editing both switches.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;

public abstract class TeamTrackingStatusMapper {

    public static int getStatusResId(int status, int defaultResId) {
        switch (status) {
            case 1: return R.id.team_tracker_status_alive;
            case 2: return R.id.team_tracker_status_all_good;
            case 3: return R.id.team_tracker_status_nearish;
            case 4: return R.id.team_tracker_status_out_of_service;
            case 5: return R.id.team_tracker_status_unknown;
            case 6: return R.id.team_tracker_status_help;
            default: return defaultResId;
        }
    }

    public static int getStatusCode(int resId, int defaultStatus) {
        switch (resId) {
            case R.id.team_tracker_status_alive: return 1;
            case R.id.team_tracker_status_all_good: return 2;
            case R.id.team_tracker_status_nearish: return 3;
            case R.id.team_tracker_status_out_of_service: return 4;
            case R.id.team_tracker_status_unknown: return 5;
            case R.id.team_tracker_status_help: return 6;
            default: return defaultStatus;
        }
    }

}
