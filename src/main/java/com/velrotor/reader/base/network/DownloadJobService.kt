/*
 * Job that runs when any network is available, after scheduleAutoDownloadJob queued it. It re-arms
 * the auto download alarm only while the auto download preference is on. It then starts
 * DownloadService through DownloadManager, which does the downloading, so the job itself finishes
 * at once.
 */
package com.velrotor.reader.base.network

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import javax.inject.Inject

/**
 * Runs once a network is there after an auto download was started: sets the next night's alarm
 * (as the auto download setting says) and lets the download service carry on with what is pending.
 */
class DownloadJobService : JobService() {

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var resources: AppResources

    override fun onCreate() {
        super.onCreate()
        // Injection has to happen here, before onStartJob reads resources; a lateinit field read
        // earlier throws.
        CoreComponentWrapper.getCoreComponent(application).inject(this)
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        // The resource value is only the fallback for a user who never changed the preference.
        val autoDownload = resources.getBoolean(R.bool.auto_download_default_value)
        if (ReaderPreferenceUtilities.getPreferenceBoolean("com.velrotor.reader.use_auto_download", autoDownload)) {
            AutoDownloadReceiver.startAlarm(this, true)
        }
        DownloadManager().startService()
        // False tells JobScheduler that the work is finished on return. The download continues in
        // the separate service, not under this job.
        return false
    }

    /**
     * False: a job stopped by the system is not rescheduled.
     */
    override fun onStopJob(params: JobParameters?): Boolean = false

    companion object {
        /**
         * A fixed job id means scheduling again replaces a job still waiting for a network rather
         * than adding a second one.
         */
        private const val AUTO_DOWNLOAD_JOB = 4711

        @JvmStatic
        fun scheduleAutoDownloadJob(context: Context) {
            val job = JobInfo.Builder(AUTO_DOWNLOAD_JOB, ComponentName(context, DownloadJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }
    }
}
