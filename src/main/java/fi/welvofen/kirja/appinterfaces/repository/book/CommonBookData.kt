/*
 * Start, end and availability dates for a book, with the table and column names used to store
 * them.
 */
package fi.welvofen.kirja.appinterfaces.repository.book

import java.util.Date

interface CommonBookData {
    val bookId: Long
    val start: Date
    val end: Date
    val available: Date

    companion object {
        const val TABLE_NAME = "commonBookData"
        const val START = "stner_start"
        const val END = "stner_end"
        const val AVAILABLE = "stner_available"
    }
}
