/*
 * Mutable bookmark record whose default members derive a Date from a seconds timestamp, an audio
 * chapter and position pair, a recency check, and an absolute audio position through a converter.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import fi.welvofen.kirja.appinterfaces.repository.chapter.PositionConverterInterface
import java.util.Date

interface BookmarkInterface {
    var id: Int?
    var bookId: Int?
    var type: Int?
    var locationId: Long?
    var locationValue: String?
    var comment: String?
    var readingProgress: Float?
    var addedTimestamp: Int?
    var device: Int?
    var syncPut: Int?
    var syncDelete: Int?
    var user: String?
    var selectedText: String?
    var readingStatus: Int?
    var audioChapter: Int?
    var audioDuration: Int?

    val addedTimestampDate: Date?
        get() = addedTimestamp?.toLong()?.let { Date(it * 1000L) }

    /**
     * Null unless both audioChapter and audioDuration are set; chapter 3 with duration 120 gives
     * Pair(3, 120L).
     */
    val audioChapterAndPosition: Pair<Int, Long>?
        get() {
            return audioChapter?.let { chapter ->
                audioDuration?.let { duration ->
                    Pair(chapter, duration.toLong())
                }
            }
        }

    /**
     * A missing own timestamp gives false; a missing other timestamp counts as 0, so 5 against
     * null is newer.
     */
    fun isNewerThan(bookmark: BookmarkInterface): Boolean {
        return addedTimestamp?.run { toInt() > bookmark.addedTimestamp?.toInt() ?: 0 } ?: false
    }

    /**
     * Null when bookId or the audio pair is missing, or when the converter throws, since
     * runCatching turns failures into null.
     */
    suspend fun audioPositionAbsolute(positionConverter: PositionConverterInterface): Long? = runCatching {
        val bookId = bookId ?: return null
        val audioChapterAndPosition = audioChapterAndPosition ?: return null
        positionConverter.convertBookmarkToAbsolutePosition(bookId.toLong(), audioChapterAndPosition)
    }.getOrNull()
}
