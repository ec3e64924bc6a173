/*
 * Turns player events into usage reports: when playback starts, a report opens at the current
 * position, and when it stops, the active report closes. A seek closes the report at the position
 * where the seek starts and opens a new one once the seek is processed. While a seek is in
 * progress, the seekInProgress flag stops play and pause changes from opening or closing reports.
 * The book id comes from nodeIdProvider before each start, and no report starts when the provider
 * yields null. Reporting failures go to errorReporter and are never rethrown.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import fi.welvofen.kirja.appinterfaces.reporting.Reporting
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter

class UsageReporter(private val player: Player,
                    private val reporting: Reporting,
                    private val nodeIdProvider: () -> Long?,
                    private val errorReporter: ErrorReporter) :
        AnalyticsListener {

    companion object {
        const val TAG = "UsageReporter"
    }

    /**
     * Last known duration. It keeps its previous value while the player reports C.TIME_UNSET, and
     * stays 0 until a real duration is seen.
     */
    private var duration: Long = 0L
    /**
     * True between onSeekStarted and onSeekProcessed.
     */
    private var seekInProgress: Boolean = false

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {

        val position: Long = eventTime.currentPlaybackPositionMs
        player.duration.let {
            if (it != C.TIME_UNSET) duration = it
        }

        Log.d(TAG, "onIsPlayingChanged: $isPlaying - pos: $position, duration: $duration, state: ${player.playbackState}")

        if (isPlaying) {
            nodeIdProvider()?.let { nodeId ->

                Log.d(TAG, "report nodeid: $nodeId")
                reporting.reportedBookId = nodeId.toString()

                if (!seekInProgress) startReport(position)
            }
        } else {
            // Idle without an error means the player was reset at the stream's end, so the last
            // known duration is reported; a failed player keeps and reports its position.
            val res = if (player.playbackState == Player.STATE_IDLE && player.playerError == null) duration else position
            if (!seekInProgress) completeReport(res)
        }
    }

    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
        Log.d(TAG, "onSeekStarted: ${eventTime.currentPlaybackPositionMs}")
        seekInProgress = true
        // Only a playing player has an open report, which is closed at the position where the seek
        // starts.
        if (player.isPlaying) completeReport(eventTime.currentPlaybackPositionMs)
    }

    override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {
        Log.d(TAG, "onSeekProcessed: ${eventTime.currentPlaybackPositionMs}")
        seekInProgress = false
        // The report reopens here only if playback continues. Otherwise the next
        // onIsPlayingChanged starts it.
        if (player.isPlaying) startReport(eventTime.currentPlaybackPositionMs)
    }

    private fun startReport(position: Long) {

        // Any Throwable is caught, so reporting failures never propagate into the player's
        // listener callbacks.
        try {
            Log.d(TAG, "report NEW : $position")
            reporting.startNewReport(position)
            Log.d(TAG, "report started")
        } catch (t: Throwable) {
            // this is not critical error, so just inform about this.
            errorReporter.logException(StartReportFailed(t.message, t.cause))
            Log.d(TAG, "report start failed")
        }
    }

    private fun completeReport(position: Long) {

        try {
            Log.d(TAG, "report DONE: $position")
            reporting.completeActiveReport(position)
            Log.d(TAG, "report completed")
        } catch (t: Throwable) {
            // this is not critical error, so just inform about this.
            errorReporter.logException(CompleteReportFailed(t.message, t.cause))
            Log.d(TAG, "report complete failed")
        }
    }

    /**
     * Wrapper types that show which reporting step failed when errors are logged.
     */
    class StartReportFailed(override val message: String?, override val cause: Throwable?) :
            Exception(message, cause)

    class CompleteReportFailed(override val message: String?, override val cause: Throwable?) :
            Exception(message, cause)
}
