/*
 * Maps a book to its audio stream URL through the URL generator, passing the book's origin along.
 */
package fi.welvofen.android.ekirja.audiobookplayer

import androidx.arch.core.util.Function
import fi.welvofen.android.ekirja.utils.AudioBookUrlGenerator
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface

class AudioBookUriMapper(
    private val audioBookUrlGenerator: AudioBookUrlGenerator
) : Function<BookInterface, String?> {
    override fun apply(bi: BookInterface?): String? {
        val origin = bi?.origin ?: ""
        // A null book or null node id yields null without calling the generator.
        return bi?.bookNodeId?.let { bNId ->
            audioBookUrlGenerator.generateUrl(bNId, origin)
        }
    }
}
