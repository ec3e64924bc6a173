/*
 * Reads and writes a book's last-location bookmarks and records reading-status changes in them.
 * Local and remote last locations differ only by their BookmarkType ordinal, and the DAO exposes
 * them as flows. updateLastLocationLocal reads the current local bookmark once and turns the
 * absolute player position into a chapter and an offset within it. It then saves the result
 * through BookmarkFactory and updateOrInsert. syncBookmarks and updateReadingStatus each launch
 * work in a new IO-dispatcher scope and return at once, so the caller does not wait for the
 * result.
 */
package fi.welvofen.android.ekirja.audiobookplayer.repository

import android.os.Bundle
import com.google.android.exoplayer2.C
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PositionConverter
import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.android.ekirja.storage.BookmarkType.LASTLOCATION_LOCAL
import fi.welvofen.android.ekirja.storage.BookmarkType.LASTLOCATION_REMOTE
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus
import fi.welvofen.android.ekirja.storage.model.BookReadingStatus.ReadingStatus.READING
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper
import fi.welvofen.android.ekirja.utils.EventManager
import fi.welvofen.android.ekirja.utils.KirjaLog
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkRepository
import fi.welvofen.kirja.appinterfaces.repository.book.BookmarkSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject

class BookmarkRepositoryImpl(
    private val bookmarkDao: BookmarkDaoImpl,
    private val positionConverter: PositionConverter,
    private val dispatcherProvider: DispatcherProvider,
    private val bookmarkFactory: BookmarkFactory,
    private val bookmarkSync: BookmarkSync,
    private val preferences: AppPreferencesHelper,
) : BookmarkRepository<Bookmark> {

    override fun lastLocationLocal(bookNodeId: Long): Flow<Bookmark?> {
        return bookmarkDao.getLastLocationOfTypeAsFlow(bookNodeId, LASTLOCATION_LOCAL.ordinal)
    }

    override fun lastLocationRemote(bookNodeId: Long): Flow<Bookmark?> {
        return bookmarkDao.getLastLocationOfTypeAsFlow(bookNodeId, LASTLOCATION_REMOTE.ordinal)
    }

    /**
     * Passes both ordinals, so the DAO query receives the local and the remote type together.
     */
    override fun lastLocation(bookNodeId: Long): Flow<Bookmark?> {
        return bookmarkDao.getLastLocationOfTypeAsFlow(
            bookNodeId,
            LASTLOCATION_LOCAL.ordinal,
            LASTLOCATION_REMOTE.ordinal,
        )
    }

    /**
     * A negative position is ignored and nothing is written.
     */
    override suspend fun updateLastLocationLocal(bookNodeId: Long, position: Long, duration: Long) {
        if (position < 0) {
            return
        }
        // first() takes a single snapshot of the flow, suspending until it emits; null means there
        // is no local bookmark yet.
        val previousLocalBookmark = lastLocationLocal(bookNodeId).first()
        // The pair holds the chapter index first and the time within that chapter second.
        val location = positionConverter.convertAbsolutePositionToBookmark(bookNodeId, position)
        val chapter = location.first
        val timeInChapter = location.second
        val currentTimeMillis = System.currentTimeMillis()
        // C.TIME_UNSET is ExoPlayer's marker for an unknown duration.
        val durationKnown = duration != C.TIME_UNSET
        // Clamped fraction of the book played: position 30_000 with duration 120_000 gives 0.25,
        // and a position past the end gives 1.0.
        val progress = if (durationKnown) {
            (position.toFloat() / duration).coerceIn(0.0f, 1.0f)
        } else {
            0.0f
        }
        // Progress is passed as null when the duration is unknown, so the stored progress is kept
        // rather than reset to 0. A new bookmark gets the factory's default LASTLOCATION_LOCAL
        // type.
        bookmarkFactory.createOrUse(
            previousLocalBookmark,
            bookNodeId,
            currentTimeMillis,
            READING,
            chapter,
            timeInChapter.toInt(),
            if (durationKnown) progress else null,
        ).updateOrInsert(bookmarkDao)
    }

    override fun deletePreviousUserData(username: String) {
        bookmarkDao.deletePreviousUserData(username)
    }

    /**
     * Syncing is skipped entirely while the book has no local last-location bookmark.
     */
    override fun syncBookmarks(bookId: Long, delayed: Boolean) {
        CoroutineScope(dispatcherProvider.io).launch {
            if (lastLocationLocal(bookId).first() != null) {
                if (delayed) {
                    // Passes a delay argument of 10 to the delayed sync.
                    bookmarkSync.delayedSyncBookmarks(bookId, 10.toLong())
                } else {
                    bookmarkSync.syncBookmarks(bookId)
                }
            }
        }
    }

    /**
     * Catches any Throwable inside the coroutine, including JSON parsing errors, and only logs it.
     * An empty string does nothing.
     */
    override fun updateReadingStatus(readingStatusJsonString: String) {
        CoroutineScope(dispatcherProvider.io).launch {
            try {
                KirjaLog.v(TAG, "updateReadingStatus() called with: readingStatusJsonString = $readingStatusJsonString")
                if (!readingStatusJsonString.isEmpty()) {
                    val readingStatus = BookReadingStatus.newInstance(readingStatusJsonString)
                    var previousLocalLocation = bookmarkDao.getLocationOfType(readingStatus.id, LASTLOCATION_LOCAL.ordinal)
                    val previousRemoteLocation = bookmarkDao.getLocationOfType(readingStatus.id, LASTLOCATION_REMOTE.ordinal)
                    val currentTimeMillis = System.currentTimeMillis()
                    // Prefers the local bookmark and falls back to the remote one. When neither
                    // exists, it builds a blank bookmark with chapter, duration and progress at 0
                    // and an empty location value.
                    val bookmark = previousLocalLocation ?: previousRemoteLocation
                    ?: bookmarkFactory.createOrUse(
                        bookNodeId = readingStatus.id,
                        audioChapter = 0,
                        audioDuration = 0,
                        readingProgress = 0.0f,
                        locationValue = "",
                    )
                    bookmark.apply {
                        this.readingStatus = readingStatus.readingStatusOrdinal
                        addedTimestamp = (currentTimeMillis / 1000).toInt()
                        // The comment field stores the status together with its start and
                        // completion values as a JSON string.
                        val comment = JSONObject()
                        comment.put("readStatus", readingStatus.readingStatusOrdinal)
                        comment.put("readStart", readingStatus.getReadStart())
                        comment.put("readComplete", readingStatus.getReadComplete())
                        this.comment = comment.toString()
                        device = preferences.deviceNameAsLong.toInt()
                        syncPut = 1
                    }
                    // Without a local row, the reused remote bookmark becomes a local one with a
                    // null id. updateOrInsert then inserts a new local row, and the remote row in
                    // the database stays as it was.
                    if (previousLocalLocation == null) {
                        bookmark.type = LASTLOCATION_LOCAL.ordinal
                        bookmark.id = null
                    }
                    bookmark.updateOrInsert(bookmarkDao)
                    // Listeners receive the book id under the key "bookNodeId" after the database
                    // write.
                    val bundle = Bundle()
                    bundle.putLong("bookNodeId", readingStatus.id)
                    EventManager.getInstance().dispatchEvent(EventManager.BOOK_READING_STATUS, bundle)
                    KirjaLog.d(TAG, "Reading status updated to database $readingStatus")
                }
            } catch (e: Throwable) {
                KirjaLog.e(TAG, "Reading status updated to database ERROR", e)
            }
        }
    }

    companion object {
        private const val TAG = "BookmarkRepositoryImpl"
    }
}
