/*
 * Room entity for one author row linked to a book through bookId, exposing authorName to the
 * AuthorInterface contract. Column names come from the companion constants, so the annotations and
 * any queries built from them stay in step.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import fi.welvofen.kirja.appinterfaces.repository.book.AuthorInterface

@Entity(tableName = Author.TABLE_NAME)

data class Author(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = DB_ID) var id: Int?,
    @ColumnInfo(name = AUTHOR_ID) var authorId: Int?,
    @ColumnInfo(name = STORE_PATH) var storePath: String?,
    @ColumnInfo(name = AUTHOR_NAME) override var authorName: String?,
    @ColumnInfo(name = ROLE) var role: String?,
    @ColumnInfo(name = SORT_NAME) var sortName: String?,
    @ColumnInfo(name = BOOK_ID) var bookId: Int?
) : AuthorInterface {
    /**
     * Column names used by the annotations. storePath is stored in the column named path, and
     * authorName in author_name.
     */
    companion object {
        const val DB_ID = "_id"
        const val TABLE_NAME = "author"
        const val BOOK_ID = "book_id"
        const val AUTHOR_NAME = "author_name"
        const val AUTHOR_ID = "author_id"
        const val ROLE = "role"
        const val SORT_NAME = "sort_name"
        const val STORE_PATH = "path"
    }
}
