/*
 * Defines the Room table chapters, where each row describes one track of a book. A row records
 * which user and book version the track belongs to, its track number, source url, size in bytes
 * and length in milliseconds, and a ready flag stored as an integer.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = Chapter.TABLE_NAME,
)
data class Chapter(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = DB_ID)
    var id: Int?,
    @ColumnInfo(name = USER)
    var user: String?,
    @ColumnInfo(name = BOOK_ID)
    var bookId: Int?,
    @ColumnInfo(name = BOOK_VERSION)
    var bookVersion: Int?,
    @ColumnInfo(name = TRACK)
    var track: Int?,
    @ColumnInfo(name = URL)
    var url: String?,
    @ColumnInfo(name = BYTES)
    var fileSize: Int?,
    @ColumnInfo(name = MILLISECONDS)
    var duration: Int?,
    @ColumnInfo(name = READY)
    var ready: Int?
) {
    /**
     * The annotations read these names, so renaming a constant changes the stored schema.
     */
    companion object {
        const val TABLE_NAME = "chapters"
        const val DB_ID = "_id"
        const val USER = "user"
        const val BOOK_ID = "book_id"
        const val BOOK_VERSION = "book_version"
        const val TRACK = "track"
        const val URL = "url"
        const val BYTES = "bytes"
        const val MILLISECONDS = "milliseconds"
        const val READY = "ready"
    }
}
