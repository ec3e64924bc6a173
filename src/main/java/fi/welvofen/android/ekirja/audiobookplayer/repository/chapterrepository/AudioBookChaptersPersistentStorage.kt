/*
 * Defines the per-book storage operations for chapters: existence check, read, save, removal, and
 * a bulk delete of previous user data.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository

import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository

interface AudioBookChaptersPersistentStorage {
    suspend fun containsChaptersOf(bookId: Long): Boolean

    suspend fun getChaptersOf(bookId: Long): List<ChapterRepository.Chapter>

    suspend fun saveChapters(bookId: Long, chapters: List<ChapterRepository.Chapter>)

    suspend fun removeChapters(bookId: Long)

    fun deletePreviousUserData()
}
