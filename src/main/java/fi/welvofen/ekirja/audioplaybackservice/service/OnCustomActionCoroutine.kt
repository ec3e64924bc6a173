/*
 * Handles custom actions by name and answers each one through the Result. Speed changes and speed
 * reads touch the player only on handlerDispatcher. A new speed is both saved through the
 * preference helper and applied to the player. Unknown actions get sendError(null).
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.media.MediaBrowserServiceCompat
import com.google.android.exoplayer2.PlaybackParameters
import kotlinx.coroutines.withContext

internal suspend fun AudioPlaybackService.onCustomActionCoroutine(
        action: String,
        extras: Bundle?,
        result: MediaBrowserServiceCompat.Result<Bundle>){
    when (action) {
        "speed" -> {
            // With no extras the speed stays the same, but a null result is still sent.
            if (null != extras) {
                val speedFactor = extras.getFloat("speedfactor")
                withContext(handlerDispatcher) {
                    audioPlaybackSpeedPrefHelper.setPlaybackSpeed(speedFactor)
                    isolatedExoPlayer.playbackParameters =
                        PlaybackParameters(speedFactor)
                }
            }
            result.sendResult(null)
        }

        "getnodeid" -> {
            result.sendResult(bundleOf("getnodeid" to descriptionAdapter.nodeId))
        }

        "transporterror" -> {
            // Detaching lets this method return now; the result is sent later, when
            // waitForErrorToHappen passes in an error code.
            result.detach()
            waitForErrorToHappen { errorCode ->
                result.sendResult(bundleOf("errorcode" to errorCode))
            }
        }

        "getspeed" -> {
            val currentSpeed =
                withContext(handlerDispatcher) {
                    val playbackController = AudioPlaybackSpeedController(
                        audioPlaybackSpeedPrefHelper,
                        isolatedExoPlayer.playbackParameters.speed
                    )
                    // The lambda sets the speed it receives on the player and returns it, so that
                    // value becomes currentSpeed.
                    playbackController.getStoredPlaybackSpeed {
                        // apply the stored speed to the player
                        isolatedExoPlayer.playbackParameters = PlaybackParameters(it)
                        it
                    }
                }
            result.sendResult(bundleOf("speedfactor" to currentSpeed))
        }

        else -> {
            result.sendError(null)
        }
    }
}
