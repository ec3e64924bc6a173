/*
 * Room DAO that gives one book's rating as LiveData, which Room re-queries whenever the table it
 * reads changes.
 */
package fi.welvofen.android.ekirja.data.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.Rating
import fi.welvofen.kirja.appinterfaces.repository.book.RatingDao

@Dao
interface RatingDaoImpl: RatingDao<Rating> {
    @Query(ProjectConstants.RATING_BY_BOOK_ID_QUERY)
    override fun getRatingByBookId(bookId: Long): LiveData<Rating>
}
