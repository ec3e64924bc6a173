/*
 * Bookmark access per book node: last location from local, remote or combined sources as Flows, a
 * suspending local update, reading-status updates, sync triggers that are immediate by default,
 * and per-user deletion.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import kotlinx.coroutines.flow.Flow

interface BookmarkRepository<Bookmark : BookmarkInterface> {
    suspend fun updateLastLocationLocal(bookNodeId: Long, position: Long, duration: Long)

    fun lastLocation(bookNodeId: Long): Flow<Bookmark?>

    fun lastLocationLocal(bookNodeId: Long): Flow<Bookmark?>

    fun lastLocationRemote(bookNodeId: Long): Flow<Bookmark?>

    fun updateReadingStatus(readingStatusJsonString: String)

    fun syncBookmarks(bookId: Long, delayed: Boolean = false)

    fun deletePreviousUserData(username: String)
}
