package fi.welvofen.android.ekirja.data.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fi.welvofen.android.ekirja.data.entities.AudioBookChapter

@Dao
interface AudioBookChapterDao {
    /**
     * A chapter whose key already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveChapter(vararg chapter: AudioBookChapter)

    @Delete
    fun deleteChapter(vararg chapter: AudioBookChapter)

    /**
     * Returns an empty list, not null, when the book has no chapters.
     */
    @Query("select * from audiobookchapter where bookId = :bookId order by position asc")
    fun getAudioBookChapters(bookId: Long): List<AudioBookChapter>

    @Query("select count(*) from audiobookchapter where bookId = :bookId")
    fun numberOfChaptersOf(bookId: Long): Int

    /**
     * Only rows whose chapterId is the literal "local" survive, across every book.
     */
    @Query("delete from audiobookchapter where chapterId != \"local\"")
    fun deletePreviousUserData()
}
