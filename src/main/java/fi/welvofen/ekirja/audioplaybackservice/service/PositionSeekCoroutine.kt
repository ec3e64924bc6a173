/*
 * Seeks the player to the given time on handlerDispatcher and suspends until the seek call
 * returns.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import kotlinx.coroutines.withContext

internal suspend fun AudioPlaybackService.positionSeekCoroutine(time: Long) {
    withContext(handlerDispatcher) {
        isolatedExoPlayer.seekTo(time)
    }
}
