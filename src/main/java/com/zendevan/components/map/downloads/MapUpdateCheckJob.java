/*
 * Scheduled background job that starts the map update service. scheduleCheck registers a 7-day
 * periodic request with 1-hour flex, enforced to run only on an unmetered network, and replaces
 * any request with the same tag. onRunJob starts the intent from the factory.
 */
package com.zendevan.components.map.downloads;

import com.zendevan.appcore.ServiceIntentFactory;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Starts a service that checks for map updates.
 */
public class MapUpdateCheckJob extends Job {

  public static final String JOB_TAG = "CheckForMapUpdates";
  private final ServiceIntentFactory m_serviceIntents;

  public MapUpdateCheckJob(ServiceIntentFactory serviceIntentFactory) {
    m_serviceIntents = serviceIntentFactory;
  }

  public static int scheduleCheck() {
    return new JobRequest.Builder(JOB_TAG)
        .setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
        .setRequirementsEnforced(true)
        .setPeriodic(TimeUnit.DAYS.toMillis(7),TimeUnit.HOURS.toMillis(1))
        .setUpdateCurrent(true)
        .build()
        .schedule();
  }

  @Override
  public Result onRunJob(Params params) {
    Timber.d("Map Updates Check Job: onRunJob");
    getContext().startService(m_serviceIntents.createNetlinkIntent());
    // Success is reported as soon as the service start is requested, whatever the service later
    // does.
    return Result.SUCCESS;
  }
}
