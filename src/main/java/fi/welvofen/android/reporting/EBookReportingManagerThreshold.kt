/*
 * Reports a page to the underlying EBookReporting only after it has stayed shown for thresholdMS.
 * Each pageShow cancels the previous delayed coroutine and launches a new one, so fast paging
 * reports just the page the reader stops on. bookClose cancels the pending one too. Failures other
 * than cancellation go to the error reporter.
 */
package fi.welvofen.android.reporting

import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.reporting.EBookReporting
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingThresholdAdapter
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

import java.util.concurrent.CancellationException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EBookReportingManagerThreshold(
    private val eBookReporting:EBookReporting,
    private val dispatcherProvider: DispatcherProvider,
    private val thresholdMS:Long = THRESHOLD_MS_DEFAULT,
    private val errorReporter: ErrorReporter,
): EBookReportingThresholdAdapter {
    companion object {
        private const val TAG = "EBookReportingManagerThreshold"
        const val THRESHOLD_MS_DEFAULT:Long = 1000
    }

    private var delayedJob:Job? = null
    override fun bookOpen(bookId: Long) {
        eBookReporting.bookOpen(bookId)
    }

    override fun bookClose() {
        // Stops a page that is still inside its threshold from being reported after the book is
        // closed.
        delayedJob?.cancel()
        eBookReporting.bookClose()
    }

    override fun pageShow(page: Int, totalPageNumber: Int) {
        KirjaLog.v(TAG, "pageShow($page/$totalPageNumber)")
        delayedJob?.cancel()
        delayedJob = GlobalScope.launch(dispatcherProvider.io){
            try {
                pageShowJob(page, totalPageNumber)
            } catch (e: CancellationException) {
                //ignore cancellation
            } catch (e: Exception) {
                errorReporter.log("$TAG: failed to report e-book usage. ${e.message}")
                errorReporter.logException(e)
            } finally {
                // This runs in finally so the field is reset on success, error or cancellation,
                // but only while it still points at this coroutine and not at a newer one.
                if (delayedJob === coroutineContext[Job]) delayedJob = null
            }
        }
    }

    override suspend fun pageShowJob(page: Int, totalPageNumber: Int) {
        KirjaLog.v(TAG, "pageShowJob($page/$totalPageNumber) threshold start")
        // This is a cancellable suspension point, so cancelling during the wait skips the pageShow
        // call below. For example, with the default 1000 ms, pages 5 and 6 shown 300 ms apart
        // report only page 6.
        delay(thresholdMS)
        KirjaLog.v(TAG, "pageShowJob($page/$totalPageNumber) threshold end")
        eBookReporting.pageShow(page, totalPageNumber)
    }
}
