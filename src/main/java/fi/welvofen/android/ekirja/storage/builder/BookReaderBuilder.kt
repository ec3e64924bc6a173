/*
 * Builds a BookReader whose getters read this builder's fields on every call, so changing bookId
 * or readerId after build() changes what the built reader reports.
 */
package fi.welvofen.android.ekirja.storage.builder

import fi.welvofen.kirja.appinterfaces.repository.book.BookReader

data class BookReaderBuilder(
    var bookId: Long,
    var readerId: Long
) {
    fun build(): BookReader {
        return object : BookReader {
            override val bookId: Long
                get() {
                    return this@BookReaderBuilder.bookId
                }

            override val readerId: Long
                get() {
                    return this@BookReaderBuilder.readerId
                }
        }
    }
}
