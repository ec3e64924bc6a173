/*
 * Builds or refreshes the Bookmark entity that gets stored for a book. createOrUse either takes
 * the given previous bookmark or builds a new one for the logged-in account, then stamps it with
 * the current time and syncPut = 1. It copies in only the optional values that are non-null.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.android.ekirja.storage.BookmarkType
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.android.ekirja.utils.AccountUtil

class BookmarkFactory {
    /**
     * Any null optional argument leaves the field unchanged. Examples are the previous bookmark's
     * value, or the new bookmark's constructor default. The type argument only matters when a new
     * bookmark is built.
     */
    fun createOrUse(
        previous: Bookmark? = null,
        bookNodeId: Long,
        currentTimeMS: Long = System.currentTimeMillis(),
        readingStatus: BookReadingStatus.ReadingStatus? = null,
        audioChapter: Int? = null,
        audioDuration: Int? = null,
        readingProgress: Float? = null,
        type: BookmarkType = BookmarkType.LASTLOCATION_LOCAL,
        locationValue: String? = null,
    ): Bookmark {
            // When previous is non-null, apply changes that same object and returns it, so the
            // caller's instance is updated in place.
            return (
                previous ?: Bookmark(
                    null,
                    AccountUtil.getAccountName(BookApplication.getLoggedInAccount(BookApplication.getAppContext())),
                    bookNodeId.toInt(),
                    currentTimeMS,
                    type.ordinal,
                    0,
                    null,
                    0,
                    0,
                    locationValue,
                    null,
                    null,
                    1,
                    null,
                    0f,
                    BookReadingStatus.ReadingStatus.READING.ordinal,
                )
            ).apply {
                // Stored in seconds, not milliseconds: 1_700_000_000_123 ms becomes 1_700_000_000.
                addedTimestamp = (currentTimeMS / 1000).toInt()
                // Set on both new and reused bookmarks, so every call leaves syncPut at 1.
                syncPut = 1
                // A null status keeps the existing ordinal; a new bookmark starts at READING.
                readingStatus?.let {
                    this.readingStatus = it.ordinal
                }
                audioChapter?.let {
                    this.audioChapter = it
                }
                audioDuration?.let {
                    this.audioDuration = it
                }
                readingProgress?.let {
                    this.readingProgress = it
                }
                locationValue?.let {
                    this.locationValue = it
                }
            }
        }
}
