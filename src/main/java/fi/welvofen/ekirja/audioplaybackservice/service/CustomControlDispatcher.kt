/*
 * Stop commands pass through here so that the current position is saved before the default stop
 * runs.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player

class CustomControlDispatcher(private val lastLocationSaver: LastLocationSaver) :
    DefaultControlDispatcher() {
    override fun dispatchStop(player: Player, reset: Boolean): Boolean {
        // Saving comes first because the saver does nothing once the player is idle, and stopping
        // leaves it idle.
        lastLocationSaver.saveCurrentLocation()
        return super.dispatchStop(player, reset)
    }
}
