/*
 * Inserts an array of book-reader links from a coroutine.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface BookReaderDB {
    suspend fun insertBookReaders(bookReaders: Array<BookReader>)
}
