/*
 * Uploads pending audiobook usage reports as a WorkManager coroutine job, in the same way as the
 * e-book uploader. doWork fetches unsent reports, sends them with sendAudioBookUsageReports, and
 * marks them uploaded only after the send returns. A caught exception is logged and then mapped to
 * retry, or to failure for HTTP 401.
 */
package fi.welvofen.android.reportupload

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import fi.welvofen.kirja.appinterfaces.network.ReportingNetwork
import fi.welvofen.kirja.appinterfaces.reporting.ReportingManagement
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.HttpException

class ReportUploader(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters), KoinComponent {

    private val reportingManagement: ReportingManagement by inject()
    private val reportingNetwork: ReportingNetwork by inject()
    private val errorReporter: ErrorReporter by inject()

    override suspend fun doWork(): Result {
        // Defaults to retry, so timeouts and other exceptions that are not an HttpException are
        // retried.
        var retry = true

        return runCatching {
            val notUploadedReports = reportingManagement.getNotUploadedReports()
            // A null list and an empty list are both treated as nothing to send, and the job then
            // returns success.
            if (!notUploadedReports.isNullOrEmpty()) {
                reportingNetwork.sendAudioBookUsageReports(notUploadedReports)
                // If this call throws after a successful send, the reports stay unmarked and are
                // sent again on the retry.
                reportingManagement.markAsUploaded(notUploadedReports)
            }
        }
            .onFailure { exception ->
                // Every HTTP error except 401 is retried
                if (exception is HttpException) {
                    retry = exception.code() != 401
                }
                errorReporter.logException(AudioBookReportUploaderFailed(exception.message, exception.cause))
            }
            .fold(
                onSuccess = { Result.success() },
                onFailure = { if (retry) Result.retry() else Result.failure() }
            )
    }

    class AudioBookReportUploaderFailed(
        message: String?,
        cause: Throwable?
    ) : Exception(message, cause)

    companion object {
        const val WORK_NAME = "ReportUploader"
    }
}
