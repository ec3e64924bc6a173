/*
 * Link between a book id and a reader id.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface BookReader {
    val bookId: Long
    val readerId: Long
}
