/*
 * Bridges BookReaderDB to Room: each BookReader is turned into a BookReaderEntity that carries
 * only its bookId and readerId, and the whole batch goes to BookReaderDao in a single suspend
 * insert.
 */
package fi.welvofen.android.ekirja.data.adapters

import fi.welvofen.android.ekirja.data.daos.BookReaderDao
import fi.welvofen.android.ekirja.data.entities.BookReaderEntity
import fi.welvofen.kirja.appinterfaces.repository.book.BookReader
import fi.welvofen.kirja.appinterfaces.repository.book.BookReaderDB

class BookReaderDBAdapter(private val dao: BookReaderDao): BookReaderDB {
    override suspend fun insertBookReaders(bookReaders: Array<BookReader>) {
        toEntities(bookReaders)

        val entitys = toEntities(bookReaders)

        // The spread operator passes the array as the DAO's vararg, so an empty array inserts no
        // rows.
        dao.insertBookReaders(*entitys)
    }

    private fun toEntities(bookReaders: Array<BookReader>): Array<BookReaderEntity> {
        return bookReaders.map { toEntity(it) }.toTypedArray()
    }

    private fun toEntity(bookReader: BookReader): BookReaderEntity {
        return BookReaderEntity(bookId = bookReader.bookId, readerId = bookReader.readerId)
    }
}
