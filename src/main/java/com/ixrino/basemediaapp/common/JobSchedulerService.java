/*
 * Scheduled job that runs the app's network state handling for a logged-in user and then reports
 * itself finished.
 */
package com.ixrino.basemediaapp.common;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;

@SuppressLint("NewApi")
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        if (UtilitySharedPreference.getInstance(getApplicationContext()).isAlreadyLoggedin()) {
            AppUtil.actionOnNetworkStateChange(getApplicationContext());
        }
        // Passing true asks the scheduler to reschedule this job; onStopJob's true likewise
        // requests a retry.
        jobFinished(job, true);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

}
