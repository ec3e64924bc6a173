/*
 * Starts bookmark sync for a book now or after a delay in seconds.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface BookmarkSync {
    fun syncBookmarks(bookId: Long)
    fun delayedSyncBookmarks(bookId: Long, delaySeconds: Long)
}
