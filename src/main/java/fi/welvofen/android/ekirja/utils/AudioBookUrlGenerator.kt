/*
 * Builds the streaming MPD URL for an audiobook from the base URL, the device instance id and the
 * book id. The caller passes the book's origin, or the suspend overload looks it up from the
 * repository before building the URL.
 */
package fi.welvofen.android.ekirja.utils

import fi.welvofen.android.ekirja.reporting.InstanceId
import fi.welvofen.kirja.appinterfaces.network.BaseUrl
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository

class AudioBookUrlGenerator(
    private val baseUrl: BaseUrl,
    private val instanceId: InstanceId,
    private val bookRepository: BookRepository
) {

    fun generateUrl(bookId: Long, origin: String?): String {
        val url = "${baseUrl.url()}/api/streaming/$bookId?device=${instanceId.id}&type=mpd"

        // The comparison ignores case and is false for a null origin, so only an elib origin adds
        // the extra parameter.
        return if (origin.equals("elib", true)) {
            "$url&origin=elib"
        } else {
            url
        }
    }

    /**
     * Suspends while the repository resolves the origin, then delegates to the two-argument
     * overload.
     */
    suspend fun generateUrl(bookId: Long): String {
        return generateUrl(bookId, bookRepository.bookOrigin(bookId))
    }
}
