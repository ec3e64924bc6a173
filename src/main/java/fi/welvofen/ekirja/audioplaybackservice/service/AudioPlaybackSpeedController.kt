package fi.welvofen.ekirja.audioplaybackservice.service

import fi.welvofen.kirja.appinterfaces.player.AudioPlaybackSpeedPrefHelper

/**
 * Controls the stored playback speed
 */
class AudioPlaybackSpeedController(private val audioPlaybackSpeedPrefHelper: AudioPlaybackSpeedPrefHelper,
                                   private val playerDefaultSpeed: Float) {
    /**
     * Returns the stored speed passed through [function]; stores the default speed first if none is stored
     */
    fun getStoredPlaybackSpeed(function: (Float) -> Float) : Float = when {
        // NaN means no stored speed; any other value, zero included, is passed through.
        !audioPlaybackSpeedPrefHelper.getPlaybackSpeed().isNaN() -> {
            function(audioPlaybackSpeedPrefHelper.getPlaybackSpeed())
        }
        else -> {
            // Persist the default so later calls find a stored speed.
            audioPlaybackSpeedPrefHelper.setPlaybackSpeed(playerDefaultSpeed)
            function(playerDefaultSpeed)
        }
    }
}
