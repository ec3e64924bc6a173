/*
 * Lets Java callers record a book's download progress through the injected repository without
 * waiting for the write.
 */
package fi.welvofen.android.ekirja.storage

import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

object EbookProviderExt : KoinComponent {
    private val bookRepository: BookRepository by inject()

    @JvmStatic
    fun setLoadProgressByBookNodeId(
        bookNodeId: Long,
        progress: Double
    ) {
        // Returns before the update runs; progress is narrowed from Double to Float.
        GlobalScope.launch {
            bookRepository.updateBookDownloadProgress(bookNodeId, progress.toFloat())
        }
    }
}
