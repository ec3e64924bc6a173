/*
 * Holds an audiobook's table of contents as its list of chapters.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository.chapterrepository.dataclass

import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository

data class AudioBookToc(
    val chapters: List<ChapterRepository.Chapter>
)
