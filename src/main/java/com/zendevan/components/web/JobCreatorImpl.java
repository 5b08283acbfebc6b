/*
 * Maps job tags to job instances for the android-job scheduler: create() receives a tag and builds
 * the matching job from the dependencies stored at construction.
 */
package com.zendevan.components.web;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.HasResumedActivity;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.map.downloads.MapUpdateCheckJob;
import com.zendevan.components.myinreach.firmware.FirmwareCheckJob;
import com.zendevan.earthmate.sync.ExploreSyncJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class JobCreatorImpl implements JobCreator {
    /**
     * The five dependencies are held only to be forwarded into new jobs; the sync job takes the
     * first four, while both update-check jobs take only the service intent factory.
     */
    private final Context m_context;
    private final HasResumedActivity m_activityLifecycleManager;
    private final LocalBroadcastManager m_localBroadcastManager;
    private final ExploreAccountManager m_exploreAccountManager;
    private final ServiceIntentFactory m_serviceIntents;

    public JobCreatorImpl(
            Context context,
            HasResumedActivity activityLifecycleManager,
            LocalBroadcastManager localBroadcastManager,
            ExploreAccountManager exploreAccountManager,
            ServiceIntentFactory serviceIntents) {
        m_context = context;
        m_activityLifecycleManager = activityLifecycleManager;
        m_localBroadcastManager = localBroadcastManager;
        m_exploreAccountManager = exploreAccountManager;
        m_serviceIntents = serviceIntents;
    }

    @Override
    public Job create(String tag) {
        // A switch on a String compares with equals, so tags must match exactly, case included,
        // and a null tag throws NullPointerException before any case is checked.
        switch (tag) {
            case "ExploreSync":
                return new ExploreSyncJob(
                        m_context,
                        m_activityLifecycleManager,
                        m_localBroadcastManager,
                        m_exploreAccountManager);
            case "CheckForFirmwareUpdate":
                return new FirmwareCheckJob(m_serviceIntents);
            case "CheckForMapUpdates":
                return new MapUpdateCheckJob(m_serviceIntents);
            default:
                // Any unrecognized tag, for example "mapupdates", yields null instead of a job
                // rather than throwing.
                return null;
        }
    }
}
