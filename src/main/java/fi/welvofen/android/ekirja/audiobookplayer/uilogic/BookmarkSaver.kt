/*
 * Records the player's current place in a book as a bookmark. saveBookmark loads the book's
 * chapters, reads the player's absolute position, and has PositionConverter split it into a
 * chapter index and an offset inside that chapter. It then hands that pair to saveThisStuff, which
 * builds the Bookmark entity and writes it through the DAO. Both steps run on the default
 * dispatcher. Set userLoginName before saving, since its current value is copied into each
 * bookmark.
 */
package fi.welvofen.android.ekirja.audiobookplayer.uilogic

import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.android.ekirja.storage.BookmarkType
import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.player.PlayerControl
import fi.welvofen.kirja.appinterfaces.repository.chapter.ChapterRepository
import kotlinx.coroutines.withContext

open class BookmarkSaver(
    private val chapterRepository: ChapterRepository,
    internal val bookmarkDao: BookmarkDaoImpl,
    private val dispatcherProvider: DispatcherProvider
) {
    private val positionConverter = PositionConverter(chapterRepository)
    var userLoginName: String = ""

    suspend fun saveBookmark(bookId: Long, playerControl: PlayerControl) {
        withContext(dispatcherProvider.default) {
            // Make sure the chapters are loaded before converting the position.
            chapterRepository.loadChaptersOf(bookId)
            val absoluteProgress = playerControl.position

            // The pair's first value is the chapter index and its second is the position relative
            // to that chapter, as passed on below.
            val convertAbsolutePositionToBookmark =
                positionConverter.convertAbsolutePositionToBookmark(bookId, absoluteProgress)

            saveThisStuff(
                bookId,
                convertAbsolutePositionToBookmark.first,
                convertAbsolutePositionToBookmark.second
            )
        }
    }

    /**
     * Open so that a subclass can change how the chapter index and offset are stored.
     */
    open suspend fun saveThisStuff(bookId: Long, chapterIndex: Int, positionRelativeToChapter: Long) {
        withContext(dispatcherProvider.default) {
            val now = System.currentTimeMillis()
            val bookmark = Bookmark(
                null,
                userLoginName,
                bookId.toInt(),
                now,
                BookmarkType.BOOKMARK.ordinal,
                (now / 1000L).toInt(),
                null,
                chapterIndex,
                positionRelativeToChapter.toInt(),
                null,
                null,
                null,
                1,
                null,
                null,
                null
            )

            bookmarkDao.saveBookmark(bookmark)
        }
    }
}
