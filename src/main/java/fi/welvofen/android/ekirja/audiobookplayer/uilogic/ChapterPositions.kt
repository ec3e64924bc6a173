/*
 * Maps playback positions onto a book's chapters for the player UI. initWith must run first,
 * because it loads the chapters and caches them. Until then the list is empty, so every lookup
 * finds no chapter. A position belongs to the last chapter whose start is at or below it.
 * isLastChapter and getCurrentCountTitle catch a failed lookup and return fallback values, while
 * endOfChapter lets the exception through and startOfChapter throws on an index outside the list.
 */
package fi.welvofen.android.ekirja.audiobookplayer.uilogic

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import kotlinx.coroutines.withContext
import java.util.NoSuchElementException

class ChapterPositions(
    private val chapterRepository: ChapterRepository,
    private val dispatchProvider: DispatcherProvider
) {
    /**
     * Replaced as a whole on each initWith call.
     */
    private var chapters: List<ChapterRepository.Chapter> = emptyList()

    suspend fun initWith(bookId: Long) {
        withContext(dispatchProvider.default) {
            chapterRepository.loadChaptersOf(bookId)
            chapters = chapterRepository.getChaptersOf(bookId)
        }
    }

    suspend fun isLastChapter(position: Long): Boolean {
        return withContext(dispatchProvider.default) {
            try {
                findChapterOfPosition(position) == chapters.last()
            } catch (e: NoSuchElementException) {
                // No chapter matches the position, or there are no chapters at all
                true
            }
        }
    }

    fun endOfChapter(position: Long): Long = findChapterOfPosition(position).end

    fun startOfChapter(index: Int): Long = chapters[index].start

    // Last chapter starting at or before the position; throws NoSuchElementException if none
    private fun findChapterOfPosition(position: Long): ChapterRepository.Chapter {
        // With starts 0, 60000 and 120000, position 90000 gives the chapter starting at 60000, and
        // a position below the first start throws.
        return chapters.last { it.start <= position }
    }

    fun getCurrentCountTitle(position: Long): Triple<Int /*chapter nr*/, Int /*total chapter count*/, String> {
        return try {
            val currentChapter = findChapterOfPosition(position)
            // The chapter number is 1-based, so the second of three chapters gives (2, 3, its
            // title).
            Triple(
                first = chapters.indexOf(currentChapter) + 1,
                second = chapters.size,
                third = currentChapter.title
            )
        } catch (e: NoSuchElementException) {
            // Zero counts and an empty title signal that no chapter covers the position.
            Triple(0, 0, "")
        }
    }
}
