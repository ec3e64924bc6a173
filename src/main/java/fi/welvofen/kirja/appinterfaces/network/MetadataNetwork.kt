/*
 * Fetches a book's table of contents by string id, returned as a String.
 */
package fi.welvofen.kirja.appinterfaces.network

interface MetadataNetwork {
    suspend fun getBookToc(bookId: String): String
}
