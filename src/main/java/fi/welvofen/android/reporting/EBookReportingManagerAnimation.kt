/*
 * Wraps a threshold reporting adapter so that page reports wait for any running page animation to
 * finish before they are passed on. onAnimationStart starts a polling coroutine that stays alive
 * until onAnimationEnd clears animationJob or animationTimeoutMS runs out. pageShow launches a
 * reporting coroutine whose pageShowJob joins that polling coroutine and then hands the page to
 * the wrapped adapter. A new animation or a new page cancels the pending report, so only the
 * latest one goes through.
 */
package fi.welvofen.android.reporting

import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingAnimationAdapter
import fi.welvofen.kirja.appinterfaces.reporting.EBookReportingThresholdAdapter
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class EBookReportingManagerAnimation(
    private val eBookReporting: EBookReportingThresholdAdapter,
    private val dispatcherProvider: DispatcherProvider,
    internal val animationTimeoutMS: Long = ANIMATION_TIMEOUT_MS_DEFAULT,
    private val errorReporter: ErrorReporter,
) : EBookReportingAnimationAdapter {
    companion object {
        private const val TAG = "EBookReportingManagerAnimation"
        /**
         * Default upper bound in milliseconds on how long a report waits for onAnimationEnd.
         */
        const val ANIMATION_TIMEOUT_MS_DEFAULT: Long = 3000
    }

    internal var animationJob:Deferred<Unit>? = null
    private var reportingJob:Job? = null

    override fun bookOpen(bookId: Long) {
        eBookReporting.bookOpen(bookId)
    }

    override fun bookClose() {
        reportingJob?.cancel()
        animationJob?.cancel()
        eBookReporting.bookClose()
    }

    override fun onAnimationStart() {
        KirjaLog.v(TAG, "onAnimationStart() animationJob=$animationJob")
        // A page report still pending when a new animation begins is dropped rather than delivered
        // mid-animation.
        reportingJob?.cancel()
        reportingJob = null
        animationJob?.cancel()
        animationJob = null

        // The lazy start keeps the body from running before this assignment. Otherwise, on the io
        // dispatcher, the loop could see animationJob still null and end at once, letting reports
        // through during the animation.
        animationJob = GlobalScope.async(dispatcherProvider.io, start = CoroutineStart.LAZY) {
            withTimeoutOrNull(animationTimeoutMS) {
                // Polls every 5 ms. When onAnimationEnd sets the field to null the loop ends, so a
                // joiner resumes within about 5 ms of the end, or after 3000 ms by default if the
                // end never comes.
                while(animationJob != null) {
                    delay(5)
                }
            }
            animationJob = null
        }
        animationJob?.start()
    }

    override fun onAnimationEnd() {
        KirjaLog.v(TAG, "onAnimationEnd() animationJob=$animationJob")
        animationJob = null
    }

    override fun pageShow(page: Int, totalPageNumber: Int) {
        KirjaLog.v(TAG, "pageShow($page/$totalPageNumber) animationJob=$animationJob, reportingJob=$reportingJob")
        reportingJob?.cancel("New pageShow() overrides")
        reportingJob = GlobalScope.launch(dispatcherProvider.io) {
            try {
                pageShowJob(page, totalPageNumber)
                // Clears the field only if no newer pageShow has replaced this job in the
                // meantime.
                if (reportingJob === coroutineContext[Job]) reportingJob = null

            } catch (e: CancellationException) {
                //ignore cancellation
            } catch (e: Exception) {
                errorReporter.log("$TAG: failed to report e-book usage. ${e.message}")
                errorReporter.logException(e)
            }
        }
    }

    override suspend fun pageShowJob(page:Int, totalPageNumber:Int) {
        KirjaLog.v(TAG, "pageShowJob($page/$totalPageNumber)")
        // Null means no animation is running, so the page goes straight to the wrapped adapter's
        // threshold delay.
        animationJob?.join()
        KirjaLog.v(TAG, "pageShowJob($page/$totalPageNumber) animation end")
        eBookReporting.pageShowJob(page, totalPageNumber)
    }
}
