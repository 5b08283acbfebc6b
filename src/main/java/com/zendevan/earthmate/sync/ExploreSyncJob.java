/*
 * Scheduled job that turns a run into a local sync broadcast when conditions allow. onRunJob
 * reschedules while no activity is resumed or while ExploreNetworkReachability.isOnMobileData
 * returns true. It fails when there is no logged-in account. Otherwise it sends the
 * explore_account_sync_alarm intent through LocalBroadcastManager and succeeds only if a receiver
 * took it.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.HasResumedActivity;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;
import com.evernote.android.job.Job;

public class ExploreSyncJob extends Job {
    public static final String JOB_TAG = "ExploreSync";

    private final Context m_context;
    private final HasResumedActivity m_activityLifecycleManager;
    private final LocalBroadcastManager m_localBroadcastManager;
    private final ExploreAccountManager m_exploreAccountManager;

    public ExploreSyncJob(Context context, HasResumedActivity activityLifecycleManager, LocalBroadcastManager localBroadcastManager, ExploreAccountManager exploreAccountManager) {
        this.m_context = context;
        this.m_activityLifecycleManager = activityLifecycleManager;
        this.m_localBroadcastManager = localBroadcastManager;
        this.m_exploreAccountManager = exploreAccountManager;
    }

    @Override
    public Result onRunJob(Params params) {
        // only sync while an activity is resumed
        if(!this.m_activityLifecycleManager.hasResumedActivity()) {
            return Result.RESCHEDULE;
        }
        // defer syncing over mobile data
        else if(ExploreNetworkReachability.isOnMobileData(this.m_context)) {
            return Result.RESCHEDULE;
        }
        else {
            ExploreAccountInfo accountInfo = this.m_exploreAccountManager.exploreAccountInfo();
            // A null account info and a logged-out account both end in FAILURE rather than
            // RESCHEDULE, so no retry is requested for either.
            if(accountInfo == null || !accountInfo.isLoggedIn()) {
                return Result.FAILURE;
            }

            Intent syncIntent = new Intent("com.zendevan.intent.explore_account_sync_alarm");
            // sendBroadcast returns false when no registered receiver matches the action, which
            // maps to FAILURE.
            boolean sentIntent = this.m_localBroadcastManager.sendBroadcast(syncIntent);
            if(sentIntent) {
                return Result.SUCCESS;
            }
            else {
                return Result.FAILURE;
            }
        }
    }
}
