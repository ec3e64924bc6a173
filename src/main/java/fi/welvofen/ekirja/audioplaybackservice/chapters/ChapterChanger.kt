/*
 * Moves a playback position to chapter boundaries of a book. initWith loads and caches the chapter
 * list on the default dispatcher, and must run first or the jumps do nothing. Each jump reads the
 * position on the main dispatcher, finds the chapter holding it and writes back a chapter start.
 */
package fi.welvofen.ekirja.audioplaybackservice.chapters

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import kotlinx.coroutines.withContext

class ChapterChanger(
    private val chapterRepository: ChapterRepository,
    private val position: Position,
    private val dispatchProvider: DispatcherProvider
) {

    /**
     * Replaced wholesale by each initWith; lookups assume chapters are ordered by start.
     */
    private var chapters: List<ChapterRepository.Chapter> = emptyList()

    interface Position {
        var position: Long
    }

    suspend fun initWith(bookId: Long) {
        withContext(dispatchProvider.default) {
            chapterRepository.loadChaptersOf(bookId)
            chapters = chapterRepository.getChaptersOf(bookId)
        }
    }

    suspend fun jumpToNextChapter() {
        withContext(dispatchProvider.default) {
            try {
                val size = chapters.size

                val position = getCurrentPosition()

                val currentChapter = findChapterOfPosition(position)

                // In the last chapter nextIndex equals size, so nothing moves.
                val nextIndex = chapters.indexOf(currentChapter) + 1
                if (nextIndex < size) {
                    val newPosition = chapters[nextIndex].start
                    setNewPosition(newPosition)
                }
            } catch (e: IndexOutOfBoundsException) {
                // no chapter found for the current position, stay where we are
            }
        }
    }

    suspend fun jumpToPreviousChapter() {
        withContext(dispatchProvider.default) {
            if (chapters.isEmpty()) return@withContext

            val position = getCurrentPosition()
            // A position past the end of every chapter is treated as being in the last chapter.
            val currentChapter = runCatching { findChapterOfPosition(position) }
                .getOrElse { chapters.last() }

            //If position doesn't exist or playing time in current chapter is less than threshold jump to previous chapter.
            val previousIndex = chapters.indexOf(currentChapter) - 1
            // With threshold 4000 and a chapter starting at 60000, position 62000 jumps to the
            // previous start, while 70000 restarts at 60000; the first chapter always goes to 0.
            val newPosition = when {
                previousIndex < 0 -> 0L
                position - currentChapter.start < threshold ->
                    chapters[previousIndex].start
                else -> currentChapter.start
            }
            setNewPosition(newPosition)
        }
    }

    internal suspend fun setNewPosition(newPosition: Long) {
        withContext(dispatchProvider.main) {
            position.position = newPosition
        }
    }

    internal suspend fun getCurrentPosition() = withContext(dispatchProvider.main) {
        position.position
    }

    /**
     * Returns the first chapter ending after position; a position exactly at a chapter's end
     * counts as the next chapter.
     */
    private fun findChapterOfPosition(position: Long): ChapterRepository.Chapter =
        chapters.firstOrNull { it.start + it.duration > position }
            ?: throw IndexOutOfBoundsException("no corresponding chapter found")

    /**
     * Compared against position minus the current chapter's start.
     */
    var threshold: Long = 4 * 1000
}
