/*
 * Marks the current book as listened once ExoPlayer reaches STATE_ENDED. The id comes from the
 * provider inside a launched coroutine, and nothing is recorded when it is null; otherwise the
 * coroutine waits 100 ms before calling the modifier.
 */
package fi.welvofen.ekirja.audioplaybackservice.service

import android.util.Log
import com.google.android.exoplayer2.Player
import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.content.ReadingStatusModifier
import kotlinx.coroutines.delay

class ReadStatusSetter(private val coroutineLauncher: CoroutineLauncher,
                       private val readingStatusModifier: ReadingStatusModifier,
                       private val bookIdProvider: () -> Long?) : Player.EventListener {

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        if (playbackState == Player.STATE_ENDED) {
            markAudioBookAsListened()
        }
    }

    private fun markAudioBookAsListened() {
        coroutineLauncher.launch {
            // The id is read before the delay, so a book change during the 100 ms wait does not
            // change which book is marked.
            val bookId =  bookIdProvider() ?: return@launch
            delay(100)
            Log.d("AudioPlaybackService", "audio book set as complete: $bookId")
            readingStatusModifier.setAudioBookAsListened(bookId)
        }
    }
}
