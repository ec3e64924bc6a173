/*
 * Implements BookRepository by passing calls to a book DAO and a common book data DAO. The
 * Flow-returning calls and the plain lookups go straight through. The suspend reads and writes
 * switch to the injected IO dispatcher with withContext, so the DAO work runs off the caller's
 * dispatcher. bookOrigin reads the first emission of the bookById flow, and isElibBook builds on
 * bookOrigin.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class BookRepositoryImpl(
    private val bookDao: BookDao<BookInterface>,
    private val commonBookDataDao: CommonBookDataDao<CommonBookData>,
    private val dispatcherProvider: DispatcherProvider
) : BookRepository {
    override fun bookById(bookId: Long) = bookDao.getBookByNodeIdAsFlow(bookId)

    override fun deletePreviousUserBooks(username: String) {
        bookDao.deletePreviousUserBooks(username)
    }

    override fun books(): Flow<List<BookInterface>> = bookDao.books()

    /**
     * Unlike the suspend methods below, this runs the DAO lookup on the calling thread, so the
     * caller chooses the thread.
     */
    override fun bookMetadataIsLocallyAvailable(bookId: Long): Boolean =
        bookDao.getBookByNodeIdOrNull(bookId) != null

    override suspend fun bookOrigin(bookId: Long): String {
        // This takes only the current emission. A missing book or a null origin yields an empty
        // string.
        return bookById(bookId).first()?.origin ?: ""
    }

    override suspend fun isElibBook(bookId: Long): Boolean {
        // The comparison ignores case, so "ELIB" or "Elib" also match. A missing book gives false
        // through the empty origin.
        return bookOrigin(bookId).equals("elib", true)
    }

    override suspend fun updateBookDownloadProgress(nodeId: Long, progress: Float) {
        withContext(dispatcherProvider.io) {
            bookDao.updateBookDownloadProgress(nodeId, progress)
        }
    }

    override suspend fun setDownloadedVersion(bookId: Long) {
        withContext(dispatcherProvider.io) {
            bookDao.updateBookCurrentVersionToContentVersion(bookId)
        }
    }

    override suspend fun locallyRemovedBooks(): List<BookInterface> {
        return withContext(dispatcherProvider.io) {
            bookDao.getLocallyRemovedBooks()
        }
    }

    override suspend fun markBookLocallyRemoved(bookId: Long) {
        withContext(dispatcherProvider.io) {
            bookDao.markBookAsLocallyRemoved(bookId)
        }
    }

    override suspend fun subscriptionEbookDownloadCount(): Int {
        return withContext(dispatcherProvider.io) { bookDao.subscriptionEbookDownloadCount() }
    }

    override suspend fun markBooksAvailabilityInformed(bookId: Long) {
        withContext(dispatcherProvider.io) { bookDao.markBookAsAvailabilityInformed(bookId) }
    }

    override suspend fun resetBooksAvailabilityInformed(bookId: Long) {
        withContext(dispatcherProvider.io) { bookDao.markBookAsAvailabilityNotInformed(bookId) }
    }

    override suspend fun commonDataByIdOrNull(bookId: Long): CommonBookData? {
        return withContext(dispatcherProvider.io) {
            commonBookDataDao.getCommonDataOf(bookId)
        }
    }
}
