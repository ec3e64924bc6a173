/*
 * Room DAO for the audioBookChapters table: it saves and deletes chapters in batches, lists or
 * counts the chapters of one book, and clears the table.
 */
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
     * With REPLACE, a row whose key conflicts is overwritten, so saving an existing chapter again
     * updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveChapter(vararg chapter: AudioBookChapter)

    @Delete
    fun deleteChapter(vararg chapter: AudioBookChapter)

    /**
     * Chapters come back sorted by chapter_index, lowest first.
     */
    @Query("select * from audioBookChapters where book_id = :bookId order by chapter_index asc")
    fun getAudioBookChapters(bookId: Long): List<AudioBookChapter>

    @Query("select count(*) from audioBookChapters where book_id = :bookId")
    fun numberOfChaptersOf(bookId: Long): Int

    /**
     * Deletes the chapters of every book.
     */
    @Query("delete from audioBookChapters")
    fun deletePreviousUserData()
}
