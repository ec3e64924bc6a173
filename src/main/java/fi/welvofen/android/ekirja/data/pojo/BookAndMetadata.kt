/*
 * Gathers a Book together with its related rows, read from the app database when the object is
 * built. The constructor calls loadMetadata, which uses the book's content type id, node id,
 * publisher id and category id list to fill the public fields. The getters then work only on those
 * loaded values to answer questions about format, authors and reading position.
 */
package fi.welvofen.android.ekirja.data.pojo

import android.text.TextUtils
import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.data.entities.Author
import fi.welvofen.android.ekirja.data.entities.Book
import fi.welvofen.android.ekirja.data.entities.Bookmark
import fi.welvofen.android.ekirja.data.entities.Category
import fi.welvofen.android.ekirja.data.entities.ContentType
import fi.welvofen.android.ekirja.data.entities.Publisher
import fi.welvofen.android.ekirja.storage.BookmarkType

class BookAndMetadata
{
    var book: Book
    var authors: List<Author> = ArrayList()
    var categories: ArrayList<Category> = ArrayList()
    var contentType: ContentType? = null
    var localLastLocation: Bookmark?= null
    var remoteLastLocation: Bookmark?= null
    var publisher: Publisher? = null

    // Database reads run here on whatever thread builds the object, so callers must construct it
    // where blocking queries are allowed.
    constructor(book: Book)
    {
        this.book = book
        loadMetadata(this.book)
    }

    private fun loadMetadata(bookToLoad: Book)
    {
        val db = BookApplication.getDatabase()
        val contentTypeId = bookToLoad.contentType
        if (contentTypeId != null)
        {
            contentType = db.contentTypeDao().getContentTypeWithDatabaseId(contentTypeId)
        }
        val bookId = bookToLoad.bookNodeId
        if (bookId != null)
        {
            authors = db.authorDao().getAuthorsForBookId(bookId);
            // Bookmarks are matched by the ordinal of BookmarkType, so reordering that enum
            // changes which stored rows are found.
            localLastLocation = db.bookmarkDao().getLocationOfType(bookId, BookmarkType.LASTLOCATION_LOCAL.ordinal)
            remoteLastLocation = db.bookmarkDao().getLocationOfType(bookId, BookmarkType.LASTLOCATION_REMOTE.ordinal)
        }
        val publisherId = bookToLoad.publisherId
        if (publisherId != null)
        {
            publisher = db.publisherDao().getPublisherWithDatabaseId(publisherId)
        }
        val categories = bookToLoad.categoryIds
        if (categories != null)
        {
            // categoryIds is a ";"-separated id list, for example "3;7;" splits to "3", "7" and
            // "", and the empty piece is skipped. A non-numeric piece makes toInt throw
            // NumberFormatException.
            val cats: Array<String> = TextUtils.split(categories, ";")
            for (cat in cats)
            {
                if (cat.isNotEmpty())
                {
                    val category = db.categoryDao().getCategoryWithId(cat.toInt())
                    this.categories.add(category)
                }
            }

        }
    }

    // True only for an mp3 content type whose book has no non-empty alternativeFormat. For
    // example, mp3 with alternativeFormat "epub" gives false, and a null contentType always gives
    // false.
    val isAudiobook: Boolean
        get()
        {
            var isAudio = false
            val content = contentType
            if (content != null)
            {
                if (content.fileType == "mp3")
                {
                    isAudio = true
                }
                if (book.alternativeFormat != null && book.alternativeFormat!!.isNotEmpty())
                {
                    isAudio = false
                }
            }
            return isAudio
        }

    @Suppress("unused")
    fun getAuthorString(): String
    {
        val sb = StringBuilder()
        for (i in authors.indices)
        {
            sb.append(authors[i].authorName)
            if (i < authors.size - 1)
            {
                sb.append(", ")
            }
        }
        return sb.toString()
    }

    // When both bookmarks exist, remote is returned only if isNewerThan says it is newer than
    // local, otherwise local. With one missing, the other is returned, and with both missing,
    // null.
    fun getLatestLastLocation(): Bookmark?
    {
        val remote = remoteLastLocation
        val local = localLastLocation
        return if ((remote != null) && (local != null))
        {
            if (remote.isNewerThan(local))
            {
                remote
            }
            else
            {
               local
            }
        }
        else
        {
            local ?: remote
        }
    }
}
