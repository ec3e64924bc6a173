/*
 * Book access for the app layer: books observed as Flows, checks on local metadata, origin and
 * eLib status, and suspending updates to download state, local removal and availability flags.
 * Only books, bookById, bookMetadataIsLocallyAvailable and deletePreviousUserBooks are declared
 * without suspend.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import kotlinx.coroutines.flow.Flow

interface BookRepository {
    fun books(): Flow<List<BookInterface>>

    /**
     * Declared without suspend, unlike every other write method here.
     */
    fun deletePreviousUserBooks(username: String)

    fun bookById(bookId: Long): Flow<BookInterface?>

    fun bookMetadataIsLocallyAvailable(bookId: Long): Boolean

    suspend fun setDownloadedVersion(bookId: Long)

    suspend fun updateBookDownloadProgress(nodeId: Long, progress: Float)

    /**
     * May return null.
     */
    suspend fun bookOrigin(bookId: Long): String?

    suspend fun isElibBook(bookId: Long): Boolean

    suspend fun commonDataByIdOrNull(bookId: Long): CommonBookData?

    suspend fun locallyRemovedBooks(): List<BookInterface>

    suspend fun markBookLocallyRemoved(bookId: Long)

    suspend fun markBooksAvailabilityInformed(bookId: Long)

    suspend fun resetBooksAvailabilityInformed(bookId: Long)

    suspend fun subscriptionEbookDownloadCount(): Int
}
