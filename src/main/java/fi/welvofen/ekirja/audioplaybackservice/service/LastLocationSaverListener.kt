/*
 * Saves the last location whenever the player starts or stops playing, and once more when it
 * reaches the ended state.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import com.google.android.exoplayer2.Player

class LastLocationSaverListener(private val lastLocationSaver: LastLocationSaver) :
    Player.EventListener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        saveLastLocation()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            saveLastLocation()
        }
    }

    private fun saveLastLocation() {
        lastLocationSaver.saveCurrentLocation()
    }
}
