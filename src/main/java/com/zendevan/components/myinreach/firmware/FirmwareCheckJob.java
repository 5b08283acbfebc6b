/*
 * Schedules a daily background job that, when run, starts the firmware-check service through the
 * injected intent factory. scheduleCheckJob registers the periodic request, and the job library
 * calls onRunJob once per period; the two share only JOB_TAG.
 */
package com.zendevan.components.myinreach.firmware;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.earthmate.sync.ExploreNetworkReachability;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class FirmwareCheckJob extends Job {
	public static final String JOB_TAG = "CheckForFirmwareUpdate";
	private final ServiceIntentFactory m_serviceIntents;


	public FirmwareCheckJob(ServiceIntentFactory intentFactory) {
		m_serviceIntents = intentFactory;
	}

	public static int scheduleCheckJob() {
		// setUpdateCurrent(true) replaces any pending request with the same tag, so repeated calls
		// keep one schedule. The period is one day with a twelve-hour flex window, and the
		// returned int is the job id.
		return new JobRequest.Builder(JOB_TAG).setUpdateCurrent(true)
				.setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
				.setPeriodic(TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(12))
				.setRequirementsEnforced(true)
				.build()
				.schedule();
	}

	@Override
	@NonNull
	public Result onRunJob(@NonNull Params params) {
		Timber.d("Firmware Update Check Job: onRunJob");

		// The request already demands an unmetered network, but the network is checked again at
		// run time; on mobile data the job asks for a reschedule instead of starting the check.
		if (ExploreNetworkReachability.isOnMobileData(getContext())) {
			return Result.RESCHEDULE;
		}

		final Context context = getContext();

		context.startService(m_serviceIntents.createFirmwareCheckIntent());

		return Result.SUCCESS;
	}
}
