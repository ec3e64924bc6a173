/*
 * Stores a book's start, end and availability dates through a CommonBookDataDao fetched from
 * Koin's root scope.
 */
package fi.welvofen.android.ekirja.storage.extensions

import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao
import java.util.Date
import kotlin.jvm.JvmStatic
import org.koin.core.KoinComponent

/**
 * Class to insert different availability dates to database.
 */
object DatabaseAvailabilityFiller: KoinComponent {
    @JvmStatic
    fun insertAvailabilityDates(bookId: Long, start: Date, end: Date, availability: Date) {
        // The DAO is resolved on every call, so Koin must already hold a CommonBookDataDao binding
        // or this throws.
        val dao: CommonBookDataDao<*> = getKoin().rootScope.get(CommonBookDataDao::class, null, null)
        dao.insertData(bookId, start, end, availability);
    }
}
