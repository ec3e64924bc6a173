/*
 * Syncs bookmarks for the current book each time ExoPlayer becomes ready. The first ready state
 * for a book calls syncBookmarks(id), and later ready states for the same book pass true as a
 * second argument. A null id only logs an error and leaves lastSynchronizedBook as it was.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.util.Log
import com.google.android.exoplayer2.Player
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository

class StartOfStreamPlayback(private val bookmarkRepository: BookmarkRepository<BookmarkInterface>,
                            private val nodeIdProvider: () -> Long?) : Player.EventListener {
    /**
     * -1 means no book has been synchronized yet.
     */
    var lastSynchronizedBook : Long = -1L
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
       when(playbackState) {
           Player.STATE_READY -> {
               // STATE_READY can come many times for one book, for example after buffering; all
               // other states are ignored.
               val nodeID = nodeIdProvider()
               nodeID?.let {
                   if (it != lastSynchronizedBook) {
                       bookmarkRepository.syncBookmarks(it)
                   } else {
                       bookmarkRepository.syncBookmarks(it, true)
                   }
                   lastSynchronizedBook = it
               } ?: Log.e("AudioPlaybackService", "onPlayerStateChanged, nodeID is NULL!")
           }
       }
    }
}
