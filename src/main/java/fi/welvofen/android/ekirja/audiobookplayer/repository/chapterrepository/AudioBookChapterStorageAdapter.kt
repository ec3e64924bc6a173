/*
 * Stores audio book chapters through AudioBookChapterDao, converting between its AudioBookChapter
 * entities and ChapterRepository.Chapter values. Reads copy each entity's title, start and
 * duration into a Chapter. Writes wrap each Chapter with the book id and its list position, and
 * pass them all to the DAO in one call.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository

import fi.welvofen.android.ekirja.data.daos.AudioBookChapterDao
import fi.welvofen.android.ekirja.data.entities.AudioBookChapter
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository

class AudioBookChapterStorageAdapter(private val audioBookChapterDao: AudioBookChapterDao) :
    AudioBookChaptersPersistentStorage {

    override suspend fun containsChaptersOf(bookId: Long): Boolean {
        return audioBookChapterDao.numberOfChaptersOf(bookId) > 0
    }

    override suspend fun getChaptersOf(bookId: Long): List<ChapterRepository.Chapter> {
        return audioBookChapterDao.getAudioBookChapters(bookId).map { audioBookChapter ->
            ChapterRepository.Chapter(
                audioBookChapter.title,
                audioBookChapter.start,
                audioBookChapter.duration
            )
        }
    }

    override suspend fun saveChapters(
        bookId: Long,
        chapters: List<ChapterRepository.Chapter>
    ) {
        // The position in the incoming list becomes the index argument, so the first chapter gets
        // 0, the second 1, and so on.
        val audioBookChapters = chapters.mapIndexed { index, chapter ->
            AudioBookChapter(bookId, index.toLong(), chapter)
        }.toTypedArray()

        audioBookChapterDao.saveChapter(*audioBookChapters)
    }

    override suspend fun removeChapters(bookId: Long) {
        // The book's current rows are read first, and exactly those entities are passed to the
        // delete call.
        val chapters = audioBookChapterDao.getAudioBookChapters(bookId).toTypedArray()
        audioBookChapterDao.deleteChapter(*chapters)
    }

    override fun deletePreviousUserData() {
        audioBookChapterDao.deletePreviousUserData()
    }
}
