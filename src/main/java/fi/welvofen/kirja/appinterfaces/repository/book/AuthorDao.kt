/*
 * Authors of a book by node id, read once or observed as a Flow.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import kotlinx.coroutines.flow.Flow

interface AuthorDao<T : AuthorInterface> {

    fun getAuthorsForBookIdAsFlow(bookNodeId: Long?): Flow<List<T>>

    fun getAuthorsForBookId(bookNodeId: Long?): List<T>
}
