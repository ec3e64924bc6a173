/*
 * Uploads pending e-book usage reports as a WorkManager coroutine job. doWork reads the reports
 * not yet uploaded from the reporting management, sends them over the reporting network, and only
 * then marks them uploaded. Any exception is caught, logged through the error reporter and turned
 * into a WorkManager result, with retry as the default.
 */
package fi.welvofen.android.reportupload

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import fi.welvofen.kirja.appinterfaces.network.ReportingNetwork
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingManagement
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.HttpException

class EBookReportUploader(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters), KoinComponent {

    private val management: EBookReportingManagement by inject()
    private val reportingNetwork: ReportingNetwork by inject()
    private val errorReporter: ErrorReporter by inject()

    override suspend fun doWork(): Result {
        // Starts true, so any failure that is not an HttpException also asks WorkManager to retry;
        // only an HTTP 401 turns it off.
        var retry = true

        return runCatching {
            val notUploadedReports = management.getNotUploadedReports()
            if (notUploadedReports.isNotEmpty()) {
                reportingNetwork.sendEBookUsageReports(notUploadedReports)
                // Marking comes after the send, so a failed send leaves the reports pending for
                // the next run.
                management.markAsUploaded(notUploadedReports)
            }
        }
            .onFailure { exception ->
                // Every HTTP error except 401 is retried
                if (exception is HttpException) {
                    retry = exception.code() != 401
                }
                // What gets logged is a new EBookReportUploaderFailed that carries the original
                // exception's message and cause, not the exception object itself.
                errorReporter.logException(EBookReportUploaderFailed(exception.message, exception.cause))
            }
            .fold(
                onSuccess = { Result.success() },
                onFailure = { if (retry) Result.retry() else Result.failure() }
            )
    }

    class EBookReportUploaderFailed(
        message: String?,
        cause: Throwable?
    ) : Exception(message, cause)

    companion object {
        const val WORK_NAME = "EBookReportUploader"
    }
}
