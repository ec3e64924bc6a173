/*
 * Sets up the player for the service. The player is created first; then notification setup, wiring
 * and a state listener all run on handlerDispatcher. While the player is buffering or ready with
 * playWhenReady true, the listener gives the notification manager the player again. On idle, it
 * drops foreground status and cancels notifications.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import com.google.android.exoplayer2.Player
import kotlinx.coroutines.withContext

internal suspend fun AudioPlaybackService.onCreateCoroutine(){
    // Runs before the block below so that block has a player to use.
    initializeExoPlayerInItsOwnThread()
    withContext(handlerDispatcher) {
        setupPlayerNotificationManager(isolatedExoPlayer)

        connectEverythingTogether()

        isolatedExoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if ((
                                Player.STATE_BUFFERING == playbackState
                                || Player.STATE_READY == playbackState)
                    && playWhenReady) {
                    // make sure the notification manager has the player while playing
                    ensurePlayerIsSetForPlayerNotificationManager()
                }
                //stop foreground service when player is stopped
                if (Player.STATE_IDLE == playbackState) {
                    stopForeground(true)
                    cancelNotifications()
                }
            }
        })
    }
}
