/*
 * Holds one bookmark row as a mutable data class that implements BookmarkInterface, and names its
 * table and columns in the companion object. Reading status details are kept as a JSON string
 * inside the comment property. readingStatusObject parses that string into a BookReadingStatus,
 * using bookId and the enum looked up from readingStatus. Setting readingStatusObject overwrites
 * whatever comment text was there.
 */
package fi.welvofen.android.ekirja.data.entities

import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkInterface

data class Bookmark(
        override var id: Int?,

        override var user: String?,

        override var bookId: Int?,

        override var locationId: Long?,

        override var type: Int?,

        override var addedTimestamp: Int?,

        override var device: Int?,

        override var audioChapter: Int?,

        override var audioDuration: Int?,

        override var locationValue: String?,

        override var selectedText: String?,

        override var comment: String?,

        override var syncPut: Int?,

        override var syncDelete: Int?,

        override var readingProgress: Float?,

        override var readingStatus: Int?): BookmarkInterface {

    /**
     * Column names for the bookmarkContent table, one per constructor property, with the id column
     * named "_id".
     */
    companion object {
        const val TABLE_NAME = "bookmarkContent"
        const val DB_ID = "_id"
        const val USER = "user"
        const val BOOK_ID = "book_id"
        const val LOCATION_ID = "location_id"
        const val TYPE = "type"
        const val ADDED = "added"
        const val DEVICE = "device"
        const val AUDIO_CHAPTER = "audio_chapter"
        const val AUDIO_DURATION = "audio_duration"
        const val LOCATION_VALUE = "location_value"
        const val SELECTED_TEXT = "selected_text"
        const val COMMENT = "comment"
        const val SYNC_PUT = "sync_put"
        const val SYNC_DELETE = "sync_delete"
        const val READING_PROGRESS = "reading_progress"
        const val READING_STATUS = "reading_status"
    }

    var readingStatusObject: BookReadingStatus?
        get() {
            // Yields null when comment is null or blank; otherwise bookId must be non-null or the
            // !! throws, and the enum passed is null when readingStatus is null.
            return bookReadingStatusRawData
                    ?.takeIf { it.isNotBlank() }
                    ?.let { BookReadingStatus(bookId!!.toLong(), readingStatusEnum, it) }
        }
        set(value) {
            // Assigning null clears comment.
            bookReadingStatusRawData = value?.toJsonString()
        }

    // The reading status JSON is stored in the comment field.
    private var bookReadingStatusRawData: String?
        get() = comment
        set(value) {
            comment = value
        }

    /**
     * Looks up the raw readingStatus Int through getByValue; a null readingStatus gives null
     * without a lookup.
     */
    private val readingStatusEnum: BookReadingStatus.ReadingStatus?
        get() = readingStatus
                ?.let { BookReadingStatus.ReadingStatus.getByValue(it) }
}
