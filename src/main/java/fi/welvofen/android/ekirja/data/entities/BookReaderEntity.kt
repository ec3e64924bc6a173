/*
 * Room cross-reference entity pairing a book id with a reader id. The composite primary key over
 * both columns stores each pair at most once.
 */
package fi.welvofen.android.ekirja.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import fi.welvofen.kirja.appinterfaces.repository.book.BookReader

/**
 * The book column is named internal_id, the same name as Book.NODE_ID.
 */
@Entity(tableName = BookReaderEntity.TABLE_NAME, primaryKeys = [BookReaderEntity.BOOK_ID, BookReaderEntity.READER_ID])

data class BookReaderEntity(
    @ColumnInfo(name = BOOK_ID)
    override val bookId: Long,
    @ColumnInfo(name = READER_ID)
    override val readerId: Long
) : BookReader {
    companion object {
        const val TABLE_NAME = "bookReaderCrossRef"
        const val BOOK_ID = "internal_id"
        const val READER_ID = "readerId"
    }
}
