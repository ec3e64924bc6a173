/*
 * Predicate object that reports whether an ExoPlayer is idle, usable wherever an
 * ExoPlayer-to-Boolean function is expected.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

internal object AudioPlaybackServicePlayerIsIdle : (ExoPlayer) -> Boolean {
    override fun invoke(exoPlayer: ExoPlayer): Boolean {
        return exoPlayer.playbackState == Player.STATE_IDLE
    }
}
