/*
 * Listens for player errors and retries playback only for renderer failures whose cause is a
 * MediaCodec.CryptoException. The player's retry runs on the given dispatcher, and every other
 * error is left to other listeners.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.media.MediaCodec
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class CryptoExceptionRetryer(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val player: ExoPlayer
) : Player.EventListener {

    // Retries playback on the dispatcher when a renderer fails with a MediaCodec crypto error
    override fun onPlayerError(error: ExoPlaybackException) {
        // runBlocking keeps the callback from returning until the retry on the dispatcher has
        // finished.
        runBlocking {
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                val cause = error.rendererException
                if (cause is MediaCodec.CryptoException) {
                    withContext(coroutineDispatcher) { player.retry() }
                }
            }
        }
    }
}
