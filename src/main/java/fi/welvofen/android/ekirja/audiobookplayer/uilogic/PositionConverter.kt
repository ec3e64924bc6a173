package fi.welvofen.android.ekirja.audiobookplayer.uilogic

import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import fi.welvofen.kirja.appinterfaces.repository.chapter.PositionConverterInterface

class PositionConverter(private val chapterRepository: ChapterRepository): PositionConverterInterface {

    override suspend fun convertAbsolutePositionToBookmark( bookId: Long, position: Long ): Pair<Int, Long> {

        if (0 > position) {
            throw IndexOutOfBoundsException("negative position")
        }

        val chapters = chapterRepository.getChaptersOf(bookId)

        // Picks the last chapter starting at or before position; starts 0, 600, 1500 with position
        // 1000 give (1, 400). If none qualifies (no chapters stored, or the first starts later),
        // the position counts from the book's start in the first chapter.
        val chapter = chapters.lastOrNull { it.start <= position } ?: return Pair(0, position)

        val chapterIndex = chapters.indexOf(chapter)

        return Pair(chapterIndex, position - chapter.start)
    }

    override suspend fun convertBookmarkToAbsolutePosition( bookId: Long, chapterAndPosition: Pair<Int, Long> ): Long {

        if (0 > chapterAndPosition.second) {
            throw IndexOutOfBoundsException("negative position")
        }

        if (0 > chapterAndPosition.first) {
            throw IndexOutOfBoundsException("negative chapter")
        }

        chapterRepository.loadChaptersOf(bookId)
        val chapters = chapterRepository.getChaptersOf(bookId)

        // The index is not checked against the chapter count, and the offset may exceed the
        // chapter's length.
        return chapters[chapterAndPosition.first].start + chapterAndPosition.second
    }
}
