/*
 * Bookmark storage queried by book id and an integer type, read once or as a Flow; the
 * last-location query accepts several types at once.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import kotlinx.coroutines.flow.Flow

interface BookmarkDao<T : BookmarkInterface> {
    fun getLocationOfTypeAsFlow(bookId: Long, type: Int): Flow<T?>
    fun getLocationOfType(bookId: Long, type: Int): T?
    fun saveBookmark(bookmark: T)
    fun getLastLocationOfTypeAsFlow(bookId: Long, vararg type: Int): Flow<T?>
    fun update(bookmark: T): Int
    fun deletePreviousUserData(username: String)
}
