/*
 * Room DAO for bookmarks keyed by book and type: it saves them with REPLACE, updates them, reads
 * locations blocking or as a Flow, and deletes a user's bookmarks.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkDao
import kotlinx.coroutines.flow.Flow

@Dao
interface BookmarkDaoImpl: BookmarkDao<Bookmark> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun saveBookmark(bookmark: Bookmark)

    @Query(ProjectConstants.BOOKMARK_BY_BOOK_ID_AND_TYPE_QUERY)
    override fun getLocationOfType(bookId: Long, type: Int): Bookmark?

    @Query(ProjectConstants.BOOKMARK_BY_BOOK_ID_AND_TYPE_QUERY)
    override fun getLocationOfTypeAsFlow(bookId: Long, type: Int): Flow<Bookmark?>

    /**
     * Room binds each vararg element separately, so one call can cover several bookmark types.
     */
    @Query(ProjectConstants.BOOKMARK_BY_BOOK_ID_AND_TYPE_LAST_QUERY)
    override fun getLastLocationOfTypeAsFlow(bookId: Long, vararg type: Int): Flow<Bookmark?>

    /**
     * Returns the number of rows updated; 0 means no row had the bookmark's key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    override fun update(bookmark: Bookmark): Int

    @Query(ProjectConstants.DELETE_BOOKMARKS_QUERY)
    override fun deletePreviousUserData(username: String)
}
