/*
 * Runs a sleep countdown that pauses playback when it runs out. snoozeStart publishes the chosen
 * slot and a duration, then launches a coroutine on the io dispatcher that counts down in 500 ms
 * ticks. Remaining time and slot go out through conflated broadcast channels, so collectors always
 * get the latest value. On expiry it pauses the player, runs the notification callback and resets
 * to -1 and OFF. Set the player control and end-position provider before an END_OF_CHAPTER start,
 * or its duration is 0.
 */
package fi.welvofen.android.ekirja.audiobookplayer.uilogic

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.SnoozeSlot
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

open class SnoozeTimerImpl(val dispatcherProvider: DispatcherProvider) : SnoozeTimer {

    private var playerControl: PlayerControl? = null
    protected var snoozeTimer: Job? = null
    /**
     * -1 marks no running timer; isSnoozeEnabled treats only positive values as enabled.
     */
    protected val snoozeTimeLeft = BroadcastChannel<Long>(Channel.CONFLATED).also { it.offer(-1) }
    protected val slot = BroadcastChannel<SnoozeSlot>(Channel.CONFLATED).also { it.offer(SnoozeSlot.OFF) }
    private var endPositionProvider: () -> Long = { 0 }
    private var notification: () -> Unit = { }

    /**
     * Snooze timeout time in millis.
     */
    override val snoozeTimeLeftMillis: Flow<Long> = snoozeTimeLeft.asFlow()

    /**
     * Currently selected slot
     */
    override val snoozeSlot: Flow<SnoozeSlot> = slot.asFlow()

    /**
     * Returns flow which emits boolean for the snooze timer on/off state
     */
    override val isSnoozeEnabled: Flow<Boolean> = snoozeTimeLeftMillis.map { it > 0 }

    override fun setPlayerControl(playerControl: PlayerControl) {
        this.playerControl = playerControl
    }

    override fun setEndChapterPositionProvider(provider: () -> Long) {
        this.endPositionProvider = provider
    }

    override fun setContinueListeningNotification(notificationProvider: () -> Unit) {
        this.notification = notificationProvider
    }

    /**
     * Start snooze timer and cancel any existing timer.
     * @param timeout Snooze timeout time.
     */
    override fun snoozeStart(timeout: SnoozeSlot) {
        // OFF is published before the check, and snoozeCancel publishes it again.
        slot.offer(timeout)
        val durationUntilEndOfCurrentChapter = when(timeout) {
            SnoozeSlot.OFF -> { snoozeCancel(); return }
            SnoozeSlot.END_OF_CHAPTER -> getDurationUntilEndOfCurrentChapter()
            else -> timeout.millis
        }
        // Emitted at once so collectors see the full duration before the first tick.
        snoozeTimeLeft.offer(durationUntilEndOfCurrentChapter)
        // Cancelling first keeps a single countdown writing to the channel.
        snoozeTimer?.cancel()
        var totalElapsed = 0L
        val tickMillis = 500L
        snoozeTimer = CoroutineScope(dispatcherProvider.io).launch {
            // Count down in fixed ticks and publish the remaining time after each tick
            while (totalElapsed < durationUntilEndOfCurrentChapter) {
                delay(tickMillis)
                totalElapsed += tickMillis
                // With 1800 ms the emitted values are 1300, 800, 300 and -200, then the loop ends;
                // a duration of zero or less skips the loop and pauses at once.
                snoozeTimeLeft.offer(durationUntilEndOfCurrentChapter - totalElapsed)
            }
            // Throws if the job was cancelled during the last delay, so a replaced timer never
            // pauses playback.
            ensureActive()
            pausePlayback()
            notification()
            snoozeCancel()
        }
    }

    private fun pausePlayback() {
        // Pauses only when the control is connected and its state is Started.
        val playerControlConnected = playerControl?.isConnected?.value == true
        if (playerControlConnected) {
            val playerIsPlaying =
                playerControl?.playerState?.value == PlayerControl.PlayerState.Started
            if (playerIsPlaying) {
                playerControl?.pause()
            }
        }
    }

    private fun getDurationUntilEndOfCurrentChapter() : Long {
        return if (playerControl != null) {
            val endPosition = endPositionProvider.invoke()
            // End 600000 with position 540000 gives 60000 ms.
            endPosition - playerControl!!.position
        } else 0
    }

    private fun snoozeCancel() {
        snoozeTimer?.cancel()
        snoozeTimer = null
        snoozeTimeLeft.offer(-1)
        slot.offer(SnoozeSlot.OFF)
    }

    /**
     * Restarts the timer with the current "end of section" duration when snooze is enabled for that slot
     */
    override suspend fun recalculateSnooze() {

        // Returns when the time left is -1 or otherwise not positive.
        if (!isSnoozeEnabled.first()) {
            return
        }

        // Only the chapter-end slot depends on playback position, so fixed slots keep counting.
        if (snoozeSlot.first() == SnoozeSlot.END_OF_CHAPTER) {
            snoozeStart(SnoozeSlot.END_OF_CHAPTER)
        }
    }


}
