/*
 * Room entity for one audiobook chapter row; the secondary constructor copies title, start and
 * duration from a repository chapter and adds the owning book id and chapter index.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository

@Entity(tableName = "audiobookChapter")
data class AudioBookChapter(
    var bookId: Long,
    var index: Long,
    var title: String,
    var start: Long,
    var duration: Long
) {
    /**
     * Declared outside the primary constructor, so id is excluded from the data class equals,
     * hashCode and toString; Room treats 0 as unset and assigns the row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    constructor (bookId: Long, index: Long, chapter: ChapterRepository.Chapter) : this(
        bookId,
        index,
        chapter.title,
        chapter.start,
        chapter.duration
    )
}
