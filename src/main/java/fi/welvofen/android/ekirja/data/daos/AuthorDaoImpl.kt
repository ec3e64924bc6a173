/*
 * Room DAO that runs one author lookup by book node id in three forms, all backed by
 * AUTHORS_BY_BOOK_ID_QUERY: a blocking list, LiveData, and a Flow. The LiveData and the Flow
 * re-emit whenever the queried tables change.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.Author
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorDao
import kotlinx.coroutines.flow.Flow

@Dao
interface AuthorDaoImpl: AuthorDao<Author> {

    @Query(ProjectConstants.AUTHORS_BY_BOOK_ID_QUERY)
    override fun getAuthorsForBookId(bookNodeId: Long?): List<Author>

    @Query(ProjectConstants.AUTHORS_BY_BOOK_ID_QUERY)
    fun getAuthorsForBookIdAsLiveData(bookNodeId: Long?): LiveData<List<Author>>

    @Query(ProjectConstants.AUTHORS_BY_BOOK_ID_QUERY)
    override fun getAuthorsForBookIdAsFlow(bookNodeId: Long?): Flow<List<Author>>
}
