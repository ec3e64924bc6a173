/*
 * Reads the player's current position on handlerDispatcher and returns it to the caller.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import kotlinx.coroutines.withContext

internal suspend fun AudioPlaybackService.positionGetCoroutine() =
    withContext(handlerDispatcher) {
        isolatedExoPlayer.currentPosition
    }
