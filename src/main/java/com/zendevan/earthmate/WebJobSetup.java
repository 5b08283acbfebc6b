package com.zendevan.earthmate;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.zendevan.components.web.JobCreatorImpl;

/**
 * Registers the app's job creator with the job library when the application starts, so the
 * scheduled sync, firmware and map update jobs can be created by tag.
 */
public class WebJobSetup implements ZendeVanApplication.OnCreateListener {
    private final Context m_context;
    private final JobCreatorImpl m_jobCreator;

    public WebJobSetup(Context context, JobCreatorImpl jobCreator) {
        m_context = context;
        m_jobCreator = jobCreator;
    }

    @Override
    public void onCreate() {
        JobManager.create(m_context).addJobCreator(m_jobCreator);
    }
}
