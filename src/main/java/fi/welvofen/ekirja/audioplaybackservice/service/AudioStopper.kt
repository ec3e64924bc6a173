/*
 * Stops playback by launching coroutines that connect to the service, wait for the connection,
 * stop, then disconnect; the second method stops only when the playing node id matches.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import androidx.lifecycle.asFlow
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import kotlinx.coroutines.flow.first

class AudioStopper(private val playerControl: PlayerControl,
                   private val coroutineLauncher: CoroutineLauncher) {
    fun stopAudio() {
        coroutineLauncher.launch {
            // Failures are swallowed; a throwing step skips the remaining ones, including
            // disconnect.
            runCatching {
                playerControl.service.connect()
                // Suspends until the connection LiveData emits true.
                playerControl.isConnected.asFlow().first { it }
                playerControl.stop()
                playerControl.service.disconnect()
            }
        }
    }

    fun stopAudioIfPlayingIdMatches(nodeId: Long) {
        coroutineLauncher.launch {
            playerControl.service.connect()
            playerControl.isConnected.asFlow().first { it }
            // A null node id never matches.
            if(playerControl.getNodeId()?.let { it == nodeId } == true) {
                playerControl.stop()
            }
            playerControl.service.disconnect()
        }
    }
}
