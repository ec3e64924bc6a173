/*
 * Saves the player's current position and duration as the last location of the bookmark id
 * returned by nodeIdProvider. The write to the local bookmark repository runs in a launched
 * coroutine.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.util.Log
import com.google.android.exoplayer2.Player
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository

class LastLocationSaver(
    private val player: Player,
    private val coroutineLauncher: CoroutineLauncher,
    private val bookmarkRepository: BookmarkRepository<BookmarkInterface>,
    private val nodeIdProvider: () -> Long?
) {
    fun saveCurrentLocation() {
        // Nothing is saved while the player is idle or when there is no node id.
        if (player.playbackState == Player.STATE_IDLE) return
        val bookmarkId = nodeIdProvider() ?: return
        // Position and duration are read now, on the caller's thread, so the coroutine writes the
        // values from the moment of the call even if playback moves on.
        val value: Long = player.currentPosition
        val duration = player.duration
        coroutineLauncher.launch {
            Log.d(
                "AudioPlaybackService",
                "last location saved $value, duration $duration"
            )
            bookmarkRepository.updateLastLocationLocal(bookmarkId, value, duration)
        }
    }
}
