/*
 * Makes sure a linked book's metadata is stored locally before passing the link on, all inside one
 * launched coroutine. Repository checks switch to the IO dispatcher. The fetchBook callback runs
 * in the coroutine as launched, with no dispatcher switch. The ready callback runs on the main
 * dispatcher.
 */
package fi.welvofen.android.ekirja.dynamiclinks

import fi.welvofen.ekirja.audioplaybackservice.coroutine.CoroutineLauncher
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import kotlinx.coroutines.withContext

class BookListSync(
    private val dispatcherProvider: DispatcherProvider,
    private val bookRepository: BookRepository,
    private val fetchBook: (Long) -> Unit,
    private val bookReadyForDynamicLink: (DynamicLink) -> Unit
) {
    private val coroutineLauncher = CoroutineLauncher(dispatcherProvider)

    fun processNewLink(link: DynamicLink) {
        coroutineLauncher.launch {

            // An exception at any step ends processing, and the link is dropped.
            runCatching {

                val bookId = link.bookId

                if (!bookMetadataIsLocallyAvailable(bookId)) {
                    fetchBook(bookId)
                }

                // Checked again after the fetch; if the book is still missing, the link is dropped
                // without notice.
                if (bookMetadataIsLocallyAvailable(bookId)) {
                    // Switched to main so the callback can start UI work such as an activity.
                    withContext(dispatcherProvider.main) {
                        bookReadyForDynamicLink(link)
                    }
                }
            }
        }
    }

    private suspend fun bookMetadataIsLocallyAvailable(bookId: Long): Boolean {
        return withContext(dispatcherProvider.io) {
            bookRepository.bookMetadataIsLocallyAvailable(bookId)
        }
    }

}
