// Stand-in for the transport's job service: a started job has nothing left to upload here, so it
// finishes at once without reschedule.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.dispatch.BackgroundTask;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new BackgroundTask(10, this, params).run();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
