/*
 * Stops and releases the service's ExoPlayer on the service's handler dispatcher, suspending the
 * caller until both are done.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import kotlinx.coroutines.withContext

internal class AudioPlaybackServiceReleaseExoPlayer(private val service: AudioPlaybackService) {
    suspend fun release() {
        withContext(service.handlerDispatcher) {
            (service.isolatedExoPlayer).apply {
                // Stopping with reset clears the player's state before release frees it.
                stop(true)
                release()
            }
        }
    }
}
