/*
 * Turns playback requests into player commands. play works as a toggle driven by the player's
 * current state. A started player has its snooze timer switched off and is paused, a paused one
 * resumes, and any other state starts the given uri at the optional position. The jump methods
 * move the position by jumpDuration, keep the result between zero and the duration, seek there,
 * and return it.
 */
package fi.welvofen.android.ekirja.audiobookplayer.uilogic

import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.player.SnoozeSlot
import fi.welvofen.kirja.appinterfaces.player.SnoozeTimer

class PlayLogic(
    private val playerControl: PlayerControl,
    private val snoozeTimer: SnoozeTimer,
) : PositionJump {
    fun playWithIntPosition(uri: String?, position: Int?) {
        // A null position stays null, so play starts without a set position.
        play(uri, position?.toLong())
    }

    fun play(uri: String? = null, position: Long? = null) {
        KirjaLog.e("PlayLogic", "play, state = ${playerControl.playerState.value}")
        when (playerControl.playerState.value) {
            PlayerControl.PlayerState.Started -> {
                snoozeTimer.snoozeStart(SnoozeSlot.OFF)
                playerControl.pause()
            }
            PlayerControl.PlayerState.Paused -> {
                playerControl.resume()
            }
            else -> {
                // Only states other than started or paused need a uri; without one nothing plays.
                if (uri == null) {
                    KirjaLog.e("PlayLogic", "No url to play")
                    return
                }
                playerControl.play(uri, position)
            }
        }
    }

    fun prepare(uri: String) {
        playerControl.prepare(uri)
    }

    override fun jumpRewind(): Long {
        val newPosition = playerControl.position - jumpDuration
        // With the position at 10000, the result of -20000 is clamped to 0.
        val clamped = newPosition.coerceIn(0L, playerControl.duration)
        playerControl.seek(clamped)
        return clamped
    }

    override fun jumpForward(): Long {
        val newPosition = playerControl.position + jumpDuration
        // With the position at 90000 and a duration of 100000, the result of 120000 is clamped to
        // 100000.
        val clamped = newPosition.coerceIn(0L, playerControl.duration)
        playerControl.seek(clamped)
        return clamped
    }

    companion object {
        private const val jumpDuration = 30000
    }
}
