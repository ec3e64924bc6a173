/*
 * Saves a Bookmark by inserting it when it has no id yet and updating its existing row otherwise.
 */
@file:JvmName("BookmarkFactoryKt")

package fi.welvofen.android.ekirja.audiobookplayer.repository

import fi.welvofen.android.ekirja.data.daos.BookmarkDaoImpl
import fi.welvofen.android.ekirja.data.entities.Bookmark

fun Bookmark.updateOrInsert(bookmarkDao: BookmarkDaoImpl) {
    // Bookmarks newly built by BookmarkFactory start with a null id, so they take the insert path.
    if (this.id == null) {
        bookmarkDao.saveBookmark(this)
    } else {
        bookmarkDao.update(this)
    }
}
