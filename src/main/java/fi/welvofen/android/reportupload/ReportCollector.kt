/*
 * Watches the signed-in user's not-yet-uploaded e-book and audiobook usage reports and schedules a
 * deferred background upload for them through WorkManager. Each start method first waits for the
 * user-status check to pass and then follows the user id from UidCache. On each new non-blank id
 * it cancels and awaits the previous report monitor before launching a new one. Every emission
 * from that monitor's report flow asks WorkManager for a unique, network-bound upload job, so
 * repeated emissions collapse into one pending job per report kind.
 */
package fi.welvofen.android.reportupload

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import fi.welvofen.kirja.appinterfaces.authorization.UidCache
import fi.welvofen.kirja.appinterfaces.reporting.EBookReport
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportDao
import fi.welvofen.kirja.appinterfaces.reporting.Report
import fi.welvofen.kirja.appinterfaces.reporting.ReportDao
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ReportCollector(
    private val uidCache: UidCache,
    private val eBookReportDao: EBookReportDao<EBookReport>,
    private val audioBookReportDao: ReportDao<Report>,
    private val workManager: WorkManager,
    private val errorReporter: ErrorReporter,
    private val userStatus: () -> Boolean = { true }
) {

    // Returns the outer Job; per-user monitors are launched in coroutineScope rather than as its
    // children, so cancelling only this Job leaves the current monitor running until the scope is
    // cancelled.
    fun startMonitoringEBookUsage(coroutineScope: CoroutineScope = GlobalScope, initialDelayInMs: Long = 0L) =
        coroutineScope.launch {
            runCatching {
                waitUntilUserIsLoggedIn(initialDelayInMs)
                var currentMonitor: Job? = null
                // Null and blank ids are dropped, so no monitor runs until a usable id appears;
                // the previous monitor keeps running meanwhile.
                uidCache.valueAsFlow()
                    .onStart { uidCache.getCachedValue() }
                    .filterNotNull()
                    .filterNot { it.isBlank() }
                    .collect {
                        // Restart report monitoring for each new user id
                        currentMonitor?.cancelAndJoin()
                        currentMonitor = coroutineScope.launch {
                            runCatching {

                                eBookReportDao.getAllNotUploadedReportsAsFlow(userId = it)
                                    .filterNotNull()
                                    .collect {
                                        // Any non-null emission triggers scheduling, whatever the
                                        // reports contain.
                                        triggerEBookBookUsageReportUpload()
                                    }
                            }.onFailure { error ->
                                if (error !is CancellationException) {
                                    errorReporter.logException(error)
                                }
                            }
                        }
                    }
            }.onFailure {
                // The outer runCatching also catches cancellation of the launched Job, so stopping
                // it is logged the same way as a crash.
                errorReporter.log("stopped sending e-book book usage reports")
                errorReporter.logException(it)
            }
        }


    // Same flow as the e-book monitor but without the onStart step, using the audiobook DAO and
    // upload job.
    fun startMonitoringAudioBookUsage(coroutineScope: CoroutineScope = GlobalScope, initialDelayInMs: Long = 0L) =
        coroutineScope.launch {
            runCatching {
                waitUntilUserIsLoggedIn(initialDelayInMs)

                var currentMonitor: Job? = null
                uidCache.valueAsFlow()
                    .filterNotNull()
                    .filterNot { it.isBlank() }
                    .collect {
                        // Restart report monitoring for each new user id
                        currentMonitor?.cancelAndJoin()
                        currentMonitor = coroutineScope.launch {
                            runCatching {
                                audioBookReportDao.getAllNotUploadedReportsAsFlow(userId = it)
                                    .filterNotNull()
                                    .collect {
                                        triggerAudioBookUsageReportUpload()
                                    }
                            }.onFailure { error ->
                                if (error !is CancellationException) {
                                    errorReporter.logException(error)
                                }
                            }
                        }
                    }
            }.onFailure {
                errorReporter.log("stopped sending audio book usage reports")
                errorReporter.logException(it)
            }
        }

    // userStatus is re-checked after each delay and not at all once it passes; e.g. with 500 ms,
    // false twice then true, the wait is about 1000 ms, and a true first check means no wait.
    private suspend fun waitUntilUserIsLoggedIn(initialDelayInMs: Long) {
        while (userStatus().not()) {
            delay(initialDelayInMs)
        }
    }

    private fun triggerEBookBookUsageReportUpload() {
        // Uploads run no sooner than 20 minutes after scheduling and only while a network
        // connection is available.
        val uploadRequest = OneTimeWorkRequestBuilder<EBookReportUploader>()
            .addTag("cleanup")
            .setInitialDelay(20, TimeUnit.MINUTES)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // With KEEP, a request arriving while "EBookReportUploader" is still pending is discarded,
        // so a burst of report changes yields one upload timed from the first.
        workManager.enqueueUniqueWork("EBookReportUploader", ExistingWorkPolicy.KEEP, uploadRequest)
    }

    private fun triggerAudioBookUsageReportUpload() {
        val uploadRequest = OneTimeWorkRequestBuilder<ReportUploader>()
            .addTag("cleanup")
            .setInitialDelay(20, TimeUnit.MINUTES)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // A separate unique name lets audiobook uploads be queued independently of e-book uploads.
        workManager.enqueueUniqueWork("ReportUploader", ExistingWorkPolicy.KEEP, uploadRequest)
    }
}
