/*
 * Listens for load failures of one media source, logs each one and turns HTTP failures into
 * numeric codes for errorCallback. For 410 and 5xx responses it stops the player, removes the
 * cached data for the URI and retries, up to maxRetryCount times over the life of the instance. A
 * 403 that carries the stream-limit header is reported as -4. Preparer builds a new instance for
 * each media source it constructs, so retries are counted per prepared source.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.upstream.HttpDataSource
import fi.welvofen.kirja.appinterfaces.player.CacheCleaner
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import java.io.IOException

class MediaSourceErrorReporter(private val uri: Uri,
                               private val exoPlayer: ExoPlayer,
                               private val cacheCleaner: CacheCleaner,
                               private val errorCallback: (Int) -> Unit,
                               private val errorReporter: ErrorReporter) : MediaSourceEventListener {
    /**
     * Counts retries and is never reset, so once it reaches ten, later 410 or 5xx errors are only
     * logged and reported.
     */
    private var retryCounter = 0
    private val maxRetryCount = 10
    private val streamLimitKey = "Concurrent-Streams-Limit-Exceeded"

    /**
     * Try to detect errors and analyze the error. If detected error is 410 or 5xx, stop player and
     * remove cache, set retry playback and propagate error to callback if necessary.
     * On 403 with the stream limit header, report the simultaneous streams restriction.
     */

    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?,
                       loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData,
                       error: IOException, wasCanceled: Boolean) {

        errorReporter.log("exoplayer error" )
        // In ExoPlayer, InvalidResponseCodeException and InvalidContentTypeException both extend
        // HttpDataSourceException, so they get -2 first; a 503, for example, reports -2 and then
        // 503.
        if (error is HttpDataSource.HttpDataSourceException) {
            errorCallback(-2)
        }
        if (error is HttpDataSource.InvalidContentTypeException) {
            errorCallback(-1)
        }

        val is410GoneError: (HttpDataSource.InvalidResponseCodeException) -> Boolean = { it.responseCode == 410 }
        val isInternalError: (HttpDataSource.InvalidResponseCodeException) -> Boolean = { it.responseCode in 500..599 }
        val is403ForbiddenError: (HttpDataSource.InvalidResponseCodeException) -> Boolean = { it.responseCode == 403 }

        if (error is HttpDataSource.InvalidResponseCodeException) {
            if (is410GoneError(error) || isInternalError(error)) {
                // The player is stopped and the URI's cached data removed before the retry, so the
                // retried load does not reuse the cached bytes.
                exoPlayer.stop()
                cacheCleaner.removeDataOf(uri.toString())
                if (retryCounter < maxRetryCount) {
                    exoPlayer.retry()
                    retryCounter ++
                    errorReporter.log("exoplayer retry")
                } else {
                    errorReporter.log("exoplayer retry limited")

                }
                // The HTTP code itself, either 410 or 500 to 599, goes to the callback whether or
                // not a retry was made.
                errorCallback(error.responseCode)

            } else if (is403ForbiddenError(error)) {
                // Header names are matched exactly and only the first value is logged; a 403
                // without this header gets no callback beyond the earlier -2.
                val restrictionValues = error.headerFields[streamLimitKey]
                if (restrictionValues != null) {
                    val restrictionValue: String? = restrictionValues.firstOrNull()
                    errorReporter.log("simultaneous streams restriction: $restrictionValue")
                    errorCallback(-4)
                }
            }

            // Runs for every response code, including ones handled by neither branch, such as 404.
            errorReporter.log(String.format("exoplayer load error %s", error.responseCode))
        }
        if (error != null) {
            errorReporter.logException(error)

        }
    }

}
