/*
 * Room DAO for books that implements the shared BookDao contract for Book and adds LiveData and
 * Flow views. Most lookups take a book node id and reuse a query constant from ProjectConstants.
 * Several methods with identical SQL therefore differ only in how the result is delivered:
 * blocking, nullable, LiveData or Flow. The other methods write per-book state such as download
 * progress, availability notice, local removal and current version, or delete a user's books with
 * a single statement each.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.android.ekirja.data.relations.BookWithReaders
import fi.welvofen.kirja.appinterfaces.repository.book.BookDao
import kotlinx.coroutines.flow.Flow

@Dao
interface BookDaoImpl: BookDao<Book> {

    /**
     * This is an insert with REPLACE, so an unknown book is inserted and a known one is replaced
     * whole rather than patched column by column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateBook(vararg book: Book)

    @Query(ProjectConstants.BOOK_BY_BOOK_NODE_ID_QUERY)
    override fun getBookByNodeIdAsFlow(nodeId: Long): Flow<Book>

    /**
     * This call is blocking and returns a non-null Book. getBookByNodeIdOrNull, with the same SQL,
     * is the variant whose type admits a missing row.
     */
    @Query(ProjectConstants.BOOK_BY_BOOK_NODE_ID_QUERY)
    override fun getBookByNodeId(nodeId: Long): Book

    @Query(ProjectConstants.BOOK_BY_BOOK_NODE_ID_QUERY)
    fun getBookByNodeIdAsLiveData(nodeId: Long): LiveData<Book?>

    @Query(ProjectConstants.BOOK_BY_BOOK_NODE_ID_QUERY)
    override fun getBookByNodeIdOrNull(nodeId: Long): Book?

    @Query(ProjectConstants.BOOK_CATEGORIES_BY_BOOK_NODE_ID_QUERY)
    fun getBookCategoriesByNodeIdAsLiveData(nodeId: Long): LiveData<String>

    @Query(ProjectConstants.BOOK_PUBLISHER_BY_BOOK_NODE_ID_QUERY)
    fun getBookPublisherByNodeIdAsLiveData(nodeId: Long): LiveData<Int>

    @Query(ProjectConstants.BOOK_CONTENT_TYPE_BY_BOOK_NODE_ID_QUERY)
    fun getBookContentTypeByNodeIdAsLiveData(nodeId: Long): LiveData<Int>

    @Query(ProjectConstants.BOOK_DOWNLOAD_PERCENTAGE)
    fun getBookDownloadPercentageAsLiveData(nodeId: Long): LiveData<Float>

    @Query(ProjectConstants.BOOK_INTRO_TEXT_BY_BOOK_NODE_ID)
    fun getBookIntroTextByNodeIdAsLiveData(nodeId: Long): LiveData<String>

    @Query(ProjectConstants.BOOK_WITH_READERS)
    fun getBookWithReadersAsFlow(bookId: Long): Flow<BookWithReaders?>

    @Query(ProjectConstants.BOOKS_QUERY)
    override fun books(): Flow<List<Book>>

    @Query(ProjectConstants.DELETE_BOOKS_QUERY)
    override fun deletePreviousUserBooks(username: String)

    @Query(ProjectConstants.SUBSCRIPTION_EBOOK_DOWNLOAD_COUNT_QUERY)
    override fun subscriptionEbookDownloadCount(): Int

    @Query(ProjectConstants.MARK_BOOK_AS_AVAILABILITY_INFORMED_QUERY)
    override fun markBookAsAvailabilityInformed(bookId: Long)

    @Query(ProjectConstants.MARK_BOOK_AS_AVAILABILITY_NOT_INFORMED_QUERY)
    override fun markBookAsAvailabilityNotInformed(bookId: Long)

    @Query(ProjectConstants.UPDATE_BOOK_PROGRESS_QUERY)
    override fun updateBookDownloadProgress(nodeId: Long, progress: Float)

    @Query(ProjectConstants.MARK_BOOK_AS_LOCALLY_REMOVED_QUERY)
    override fun markBookAsLocallyRemoved(nodeId: Long)

    @Query(ProjectConstants.GET_LOCALLY_REMOVED_BOOKS_QUERY)
    override fun getLocallyRemovedBooks(): MutableList<Book>

    /**
     * Runs as one SQL update for the given node id, so the book row does not need to be loaded
     * first.
     */
    @Query(ProjectConstants.UPDATE_BOOK_CURRENT_VERSION_TO_CONTENT_VERSION_QUERY)
    override fun updateBookCurrentVersionToContentVersion(nodeId: Long)

}
