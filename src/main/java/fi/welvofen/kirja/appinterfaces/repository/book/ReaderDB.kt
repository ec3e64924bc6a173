/*
 * Inserts an array of Reader entries from a coroutine.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

interface ReaderDB {
    suspend fun insertReaders(readers: Array<Reader>)
}
