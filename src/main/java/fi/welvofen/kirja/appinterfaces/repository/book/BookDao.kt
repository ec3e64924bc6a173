/*
 * Book persistence keyed by node id: one-off and Flow lookups, download progress and version
 * updates, local-removal and availability flags, per-user cleanup, and a subscription download
 * count.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import kotlinx.coroutines.flow.Flow

interface BookDao<Db : BookInterface> {

    /**
     * Both this and getBookByNodeId return Db?, so callers must handle null from either.
     */
    fun getBookByNodeIdOrNull(nodeId: Long): Db?

    fun books(): Flow<List<Db>>

    fun getBookByNodeIdAsFlow(nodeId: Long): Flow<Db?>

    fun getBookByNodeId(nodeId: Long): Db?

    fun markBookAsLocallyRemoved(nodeId: Long)
    fun updateBookDownloadProgress(nodeId: Long, progress: Float)
    fun updateBookCurrentVersionToContentVersion(nodeId: Long)
    fun markBookAsAvailabilityInformed(bookId: Long)
    fun markBookAsAvailabilityNotInformed(bookId: Long)

    fun getLocallyRemovedBooks(): List<Db>
    fun deletePreviousUserBooks(username: String)

    fun subscriptionEbookDownloadCount(): Int
}
