/*
 * Finds book records whose available date differs from their end date and resets a flag for
 * records where the two match again. Each method launches its own job, waits the given delay,
 * reads the DAO list once and filters it as a flow. Any exception from that work is logged through
 * the error reporter and not rethrown.
 */
package fi.welvofen.android.ekirja.data

import fi.welvofen.kirja.appinterfaces.coroutine.DispatcherProvider
import fi.welvofen.kirja.appinterfaces.repository.book.BookInterface
import fi.welvofen.kirja.appinterfaces.repository.book.BookRepository
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData
import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookDataDao
import fi.welvofen.kirja.appinterfaces.utils.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

class LimitedAvailabilityDetector(
    private val errorReporter: ErrorReporter,
    private val dispatcherProvider: DispatcherProvider,
    private val bookRepository: BookRepository,
    private val commonBookDataDao: CommonBookDataDao<CommonBookData>,
    private val bookProvider: suspend (Long) -> BookInterface,
    private val dateProvider: () -> Date = { Date() },
    private val callback: (Long, BookInterface, Date) -> Unit
) {

    // Matching books go to the callback on the main dispatcher. This job never sets the informed
    // flag itself.
    fun startMonitoringAvailabilityOfBooks(
        coroutineScope: CoroutineScope = GlobalScope,
        initialDelayInMs: Long = 0L
    ): Job = coroutineScope.launch {

        @Suppress("TooGenericExceptionCaught") // just handle all
        runCatching {

            delay(initialDelayInMs)
            commonBookDataDao.getAllCommonData()
                .asFlow()
                .filterNotNull()
                .filter { it.end != it.available }
                .filter {
                    // bookProvider is called once here and again in the callback for every record
                    // that passes.
                    val bi = bookProvider(it.bookId)
                    !bi.isLimitedAvailabilityInformed && bi.isSubscriptionBook
                }
                .filter { dateProvider().before(it.available) }
                .collect {
                    withContext(dispatcherProvider.main) {
                        callback(it.bookId, bookProvider(it.bookId), it.available)
                    }
                }
        }.exceptionOrNull()?.let {
            errorReporter.logException(it)
        }
    }

    fun resetInformedFlagForReAppearedBooks(
        coroutineScope: CoroutineScope = GlobalScope,
        initialDelayInMs: Long = 0L
    ): Job = coroutineScope.launch {

        @Suppress("TooGenericExceptionCaught") // just handle all
        runCatching {

            delay(initialDelayInMs)
            commonBookDataDao.getAllCommonData()
                .asFlow()
                .filterNotNull()
                .filter { it.end == it.available }
                .filter { bookProvider(it.bookId).isLimitedAvailabilityInformed }
                .collect {
                    // Records are reset one at a time, in list order.
                    bookRepository.resetBooksAvailabilityInformed(it.bookId)
                }
        }.exceptionOrNull()?.let {
            errorReporter.logException(it)
        }
    }
}
