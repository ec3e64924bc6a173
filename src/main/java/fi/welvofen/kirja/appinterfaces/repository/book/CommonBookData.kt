package fi.welvofen.kirja.appinterfaces.repository.book

import java.util.Date

interface CommonBookData {
    /**
     * Only bookId is required; start, end and available may all be null.
     */
    val bookId: Long
    val start: Date?
    val end: Date?
    val available: Date?
}
