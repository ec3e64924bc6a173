/*
 * When playback reaches the ended state, this logs the duration and stops the player with reset,
 * which clears its playlist and position.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.util.Log
import com.google.android.exoplayer2.Player

class EndOfStreamPlaybackStopper (private val player: Player) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            Log.d("AudioPlaybackService", "duration just before stop: " + player.getDuration())
            player.stop(true)
        }
    }
}
