/*
 * Room entity for the rating table, holding one book's average rating, count and the user's own
 * grade, and exposing bookId and average through RatingInterface.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import fi.welvofen.kirja.appinterfaces.repository.book.RatingInterface

/**
 * Only bookId and average override RatingInterface, so id, count and userGrade are reachable only
 * through this class.
 */
@Entity(tableName = Rating.TABLE_NAME)
data class Rating
(
    @PrimaryKey
    @ColumnInfo(name = DB_ID)
    var id: Int?,
    @ColumnInfo(name = BOOK_ID)
    override var bookId: Int?,
    @ColumnInfo(name = AVERAGE)
    override var average: Float?,
    @ColumnInfo(name = COUNT)
    var count: Int?,
    @ColumnInfo(name = USER_GRADE)
    var userGrade: Int?
): RatingInterface
{
    companion object
    {
        const val TABLE_NAME = "rating"
        const val DB_ID = "_id"
        const val BOOK_ID = "book_id"
        const val AVERAGE = "average"
        const val COUNT = "count"
        const val USER_GRADE = "user_grade"
    }
}
