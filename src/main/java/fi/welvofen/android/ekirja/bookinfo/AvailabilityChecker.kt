/*
 * Decides whether a subscription book's availability is limited or has already lapsed, by
 * combining the repository's common data for a book id with the first non-null book info emitted
 * for that book. Each public callback method fetches the common data and calls notBlock when it is
 * missing or the check fails; otherwise it calls block with the available date. The current time
 * comes from dateProvider.
 */
package fi.welvofen.android.ekirja.bookinfo

import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import java.util.Date
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class AvailabilityChecker(
    private val bookRepository: BookRepository,
    private val dateProvider: () -> Date = { Date() }
) {
    suspend fun isOutOfCollection(bookId: Long): Boolean {
        // False when the book is unknown; true only for a subscription book whose restricted
        // availability date has already passed.
        return bookRepository.commonDataByIdOrNull(bookId)
            ?.let { ifSubscriptionBookIsOutOfAvailability(it) } != null
    }

    suspend fun inCaseOfLimitedAvailabilityOf(
        bookId: Long,
        notBlock: () -> Unit = {},
        block: (availableDate: Date) -> Unit
    ) {
        val commonData = bookRepository.commonDataByIdOrNull(bookId)
        if (commonData == null) {
            notBlock()
            return
        }
        // Only subscription status and end differing from available are checked here; the current
        // date is ignored.
        val checkedBook = filterSubscriptionBook(commonData)
        if (checkedBook != null && checkedBook.availabilityIsRestricted()) {
            block(checkedBook.available!!)
        } else {
            notBlock()
        }
    }
    suspend fun inCaseOfAlreadyOutOfAvailabilityOf(
        bookId: Long,
        notBlock: () -> Unit = {},
        block: (availableDate: Date) -> Unit
    ) {
        val commonData = bookRepository.commonDataByIdOrNull(bookId)
        if (commonData == null) {
            notBlock()
            return
        }
        // This also requires the current time to be after the available date.
        val checkedBook = ifSubscriptionBookIsOutOfAvailability(commonData)
        if (checkedBook != null) {
            block(checkedBook.available!!)
        } else {
            notBlock()
        }
    }

    private suspend fun ifSubscriptionBookIsOutOfAvailability(commonData: CommonBookData) =
        bookRepository.bookById(commonData.bookId).filterNotNull().first().let { info ->
            when {
                commonData.availabilityIsRestricted() && info.isSubscriptionBook &&
                        dateProvider().after(commonData.available) -> commonData
                else -> null
            }
        }

    private suspend fun filterSubscriptionBook(commonData: CommonBookData) =
        bookRepository.bookById(commonData.bookId).filterNotNull().first().let { info ->
            if (info.isSubscriptionBook) commonData else null
        }
}
