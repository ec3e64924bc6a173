/*
 * Stores download progress by writing it to the book DAO on the IO dispatcher.
 */
package fi.welvofen.android.ekirja.download

import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import kotlinx.coroutines.withContext

class DownloadProgressSaver(
    private val bookDao: BookDao<Book>,
    private val dispatcherProvider: DispatcherProvider,
) : DownloadProgressPersistentStorage {

    /**
     * withContext suspends the caller until the DAO update finishes.
     */
    override suspend fun save(bookId: Long, progress: Float){
        withContext(dispatcherProvider.io) {
            bookDao.updateBookDownloadProgress(bookId, progress)
        }
    }

}
